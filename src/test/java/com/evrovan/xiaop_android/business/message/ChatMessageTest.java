package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_REVOKE;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 2, chat: zhangwei's app and lina (another user of the stand-in) talk through the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test(timeout = 120_000)
    public void textReachesTheOtherUserAndTheReplyIsStored() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");

        // typed and sent on the chat screen
        ConversationFragment chat = openChat(topic);
        chat.ekBar.getEtChat().setText("你好，周会改到三点");
        chat.ekBar.getBtnSend().performClick();
        JsonObject received = lina.awaitMessage(topic.getSid(), 1, 10_000);
        assertEquals("你好，周会改到三点", received.get("m").getAsString());
        assertEquals("zhangwei", received.get("fr").getAsString());
        // the server's echo acks the sent message in zhangwei's store
        await("sent message acked", 10_000, () -> {
            for (Message m : MessageDBOperator.getMsgListWithType(topic.getSid(), 1, false)) {
                if ("你好，周会改到三点".equals(m.getM())) {
                    return m.isAcked() && m.getServerId() == received.get("id").getAsLong();
                }
            }
            return false;
        });

        lina.say(topic.getSid(), "李娜", "好的");
        await("reply stored", 10_000, () -> "好的".equals(MessageDBOperator.getLatestMessage(topic.getSid()).getM()));
        Message stored = MessageDBOperator.getLatestMessage(topic.getSid());
        assertEquals("lina", stored.getFr());
        await("unread counted", 10_000, () -> Topic.getSingleTopicBySid(topic.getSid()).getUnreadCount() == 1);
        // zhangwei's app told the server it received the reply
        await("receipt", 10_000, () -> {
            JsonObject state = AppTesting.server().store.object("stanzaStates").getAsJsonObject("zhangwei|" + topic.getSid());
            return state != null && state.has("recv") && state.get("recv").getAsLong() == stored.getServerId();
        });
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aPickedFileIsUploadedAndReachesTheOtherUser() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");
        ConversationFragment chat = openChat(topic);
        File file = new File(chat.getContext().getCacheDir(), "周报.txt");
        Files.write(file.toPath(), "第三周：完成接口联调".getBytes(StandardCharsets.UTF_8));
        // the file picker's result, as the chat screen gets it
        Bundle picked = new Bundle();
        picked.putStringArrayList("selectedFileUris", new ArrayList<>(List.of(Uri.fromFile(file).toString())));
        chat.onFragmentResult(4096, Activity.RESULT_OK, picked);

        JsonObject received = lina.awaitMessage(topic.getSid(), 5, 20_000);
        String code = received.get("m").getAsString();
        try (InputStream in = new URL(AppTesting.server().baseUrl() + "/moa/sylla/mapi/file?id=" + code).openStream()) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        await("file message acked at 100%", 10_000, () -> {
            Message m = MessageDBOperator.getLatestMessage(topic.getSid());
            return m.getTp() == 5 && code.equals(m.getM()) && m.getProgress() == 100 && m.isAcked()
                    && m.getServerId() == received.get("id").getAsLong();
        });
        lina.close();
    }

    private static ConversationFragment openChat(Topic topic) {
        Intent intent = new Intent().putExtra(ChatConstants.KEY_TOPIC, topic);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        await("chat screen", 10_000, () -> activity.getSupportFragmentManager().findFragmentById(R.id.windowRootLayout) != null);
        return (ConversationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.windowRootLayout);
    }

    @Test(timeout = 120_000)
    public void aRevokedMessageTurnsIntoANoticeForTheOtherUser() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer zhaolei = new AppTesting.Peer("zhaolei");
        Topic topic = chatWith("zhaolei", "赵磊");
        zhaolei.say(topic.getSid(), "赵磊", "发错了");
        await("message stored", 10_000, () -> MessageDBOperator.getLatestMessage(topic.getSid()) != null);
        Message message = MessageDBOperator.getLatestMessage(topic.getSid());

        JsonObject revoke = new JsonObject();
        revoke.addProperty("tp", 16);
        revoke.addProperty("fn", "赵磊");
        revoke.addProperty("m", String.valueOf(message.getServerId()));
        zhaolei.publish(topic.getSid(), revoke);
        await("message revoked", 10_000, () -> MessageDBOperator.getMsgWithID(message).getTp() == 16);
        Message revoked = MessageDBOperator.getMsgWithID(message);
        assertEquals("", revoked.getM());
        assertTrue(new XMT_CHAT_REVOKE(revoked).getDescInTopic().endsWith("撤回了一条消息"));
        assertNotNull(revoked);
        zhaolei.close();
    }
}
