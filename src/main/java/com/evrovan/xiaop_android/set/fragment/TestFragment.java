/*
 * Debug screen whose buttons start database and search benchmarks on a background scheduler and
 * log the results. Timed tests go through runTimedTest, which counts running tests so the
 * time-record slot taken in onCreate is released only after the fragment is destroyed and the last
 * of those tests has finished. test1 wipes the message table and inserts text and public-number
 * messages in trial batches of 1, 10, 100 and 1000. It keeps the fastest batch size for each kind
 * to insert the rest, then times queries through unionQueryTest. The message generators share the
 * server-id and timestamp counters, so ids and times keep rising across calls and runs.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import butterknife.OnClick;

import com.google.gson.Gson;
import com.ralrorex.eid.prop.time.TimeRecordUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;
import com.evrovan.xiaop_android.db.fts.FtsManager;
import com.evrovan.xiaop_android.editor.fragment.MemoListFragment;
import com.evrovan.xiaop_android.set.AppDataUpgradeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * The layout and toolbar title come from this annotation, and the generated binding class wires
 * every click handler below.
 */
@Init(id = R.layout.fragment_test, titleResId = R.string.test)
public class TestFragment extends ToolbarFragment {

    private static final String TAG = "TestFragment";

    public static TestFragment newInstance() {
        return new TestFragment();
    }

    /**
     * Last server id handed out. Each generated message takes the next value, so the first is 101
     * and a full test1 run ends at 120100; a later run on the same fragment continues from there.
     */
    private long addServerID = 100;
    /**
     * Base timestamp in millis, set in onCreate and advanced by 3000 per generated message, so
     * messages are three seconds apart in insertion order.
     */
    private long addStartTime = 0;
    /**
     * Best text-batch insert time seen so far. Starting at Long.MAX_VALUE means the first
     * measurement in checkFastMode always replaces it.
     */
    private long txtSpendTime = Long.MAX_VALUE;
    private long pubSpendTime = Long.MAX_VALUE;
    /**
     * Batch size that produced txtSpendTime. It stays 0 until checkFastMode runs, and test1 reads
     * it only after four measurements.
     */
    private int fastTxtPerNum;
    /**
     * Batch size that produced pubSpendTime, used for the 88000-message bulk insert.
     */
    private int fastPubPerNum;

    /**
     * -1 means no slot is held; valid from onCreate until onDestroy has run and no timed test is
     * still running.
     */
    private int timeRecordIndex = -1;
    /**
     * Timed tests that are scheduled but not yet finished, guarded by this. It rises before
     * scheduling, so a destroy that happens between scheduling and start cannot release the slot.
     */
    private int runningTests;
    /**
     * Set once in onDestroy under the lock. Together with runningTests, it decides when the slot
     * is given back.
     */
    private boolean destroyed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only year and month are overwritten, so day of month and time of day come from the
        // current clock and the base timestamp differs between runs.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 2018);
        calendar.set(Calendar.MONTH, 3);
        addStartTime = calendar.getTimeInMillis();
        // Released after onDestroy once no timed test runs; every timed test reads this slot.
        timeRecordIndex = TimeRecordUtils.request();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flag is set under the lock so a test finishing on the executor sees it in
        // releaseTimeRecordIfIdle. If tests are still running, the last one to finish releases the
        // slot instead.
        synchronized (this) {
            destroyed = true;
        }
        releaseTimeRecordIfIdle();
    }

    /**
     * Returns the slot only when all three conditions hold. Resetting the index to -1 turns any
     * later call into a no-op, so onDestroy and a finishing test cannot both release it.
     */
    private synchronized void releaseTimeRecordIfIdle() {
        if (destroyed && runningTests == 0 && timeRecordIndex != -1) {
            TimeRecordUtils.release(timeRecordIndex);
            timeRecordIndex = -1;
        }
    }

    /**
     * Wraps a test that reads timeRecordIndex. The count rises on the calling thread before
     * scheduling. The finally block lowers it even if the test throws, then attempts the release
     * in case onDestroy already ran.
     */
    private void runTimedTest(Runnable test) {
        synchronized (this) {
            runningTests++;
        }
        // Runs 10 ms later on the shared scheduled executor, which keeps the database work off the
        // click thread.
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> {
            try {
                test.run();
            } finally {
                synchronized (this) {
                    runningTests--;
                }
                releaseTimeRecordIfIdle();
            }
        }, 10, TimeUnit.MILLISECONDS);
    }

    @OnClick(R.id.testBtn1)
    public void onTestBtn1Click() {
        runTimedTest(() -> test1());
    }

    private void test1() {
        Log.d(TAG, "test1 start");
        // With more than 10000 rows already present, the queries are measured once on the old data
        // before it is wiped.
        int msgCount = Message.getMessageCount();
        Log.d(TAG, "test1 msgCount=" + msgCount);
        if (msgCount > 10000) {
            unionQueryTest();
        }
        Message.clearMessages();
        Log.d(TAG, "test1 msgClean end");
        // Four trial batches of 3000 text messages each, with batch sizes 1, 10, 100 and 1000.
        // Equal counts keep the times comparable, and start indices of 0, 3000, 6000 and 9000 keep
        // content labels from repeating.
        long spendTime = addMessageByNum(0, 3000, 1, true);
        checkFastMode(spendTime, 1, true);
        spendTime = addMessageByNum(3000, 3000, 10, true);
        checkFastMode(spendTime, 10, true);
        spendTime = addMessageByNum(6000, 3000, 100, true);
        checkFastMode(spendTime, 100, true);
        spendTime = addMessageByNum(9000, 3000, 1000, true);
        checkFastMode(spendTime, 1000, true);
        // The remaining 8000 text messages use the fastest size, bringing text messages to 20000.
        // For example, trial times of 900, 400, 350 and 500 ms leave fastTxtPerNum at 100, so this
        // call inserts 80 batches.
        addMessageByNum(12000, 8000, fastTxtPerNum, true);
        Log.d(TAG, "test1 txtMsg end");
        unionQueryTest();

        // The public-number phase repeats the trials. Start indices restart at 0, which changes
        // nothing because createPubNoMessage ignores its index, while server ids and timestamps
        // keep rising from the text phase.
        spendTime = addMessageByNum(0, 3000, 1, false);
        checkFastMode(spendTime, 1, false);
        spendTime = addMessageByNum(3000, 3000, 10, false);
        checkFastMode(spendTime, 10, false);
        spendTime = addMessageByNum(6000, 3000, 100, false);
        checkFastMode(spendTime, 100, false);
        spendTime = addMessageByNum(9000, 3000, 1000, false);
        checkFastMode(spendTime, 1000, false);
        // These 88000 messages bring public-number messages to 100000, enough to cover the
        // 70000-row queries in unionQueryTest.
        addMessageByNum(12000, 88000, fastPubPerNum, false);
        Log.d(TAG, "test1 pubnoMsg end");

        unionQueryTest();
    }

    /**
     * Inserts count messages in batches of perNum through Message.addOrUpdateMessage and returns
     * the elapsed uptime in ms, which covers message building as well as the writes. perNum must
     * be above zero for the loop to advance. The last batch shrinks to what is left: count 8000
     * with perNum 3000 gives batches of 3000, 3000 and 2000.
     */
    private long addMessageByNum(int startIndex, int count, int perNum, boolean isTxt) {
        Log.d(TAG, "addMessageByNum startIndex=" + startIndex + ",count=" + count + ",perNum="
                + perNum + ",isTxt=" + isTxt + " start");
        int addNum = 0;
        long startTime = SystemClock.uptimeMillis();
        List<Message> messageList = new ArrayList<>();
        Message message;
        while (addNum < count) {
            int remainNum = count - addNum;
            if (remainNum < perNum) {
                perNum = remainNum;
            }
            messageList.clear();
            for (int i = 0; i < perNum; i++) {
                if (isTxt) {
                    message = createTxtMessage(startIndex + addNum + i);
                } else {
                    message = createPubNoMessage(startIndex + addNum + i);
                }
                // The shared counters advance per message, not per batch, so ids and times are
                // unique and increasing across all batches and calls.
                addServerID++;
                message.setServerId(addServerID);
                addStartTime += 3000;
                message.setTs(addStartTime);
                messageList.add(message);
            }

            Message.addOrUpdateMessage(messageList);
            addNum += perNum;
            // Logs progress at each multiple of 1000. The batch sizes used here all divide 1000
            // and every count is a multiple of 1000, so every thousand gets logged.
            if (addNum % 1000 == 0) {
                Log.d(TAG, "addMessageByNum addNum=" + addNum + " end");
            }
        }
        // perNum here is the last batch size, which may be smaller than the value passed in.
        Log.d(TAG, "addMessageByNum perNum=" + perNum + ",isTxt=" + isTxt + " end");
        return SystemClock.uptimeMillis() - startTime;
    }

    /**
     * Builds one text message whose content is a fixed prefix followed by i+1, so index 0 gives
     * suffix 1; that prefix starts with the term searched in test5. Each message gets a fresh UUID
     * in the JSON oz field. All of them share the sid that test3 queries.
     */
    private Message createTxtMessage(int i) {
        Message message = new Message(1, "测试数据" + (i + 1));
        message.setFr("demouser");
        message.setFn("演示用户");
        message.setS(2);
        OzMessageBean ozMessageBean = new OzMessageBean();
        ozMessageBean.setMsgcode_android(UUID.randomUUID().toString());
        message.setOz(new Gson().toJson(ozMessageBean));
        message.setSid("t-762160925ed5cbb5c42a255ad138ad4b");
        message.setRead(true);
        message.setAcked(true);
        return message;
    }

    /**
     * Builds one public-number message. Every call gives the same content, oz payload and sid, and
     * the index is unused, so rows differ only in the server id and timestamp that addMessageByNum
     * sets. The sid is the one queried by unionQueryTest and queryTest.
     */
    private Message createPubNoMessage(int i) {
        Message message = new Message(124, "审批提醒");
        message.setFr("007");
        message.setFn("Hi HR");
        message.setS(-1);
        message.setOz("eyJwdWJjaGF0Ijp7ImlkIjo1LjUzNTk0NTc3RTgsImNvZGUiOiIwNmM5NGZhNGFjZWM0M2FmMGZl " +
                "NThmN2JmMjQ2YmFjNSIsInB1YmlkIjoiMDA3Iiwic2VuZGVyIjoid2FuZ3poYW94aWEiLCJyZWNl " +
                "aXZlciI6ImxpdXNoZW5neXVuIiwiY29udGVudCI6IjIyMTA3Nzg1IiwiY3RpbWUiOjEuNTY5ODky " +
                "NTcyNjQ3RTEyLCJ0eXBlIjo4LjAsInN0YXR1cyI6MC4wLCJtbXMiOlt7ImlkIjoyLjIxMDc3ODVF " +
                "NywiY29kZSI6IjVhYjg1NzEyMDVlZmVmMmVhNjM1MjE1NWM3Y2NkNjlkIiwidGl0bGUiOiLlrqHm " +
                "ibnmj5DphpIiLCJkZXNjcyI6IuaCqOaPkOS6pOeahDIwMTnlubQwOeaciOiAg+WLpOino+mHiuW3 " +
                "suaPkOS6pOiHs+axh+aAu+WuoeaJue+8jOWFt+S9k+S/oeaBr+ivt+eCueWHu+afpeeci+ivpuaD " +
                "heOAgiIsInB1YklkIjoiMDA3IiwicHViTmFtZSI6IkhpIEhSIiwib3duZXIiOiJ3YW5nemhhb3hp " +
                "YSIsImN0aW1lIjoxLjU2OTg5MjU3M0UxMiwidHlwZSI6OC4wLCJjb3ZlciI6IiIsImtlZXBpdCI6 " +
                "ZmFsc2UsInN1bW1hcnkiOiIiLCJydXJsIjoieGlhb3A6Ly9teXdvcmtkZXRhaWw/dXJsXHUwMDNk " +
                "aHR0cHMlM0ElMkYlMkZwdWJvYS5zb2dvdS1pbmMuY29tJTJGYXR0ZCUyRmFwaSUyRmF0dGQlMkZ1 " +
                "dGlsJTJGZm9ybSUzRml0VHlwZSUzRGVtcGxBdHRkRXhwbGFpbiUyNmFwcGx5SWQlM0QwM2JiNjdm " +
                "Nzg3MWQ0ODUyYTRlMzhmNGIxMmVjOWZhNCUyNmxvYWRlcklkJTNEMSUyNmNsb3NlJTNEdHJ1ZSIs " +
                "InN0YXR1cyI6MC4wLCJjdHMiOjEuNTY5ODkyNTczRTEyLCJvcGVuYXV0aCI6ZmFsc2UsInN0eWxl " +
                "cyI6IntcImN0c1wiOjE1Njk4OTI1NzI1ODQsXCJkZXNcIjpcIuaCqOaPkOS6pOeahDIwMTnlubQw " +
                "OeaciOiAg+WLpOino+mHiuW3suaPkOS6pOiHs+axh+aAu+WuoeaJue+8jOWFt+S9k+S/oeaBr+iv " +
                "t+eCueWHu+afpeeci+ivpuaDheOAglwiLFwidGl0bGVcIjpcIuWuoeaJueaPkOmGklwiLFwidXJs " +
                "XCI6XCJ4aWFvcDovL215d29ya2RldGFpbD91cmxcdTAwM2RodHRwcyUzQSUyRiUyRnB1Ym9hLnNv " +
                "Z291LWluYy5jb20lMkZhdHRkJTJGYXBpJTJGYXR0ZCUyRnV0aWwlMkZmb3JtJTNGaXRUeXBlJTNE " +
                "ZW1wbEF0dGRFeHBsYWluJTI2YXBwbHlJZCUzRDAzYmI2N2Y3ODcxZDQ4NTJhNGUzOGY0YjEyZWM5 " +
                "ZmE0JTI2bG9hZGVySWQlM0QxJTI2Y2xvc2UlM0R0cnVlXCIsXCJvcGl0ZW1zXCI6W3tcImNvbG9y " +
                "XCI6XCIjNTU1ZDZmXCIsXCJ3b3JkXCI6XCLmn6XnnIvor6bmg4VcIixcInVybFwiOlwieGlhb3A6 " +
                "Ly9teXdvcmtkZXRhaWw/dXJsXHUwMDNkaHR0cHMlM0ElMkYlMkZwdWJvYS5zb2dvdS1pbmMuY29t " +
                "JTJGYXR0ZCUyRmFwaSUyRmF0dGQlMkZ1dGlsJTJGZm9ybSUzRml0VHlwZSUzRGVtcGxBdHRkRXhw " +
                "bGFpbiUyNmFwcGx5SWQlM0QwM2JiNjdmNzg3MWQ0ODUyYTRlMzhmNGIxMmVjOWZhNCUyNmxvYWRl " +
                "cklkJTNEMSUyNmNsb3NlJTNEdHJ1ZVwifV0sXCJzdHlsZXNcIjpbe1wicmFuZ2VcIjpcInswLDM3 " +
                "fVwiLFwiZm9udFwiOlwibFwifV19In1dLCJjdHMiOjEuNTY5ODkyNTcyNjQ3RTEyfX0=");
        message.setSid("k-007-demoreceiver");
        message.setRead(true);
        message.setAcked(true);
        return message;
    }

    /**
     * Keeps the batch size with the lowest time for each kind. The strict less-than means a tie
     * keeps the earlier, smaller size. Results persist across test1 runs on this fragment, so a
     * fast earlier run can still decide the bulk size.
     */
    private void checkFastMode(long spendTime, int perNum, boolean isTxt) {
        if (isTxt && spendTime < txtSpendTime) {
            txtSpendTime = spendTime;
            fastTxtPerNum = perNum;
        } else if (!isTxt && spendTime < pubSpendTime) {
            pubSpendTime = spendTime;
            fastPubPerNum = perNum;
        }
    }

    /**
     * Times queries against the public-number sid: two list variants at limits from 1 to 10000,
     * then three variants that take a count of 70000. recordTime marks the slot before each timed
     * block, and each log line reads the slot again through calcElapsedTimeAndRecord.
     */
    private void unionQueryTest() {
        Log.d(TAG, "unionQueryTest start");
        int msgCount = Message.getMessageCount();
        Log.d(TAG, "unionQueryTest msgCount=" + msgCount);
        queryTest(1);
        queryTest(10);
        queryTest(50);
        queryTest(100);
        queryTest(1000);
        queryTest(3000);
        queryTest(6000);
        queryTest(10000);
        // Marks the slot again before the three count-based queries.
        TimeRecordUtils.recordTime(timeRecordIndex);
        Message.getFirstMsgByCount("k-007-demoreceiver", 70000);
        Log.d(TAG, "unionQueryTest getFirstMsgByCount time="
                + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        Message.getFirstMsgByCountTest2("k-007-demoreceiver", 70000);
        Log.d(TAG, "unionQueryTest getFirstMsgByCount2Time="
                + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        Message.getFirstMsgByCountTest3("k-007-demoreceiver", 70000);
        Log.d(TAG, "unionQueryTest getFirstMsgByCount3Time="
                + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));

        Log.d(TAG, "unionQueryTest end");
    }

    /**
     * Runs both list variants with the same sid, a lower bound of Long.MIN_VALUE and the given
     * limit. Each result size and its time are logged, and the two variants are told apart only by
     * their log labels.
     */
    private void queryTest(int queryNum) {
        List<Message> messageList;
        TimeRecordUtils.recordTime(timeRecordIndex);
        messageList = Message.getMessageListByServerIDTest2("k-007-demoreceiver", Long.MIN_VALUE, queryNum);
        Log.d(TAG, "queryTest queryNum =" + queryNum + ",size=" + messageList.size()
                + ",orderTime=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        messageList = Message.getMessageListByServerIDTest3("k-007-demoreceiver", Long.MIN_VALUE, queryNum);
        Log.d(TAG, "queryTest queryNum =" + queryNum + ",size=" + messageList.size()
                + ",orderDescTime=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        messageList.clear();
    }

    private void searchTest() {
        List<Message> messageList;
        TimeRecordUtils.recordTime(timeRecordIndex);
        Log.d(TAG, "searchTest start");
        messageList = Message.searchMessageBySid("测试", "t-762160925ed5cbb5c42a255ad138ad4b");
        Log.d(TAG, "searchTest size=" + messageList.size()
                + " searchTime=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        messageList.clear();
    }

    @OnClick(R.id.testBtn2)
    public void onTestBtn2Click() {
        runTimedTest(() -> test2());
    }

    /**
     * Only queries the rows already present, so the results depend on what earlier inserts left
     * behind. The upgrade test runs after the timings.
     */
    private void test2() {
        unionQueryTest();
        AppDataUpgradeUtils.test();
    }

    @OnClick(R.id.testBtn3)
    public void onTestBtn3Click() {
        // Scheduled directly rather than through runTimedTest, because test3 reads no time-record
        // slot.
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> test3(), 10, TimeUnit.MILLISECONDS);
    }

    /**
     * Compares MessageDBOperator with the Message entity methods on the text sid, using the same
     * arguments and limits of 20, 60 and 100. Sizes are logged under identical labels, so the
     * outputs can be told apart only by their order. The first half passes id 0 with the fourth
     * flag false. The second half passes a fixed id with the flag true, and each of its blocks
     * starts with a hasMore call bounded by Long.MAX_VALUE.
     */
    private void test3() {
        Log.d(TAG, "test3 start");
        List<Message> messageList;
        String sid = "t-762160925ed5cbb5c42a255ad138ad4b";
        long lastMsgId = 0;
        boolean hasMore;
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, false, 20);
        Log.d(TAG, "test3 20 size="+messageList.size());
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, false, 60);
        Log.d(TAG, "test3 60 size="+messageList.size());
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, false, 100);
        Log.d(TAG, "test3 100 size="+messageList.size());

        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, false, 20);
        Log.d(TAG, "test3 20 size="+messageList.size());
        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, false, 60);
        Log.d(TAG, "test3 60 size="+messageList.size());
        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, false, 100);
        Log.d(TAG, "test3 100 size="+messageList.size());

        lastMsgId = 31259762;
        hasMore = MessageDBOperator.hasMoreMessage(sid, lastMsgId, Long.MAX_VALUE);
        Log.d(TAG, "test3 hasMore=" + hasMore);
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, true, 20);
        Log.d(TAG, "test3 20 size="+messageList.size());
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, true, 60);
        Log.d(TAG, "test3 60 size="+messageList.size());
        messageList = MessageDBOperator.getMsgListLessGreaterWithServiceID(sid, lastMsgId, true, true, 100);
        Log.d(TAG, "test3 100 size="+messageList.size());

        hasMore = Message.hasMoreMessage(sid, lastMsgId, Long.MAX_VALUE);
        Log.d(TAG, "test3 hasMore=" + hasMore);
        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, true, 20);
        Log.d(TAG, "test3 20 size="+messageList.size());
        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, true, 60);
        Log.d(TAG, "test3 60 size="+messageList.size());
        messageList = Message.getMessageListThatIdLtOrGt(sid, lastMsgId, true, true, 100);
        Log.d(TAG, "test3 100 size="+messageList.size());
    }

    @OnClick(R.id.testBtn4)
    public void onTestBtn4Click() {
        // Same direct scheduling as test3; test4 does not touch the slot.
        AppEnvVars.SCHEDULED_EXECUTOR.schedule(() -> test4(), 10, TimeUnit.MILLISECONDS);
    }

    private void test4() {
        FtsManager.get().test();
    }

    @OnClick(R.id.testBtn5)
    public void onTestBtn5Click() {
        runTimedTest(() -> test5());
    }

    /**
     * Compares full-text search through FtsManager with Topic.searchMessage, each at limits 4 and
     * -1. Two terms are used: one that begins every generated text message, and the single letter
     * a. The slot is marked once at the start and read again after each search.
     */
    private void test5() {
        TimeRecordUtils.recordTime(timeRecordIndex);
        Log.d(TAG, "test5");
        List<ChatSearchResultBean> chatSearchResultList;
        chatSearchResultList = FtsManager.get().searchMsgList("测试", 4);
        Log.d(TAG, "test5 searchFts size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = FtsManager.get().searchMsgList("测试", -1);
        Log.d(TAG, "test5 searchFts size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = Topic.searchMessage("测试", 4);
        Log.d(TAG, "test5 search size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = Topic.searchMessage("测试", -1);
        Log.d(TAG, "test5 search size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));

        chatSearchResultList = FtsManager.get().searchMsgList("a", 4);
        Log.d(TAG, "test5 searchFts-a size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = FtsManager.get().searchMsgList("a", -1);
        Log.d(TAG, "test5 searchFts-a size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = Topic.searchMessage("a", 4);
        Log.d(TAG, "test5 search-a size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
        chatSearchResultList = Topic.searchMessage("a", -1);
        Log.d(TAG, "test5 search-a size=" + chatSearchResultList.size() +
                ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeRecordIndex));
    }

    @OnClick(R.id.testBtn6)
    public void onTestBtn6Click() {
        // Opens the memo list through the toolbar base class. This happens at once on the click
        // thread, unlike tests 1 to 5.
        startFragment(MemoListFragment.newInstance());
    }
}
