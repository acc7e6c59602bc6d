package com.evrovan.xiaop_android.mqtt;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.MessageCanSendByUser;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_TXT;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GET_OFFLINE_TOPIC;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_UNKNOW;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Message engine and transport: the broker address comes from imhosts, messages sent
 * while the user was away come with the offline pull, and each tp has its class.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTransportTest {

    @Test(timeout = 120_000)
    public void messagesSentWhileAwayArriveWithTheOfflinePull() throws Exception {
        // lina writes to the department group while zhangwei's app is not connected
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        lina.say("o-d100", "李娜", "周五团建");
        lina.awaitMessage("o-d100", 1, 10_000);

        logInAndConnect("zhangwei");
        assertTrue("broker address from imhosts", !GlobalVars.isMqttAddressEmpty());
        await("offline message stored", 15_000, () -> MessageDBOperator.getLatestMessage("o-d100") != null);
        Message message = MessageDBOperator.getLatestMessage("o-d100");
        assertEquals("周五团建", message.getM());
        assertEquals("lina", message.getFr());
        lina.close();
    }

    @Test(timeout = 120_000)
    public void theOfflinePullCountsEachNewMessageOnce() throws Exception {
        MainActivity activity = AppTesting.startMain("zhangwei");
        ChatMessageTest.keepLive();
        // while zhangwei is away, lina writes twice to 移动组讨论 and to a discussion of hers without a name
        String sid = "t-" + AppTesting.server().store.nextId();
        JsonObject discussion = new JsonObject();
        discussion.addProperty("sid", sid);
        discussion.addProperty("name", "");
        discussion.addProperty("owner", "lina");
        JsonArray members = new JsonArray();
        members.add("lina");
        members.add("zhangwei");
        discussion.add("members", members);
        AppTesting.server().store.add("groups", discussion);
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        for (String to : new String[]{"t-20001", sid}) {
            lina.say(to, "李娜", "第一条");
            lina.say(to, "李娜", "第二条");
        }
        lina.awaitMessage(sid, 1, 10_000);

        AppTesting.connectMqtt(true);
        MessageTabFragment tab = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        ChatMessageTest.shownText(tab.getView(), "群聊会话");
        // the connection comes back: that pull asks for the still unread messages again
        AppTesting.connectMqtt(true);
        long settled = System.currentTimeMillis() + 4000;
        await("settled", 10_000, () -> System.currentTimeMillis() > settled);
        // each row shows 2, the unnamed one too, which is bound again and again while its name stays empty
        for (String title : new String[]{"移动组讨论", "群聊会话"}) {
            View row = (View) ChatMessageTest.shownText(tab.getView(), title).getParent();
            assertEquals(title, "2", ((TextView) row.findViewById(R.id.unreadCount)).getText().toString());
        }
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aBurstAndQuickSendsAllEnterTheOpenChatInOrder() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ChatMessageTest.keepLive();
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        // lina's burst, and between her messages zhangwei's replies, as fast as he can tap 发送
        for (int i = 1; i <= 3; i++) {
            lina.say(topic.getSid(), "李娜", "连发" + (2 * i - 1));
            lina.say(topic.getSid(), "李娜", "连发" + 2 * i);
            chat.ekBar.getEtChat().setText("快发" + i);
            AppTesting.tap(chat.ekBar.getBtnSend());
        }
        await("all shown and acked", 20_000, () -> ChatMessageTest.shownMessages(chat).size() == 9
                && ChatMessageTest.shownMessages(chat).stream().allMatch(Message::isAcked));
        List<String> burst = new ArrayList<>();
        List<String> sends = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        List<String> stored = new ArrayList<>();
        MessageDBOperator.getMsgListWithType(topic.getSid(), 1, false).forEach(m -> stored.add(m.getM()));
        long lastSent = 0;
        for (Message m : ChatMessageTest.shownMessages(chat)) {
            (m.getM().startsWith("连发") ? burst : sends).add(m.getM());
            shown.add(m.getM());
            if (m.getM().startsWith("快发")) {
                // published in the order they were typed
                assertTrue(lastSent < m.getServerId());
                lastSent = m.getServerId();
            }
        }
        assertEquals(Arrays.asList("连发1", "连发2", "连发3", "连发4", "连发5", "连发6"), burst);
        assertEquals(Arrays.asList("快发1", "快发2", "快发3"), sends);
        // each once, in the order the server numbered them, as the chat opened again shows them, each row on screen its own
        assertEquals(stored, shown);
        for (int i = 0; i < chat.messageList.getChildCount(); i++) {
            View row = chat.messageList.getChildAt(i);
            int at = chat.messageList.getChildAdapterPosition(row);
            // the adapter's one trailing empty row has no message
            if (at >= 0 && at < shown.size()) {
                assertTrue(shown.get(at), AppTesting.findText(row, shown.get(at)) != null);
            }
        }
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aMessageReceivedUnderThePendingSendsGuessedIdIsKept() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = AppTesting.chatWith("lina", "李娜");
        ChatMessageTest.keepLive();
        ConversationFragment chat = ChatMessageTest.openChat(topic);
        lina.say(topic.getSid(), "李娜", "在吗");
        ChatMessageTest.shownText(chat.messageList, "在吗");
        // zhangwei's send is stored and shown, not yet acked, under his guess of the next id: the one lina's next message gets
        Message mine = new Message(1, "快发");
        mine.setSid(topic.getSid());
        mine.setFr("zhangwei");
        mine.setServerId(AppTesting.server().store.findAll("messages", "sid", topic.getSid()).size() + 1);
        MessageDBOperator.addOrUpdateMsg(mine);
        MessageCanSendByUser.updateMessageProgress(mine, -1, false, true);
        ChatMessageTest.shownText(chat.messageList, "快发");
        lina.say(topic.getSid(), "李娜", "还在吗");
        ChatMessageTest.shownText(chat.messageList, "还在吗");
        lina.close();
    }

    @Test
    public void aSendersStaleCopySavedAfterTheAckTakesTheAck() {
        // the sender saves its copy after publishing; the server's echo may have acked the message first
        AppTesting.logIn("zhangwei");
        Message echoed = new Message(1, "你好");
        echoed.setSid("c-zhangwei-lina");
        echoed.setServerId(3);
        MessageDBOperator.addOrUpdateMsg(echoed);
        Message stale = new Message().copy(echoed);
        echoed.setAcked(true);
        echoed.setServerId(41);
        MessageDBOperator.addOrUpdateMsg(echoed);

        MessageDBOperator.addOrUpdateMsgWithCheckAck(stale);
        // it is not waited on and sent again, and the screen that takes this copy shows it sent
        assertTrue(stale.isAcked() && !stale.isSendFailed());
        assertEquals(41, stale.getServerId());
        assertTrue(MessageDBOperator.getMsgWithID(stale).isAcked());
    }

    @Test
    public void eachTpHasItsClassAndUnknownOnesAreKeptOrDropped() {
        assertTrue(MessageManager.getInstance().getMessageByTP(new Message(1, "x")) instanceof XMT_CHAT_TXT);
        assertTrue(MessageManager.getInstance().getMessageByTP(new Message(801, "[]")) instanceof XMT_SYS_GET_OFFLINE_TOPIC);
        // an unknown displayable tp is shown with the text its sender gave, an unknown system tp is dropped
        Message unknown = new Message(77, "");
        unknown.setOz("{\"msgTitle\":\"[投票] 午饭吃什么\"}");
        XMT_UNKNOW shown = (XMT_UNKNOW) MessageManager.getInstance().getMessageByTP(unknown);
        assertEquals("[投票] 午饭吃什么", shown.getDescInTopic());
        assertTrue(!shown.isIgnore() && shown.isCountIn());
        assertTrue(MessageManager.getInstance().getMessageByTP(new Message(950, "")).isIgnore());
    }
}
