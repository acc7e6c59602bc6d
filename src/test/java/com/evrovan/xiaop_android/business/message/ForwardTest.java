package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.business.message.model.MergeMsgContentBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 7, forwarding merged: messages of one chat become one chat record that the server keeps and
 * the merged-message view reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

    @Test(timeout = 120_000)
    public void mergedRecordHoldsTheChosenMessages() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer sunli = new AppTesting.Peer("sunli");
        Topic topic = chatWith("sunli", "孙丽");
        for (String text : new String[]{"方案A", "方案B"}) {
            sunli.say(topic.getSid(), "孙丽", text);
        }
        await("both stored", 10_000, () -> MessageDBOperator.getMsgNum(topic.getSid()) == 2);
        List<Message> chosen = MessageDBOperator.getMsgListWithType(topic.getSid(), 1, false);

        Message merged = MessageFwdUtils.createMergeMsg(chosen).toBlocking().first();
        assertEquals(23, merged.getTp());
        XMT_CHAT_MERGE.MergeSummary summary = XMT_CHAT_MERGE.MergeSummary.decode(merged.getM());
        MergeMsgContentBean record = XiaopServiceWrapper.getDefault().getMergeMsg(summary.code)
                .compose(XiaopServiceWrapper.<MergeMsgContentBean>transform()).toBlocking().first();
        assertEquals(2, record.getMsgs().getMsgs().size());
        assertEquals("方案A", record.getMsgs().getMsgs().get(0).toMessage().getM());
        sunli.close();
    }
}
