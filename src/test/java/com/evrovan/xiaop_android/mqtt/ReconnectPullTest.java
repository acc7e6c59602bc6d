package com.evrovan.xiaop_android.mqtt;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Messages written while one's own sends wait on a dropped connection reach the store on reconnect.
 * A class of its own, so that it signs in on a fresh host (the sign-out of an earlier test's user
 * could meet that test's leftover store work, on which ObjectBox's open-file check deadlocks).
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectPullTest {

    @Test(timeout = 120_000)
    public void messagesWrittenWhileOwnSendsWaitArriveOnReconnect() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ChatMessageTest.keepLive();
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        // the connection drops; zhangwei types 2 replies, which wait, and lina writes 4
        MQTTHelperV2.getInstance().stop();
        ChatMessageTest.send(chat, "回复1");
        ChatMessageTest.send(chat, "回复2");
        for (int i = 1; i <= 4; i++) {
            lina.say(topic.getSid(), "李娜", "离线" + i);
        }
        lina.awaitMessage(topic.getSid(), 1, 10_000);
        // on reconnect the replies go out in the order typed, then the pull (tp 801) brings lina's 4
        AppTesting.connectMqtt(true);
        await("lina's 4 stored", 15_000, () -> MessageDBOperator.getMsgListWithType(topic.getSid(), 1, false).stream()
                .filter(m -> m.getM().startsWith("离线")).count() == 4);
        // they carry lower ids than the replies: the open chat shows them above, in the order stored
        await("the open chat shows all 6 acked", 10_000, () -> ChatMessageTest.shownMessages(chat).size() == 6
                && ChatMessageTest.shownMessages(chat).stream().allMatch(Message::isAcked));
        List<String> shown = new ArrayList<>();
        List<String> stored = new ArrayList<>();
        ChatMessageTest.shownMessages(chat).forEach(m -> shown.add(m.getM()));
        MessageDBOperator.getMsgListWithType(topic.getSid(), 1, false).forEach(m -> stored.add(m.getM()));
        assertEquals(Arrays.asList("离线1", "离线2", "离线3", "离线4"), shown.subList(0, 4));
        assertEquals(stored, shown);
        lina.close();
    }
}
