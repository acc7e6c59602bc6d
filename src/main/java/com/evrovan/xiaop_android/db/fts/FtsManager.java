/*
 * Keeps a full-text search database in step with four message tables by replaying queued action
 * records. Building the singleton starts one background thread that loads the highest stored item
 * id per type and then loops forever. Each pass fetches up to 10 FtsActionRecord rows and applies
 * each row's id range, changed ids and deleted ids through FtsDBHelper, then deletes the row.
 * Messages above the per-type maximum are inserted and the rest are updated, and that maximum only
 * grows. maxItemIDs is read and written only on that thread, while searchMsgList queries the same
 * helper for any caller.
 */
package com.evrovan.xiaop_android.db.fts;

import android.util.Log;

import com.ralrorex.eid.prop.time.TimeRecordUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.FtsActionRecord;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.MultiMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoAssistMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.ServiceNoMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.SingleMessage;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class FtsManager {

    private static final String TAG = "FtsManager";

    private static final int PER_NUM_QUERY = 10;//一次查10个全文搜索事件
    private static final int MSG_NUM_QUERY = 100;//一次查询消息数

    /**
     * Slot handed out by TimeRecordUtils.request(); every recordTime and calcElapsedTimeAndRecord
     * pair in this class uses it to time steps for the logs.
     */
    private int timeIndex;
    private FtsDBHelper ftsDBHelper;//全文搜索数据库帮助类

    /**
     * Never reassigned in this class, so every poll passes Long.MIN_VALUE.
     */
    private long ftsActionID = Long.MIN_VALUE;//全文搜索事件表操作id
    /**
     * Indexed by message type 0 to 3 and filled on the worker thread before the first record is
     * handled.
     */
    private long[] maxItemIDs;//优化后可写入数据库的最大消息ID

    private FtsManager() {
        ftsDBHelper = new FtsDBHelper();
        timeIndex = TimeRecordUtils.request();
        // The worker starts as soon as the singleton is built, which happens on the first get()
        // call, and its loop never ends.
        new Thread(() -> updateFtsChange()
        ).start();
    }

    public static final FtsManager get() {
        return FtsManagerWrapper.INSTANCE;
    }

    /**
     * Holder class: the JVM initializes it, and so builds the one instance, lazily and once, on
     * first access from get().
     */
    private static final class FtsManagerWrapper {
        private static final FtsManager INSTANCE = new FtsManager();
    }

    //测试
    public void test() {
        // Clears all actions. Then, for each of the four types that has a message, it queues a
        // record covering Long.MIN_VALUE up to the id from getFirstMsgByID. The 0 to 3 numbers
        // here are the indexes the handlers use.
        TimeRecordUtils.recordTime(timeIndex);
        FtsActionRecord.delFtsAction();

        ChatMessage multiMessage = MultiMessage.getFirstMsgByID();
        Log.d(TAG, "test time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex) + ",multiMessage=" + multiMessage);
        if (multiMessage != null) {
            FtsActionRecord.addOrUpdateFtsAction(new FtsActionRecord(0).setStartEndID(Long.MIN_VALUE, multiMessage.getId()));
        }

        ChatMessage serviceNoMessage = ServiceNoMessage.getFirstMsgByID();
        Log.d(TAG, "test time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex) + ",serviceNoMessage=" + serviceNoMessage);
        if (serviceNoMessage != null) {
            FtsActionRecord.addOrUpdateFtsAction(new FtsActionRecord(1).setStartEndID(Long.MIN_VALUE, serviceNoMessage.getId()));
        }

        ChatMessage serviceNoAssistMessage = ServiceNoAssistMessage.getFirstMsgByID();
        Log.d(TAG, "test time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex) + ",serviceNoAssistMessage=" + serviceNoAssistMessage);
        if (serviceNoAssistMessage != null) {
            FtsActionRecord.addOrUpdateFtsAction(new FtsActionRecord(2).setStartEndID(Long.MIN_VALUE, serviceNoAssistMessage.getId()));
        }

        ChatMessage singleMessage = SingleMessage.getFirstMsgByID();
        Log.d(TAG, "test time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex) + ",singleMessage=" + singleMessage);
        if (singleMessage != null) {
            FtsActionRecord.addOrUpdateFtsAction(new FtsActionRecord(3).setStartEndID(Long.MIN_VALUE, singleMessage.getId()));
        }
    }


    //对全文搜索数据库进行更新
    private void updateFtsChange() {
        // Seeded from the FTS database, so after a restart rows up to the stored maximum are
        // treated as updates rather than inserted again.
        maxItemIDs = new long[4];
        for (int i = 0; i < maxItemIDs.length; i++) {//初始化各项中最大的itemID
            maxItemIDs[i] = ftsDBHelper.getMaxItemID(i);
        }
        while (true) {
            List<FtsActionRecord> actionList;
            synchronized (this) {
                // Only the fetch is under the monitor; handling runs outside it. With nothing
                // queued, the loop waits up to 2 seconds and polls again.
                actionList = FtsActionRecord.getFtsActionListByID(ftsActionID, PER_NUM_QUERY);
                if (actionList == null || actionList.size() == 0) {
                    IOUtils.wait(this, 2000);
                    continue;
                }
            }
            for (FtsActionRecord bean : actionList) {
                handleFtsActionRecord(bean);
            }
            actionList.clear();
            IOUtils.wait(this, 500);//每批处理后等待500毫秒
        }
    }

    //更新全文搜索数据库
    private void handleFtsActionRecord(FtsActionRecord bean) {
        // A null record becomes type -1. Any type outside 0 to 3 is skipped and deleted.
        int type = bean == null ? -1 : bean.type;
        if (type >= 0 && type <= 3) {//有效消息类型，筛掉数据库异常的全文搜索记录
            boolean isSuccess = true;
            // The stages run in this order, and each one saves the record with its finished part
            // cleared. Each handler returns true on every path, so isSuccess only feeds the log,
            // and the record is deleted whatever happens.
            isSuccess &= handleFtsActionRecordWithStartEnd(type, bean);
            isSuccess &= handleFtsActionRecordWithChange(type, bean);
            isSuccess &= handleFtsActionRecordWithDel(type, bean);
            Log.d(TAG, "handleFtsActionRecord ftsAction=" + bean + ",isSuccess=" + isSuccess);
            FtsActionRecord.delFtsActionByID(bean.id);
        } else if (bean != null) {
            FtsActionRecord.delFtsActionByID(bean.id);
        }
    }

    //根据指定范围内插入数据库
    private boolean handleFtsActionRecordWithStartEnd(int type, FtsActionRecord bean) {
        TimeRecordUtils.recordTime(timeIndex);
        // Runs only for a non-empty range with a non-negative end, paging through it 100 messages
        // at a time.
        if (bean.startID <= bean.endID && bean.endID >= 0) {
            List<Message> addMessageList = new LinkedList<>();
            while (bean.startID <= bean.endID) {
                List<Message> messageList = MessageDBOperator.getMsgListBetweenWithID(type, bean.startID, bean.endID, MSG_NUM_QUERY);
                int size = messageList == null ? 0 : messageList.size();
                addMessageList.clear();
                Log.d(TAG, "handleFtsActionRecordWithStartEnd size=" + size + ",maxItemID=" + maxItemIDs[type] + ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));
                // An empty page ends the range: endID is set to 0 and the record is saved before
                // leaving the loop.
                if (size == 0) {
                    bean.endID = 0;
                    FtsActionRecord.addOrUpdateFtsAction(bean);
                    break;
                }
                //获取到maxItemID之后的的消息，并按升序进行排序
                bean.startID = messageList.get(size - 1).getId() + 1;
                // startID has just moved past the page's last id, so a page of ids 1 to 100 sets
                // it to 101. Walking backwards lets remove(i) drop items without shifting indexes
                // still to visit, and add(0, ...) keeps the page's order. With maxItemIDs at 50
                // and a page of 41 to 60, ids 51 to 60 become inserts and 41 to 50 stay as
                // updates.
                for (int i = size - 1; i >= 0; i--) {
                    Message message = messageList.get(i);
                    //消息大于最大已存储的消息
                    if (message.getId() > maxItemIDs[type]) {
                        addMessageList.add(0, message);
                        messageList.remove(i);
                    }
                }
                ftsDBHelper.addUpdateMessages(type, addMessageList, messageList);
                // It is raised to the highest id of the page, e.g. startID 101 gives 100, and never
                // lowered. The record is saved per page so progress survives a restart.
                maxItemIDs[type] = Math.max(maxItemIDs[type], bean.startID - 1);
                FtsActionRecord.addOrUpdateFtsAction(bean);
                Log.d(TAG, "handleFtsActionRecordWithStartEnd endMaxItemID=" + maxItemIDs[type] + ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));

            }
        }
        return true;
    }

    //插入更新数据库
    private boolean handleFtsActionRecordWithChange(int type, FtsActionRecord bean) {
        TimeRecordUtils.recordTime(timeIndex);
        int size = bean.getChangeIDSize();
        if (size > 0) {
            long[] itemIDs = new long[size];
            for (int i = 0; i < size; i++) {
                // changeIDs holds ids as strings, so they are parsed into the array used by the
                // query below.
                itemIDs[i] = Longs.parseLong(bean.changeIDs.get(i));
            }
            List<Message> messageList = MessageDBOperator.getMsgListWithIDs(type, itemIDs, false);
            int listSize = messageList == null ? 0 : messageList.size();
            Log.d(TAG, "handleFtsActionRecordWithChange size=" + listSize + ",maxItemID=" + maxItemIDs[type] + ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));
            // None of the ids returned a message for this type, so the change list is dropped and
            // the record saved.
            if (listSize == 0) {
                bean.changeIDs = null;
                FtsActionRecord.addOrUpdateFtsAction(bean);
            } else {
                List<Message> addMessageList = new LinkedList<>();
                long endMaxItemId = messageList.get(listSize - 1).getId();//获取到实际查询的消息的最大id

                // Same backward split as the range handler: ids above maxItemIDs become inserts
                // and the rest become updates.
                for (int i = listSize - 1; i >= 0; i--) {
                    Message message = messageList.get(i);
                    //消息大于最大已存储的消息
                    if (message.getId() > maxItemIDs[type]) {
                        addMessageList.add(0, message);
                        messageList.remove(i);
                    }
                }
                ftsDBHelper.addUpdateMessages(type, addMessageList, messageList);
                // Raised to the last element of the query result, never lowered.
                maxItemIDs[type] = Math.max(maxItemIDs[type], endMaxItemId);
                // Cleared and saved so a later pass does not replay these ids.
                bean.changeIDs = null;
                FtsActionRecord.addOrUpdateFtsAction(bean);
                Log.d(TAG, "handleFtsActionRecordWithChange endMaxItemID=" + maxItemIDs[type] + ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));
            }
        }
        return true;
    }

    //删除数据库中的数据
    private boolean handleFtsActionRecordWithDel(int type, FtsActionRecord bean) {
        TimeRecordUtils.recordTime(timeIndex);
        int size = bean.getDelIDSize();
        Log.d(TAG, "handleFtsActionRecordWithDel size=" + size + ",time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));
        if (size > 0) {
            long[] itemIDs = new long[size];
            for (int i = 0; i < size; i++) {
                itemIDs[i] = Longs.parseLong(bean.delIDs.get(i));
            }
            // 对数组进行排序
            Arrays.sort(itemIDs);
            // The ids are sorted ascending before removal. Deletes leave maxItemIDs unchanged.
            ftsDBHelper.delMessages(type, itemIDs);
            // Cleared and saved, as in the change handler.
            bean.delIDs = null;
            FtsActionRecord.addOrUpdateFtsAction(bean);
            Log.d(TAG, "handleFtsActionRecordWithDel time=" + TimeRecordUtils.calcElapsedTimeAndRecord(timeIndex));
        }
        return true;
    }

    //跟据关键字搜索聊天消息
    public List<ChatSearchResultBean> searchMsgList(String keyword, int limit) {
        // Delegates straight to FtsDBHelper and takes no lock on this manager.
        return ftsDBHelper.searchMsgList(keyword, limit);
    }
}
