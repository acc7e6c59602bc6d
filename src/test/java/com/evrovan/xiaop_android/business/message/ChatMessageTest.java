package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.findText;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static com.evrovan.xiaop_android.testing.AppTesting.longPress;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_LOCATION;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_REVOKE;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.file.fragment.FileBrowseOptFragment;
import com.evrovan.xiaop_android.map.fragment.LocationInfoFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;
import com.wellevio.hutils.file.FilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.UUID;

/**
 * Chat, on the chat screen: zhangwei's app and lina (another user of the stand-in) talk
 * through the broker.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    @Test(timeout = 120_000)
    public void textReachesTheOtherUserAndTheReplyIsStored() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");

        keepLive();
        ConversationFragment chat = openChat(topic);
        send(chat, "你好，周会改到三点");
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
        // zhangwei's app told the server it received the reply, and shows it
        await("receipt", 10_000, () -> {
            JsonObject state = AppTesting.server().store.object("stanzaStates").getAsJsonObject("zhangwei|" + topic.getSid());
            return state != null && state.has("recv") && state.get("recv").getAsLong() == stored.getServerId();
        });
        shownText(chat.messageList, "好的");
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aPickedFileIsUploadedAndReachesTheOtherUser() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");
        File file = new File(FilePathUtils.getRootPath(), "周报.txt");
        Files.write(file.toPath(), "第三周：完成接口联调".getBytes(StandardCharsets.UTF_8));
        ConversationFragment chat = openChat(topic);
        // "+", then 文件: the file browser, where the file is chosen and sent
        tap(chat.ekBar.getBtnMultimedia());
        touch(shownText(chat.ekBar.getmLyKvml(), "文件"));
        FileBrowseOptFragment browser = AppTesting.top((ChatActivity) chat.getActivity(), FileBrowseOptFragment.class);
        View row = GroupTest.shownText(browser, "周报.txt");
        while (row.findViewById(R.id.bodyLayout) == null) {
            row = (View) row.getParent();
        }
        tap(row.findViewById(R.id.bodyLayout));
        tap(GroupTest.shownText(browser, "发送(1"));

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
        shownText(chat.messageList, "周报.txt");
        lina.close();
    }

    @Test(timeout = 120_000)
    public void aRevokedMessageTurnsIntoANoticeForTheOtherUser() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer zhaolei = new AppTesting.Peer("zhaolei");
        Topic topic = chatWith("zhaolei", "赵磊");
        ConversationFragment chat = openChat(topic);
        send(chat, "发错了");
        long serverId = zhaolei.awaitMessage(topic.getSid(), 1, 10_000).get("id").getAsLong();
        // the screen's copy of the message is acked (the menu offers 撤回 only then)
        await("acked on the screen", 10_000, () -> shownMessages(chat).size() == 1
                && shownMessages(chat).get(0).getServerId() == serverId && shownMessages(chat).get(0).isAcked());
        Message message = MessageDBOperator.getLatestMessage(topic.getSid());

        // long-press the bubble, then 撤回 in its menu
        longPress(shownText(chat.messageList, "发错了"));
        tap(AppTesting.clickable(findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "撤回")));
        JsonObject revoke = zhaolei.awaitMessage(topic.getSid(), 16, 10_000);
        assertEquals(serverId, revoke.get("m").getAsLong());
        Message revoked = MessageDBOperator.getMsgWithID(message);
        assertEquals(16, revoked.getTp());
        assertEquals("", revoked.getM());
        assertTrue(new XMT_CHAT_REVOKE(revoked).getDescInTopic().endsWith("撤回了一条消息"));
        shownText(chat.messageList, "撤回了一条消息");
        zhaolei.close();
    }

    @Test(timeout = 120_000)
    public void aLocationFromTheOtherUserEntersTheOpenChat() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");
        keepLive();
        ConversationFragment chat = openChat(topic);
        // a location as the app's sender builds it: its snapshot is uploaded, its code travels in oz
        File snapshot = new File(FilePathUtils.getRootPath(), "snapshot.png");
        try (OutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Message place = XMT_CHAT_LOCATION.getLocationMessage(snapshot.getAbsolutePath(), 300, 200, 116.33, 39.99, "五道口", "北京市海淀区");
        new XMT_CHAT_LOCATION().sendMessage(topic.getToUid(), TopicManager.getInstance().getTopicBySidType(topic), place).subscribe();
        JsonObject sent = lina.awaitMessage(topic.getSid(), 6, 20_000);

        // lina's app sends one of the same form back, of another place
        JsonObject reply = sent.deepCopy();
        reply.remove("id");
        reply.addProperty("fn", "李娜");
        reply.getAsJsonObject("oz").addProperty("name", "望京SOHO");
        reply.getAsJsonObject("oz").addProperty("msgcode_android", UUID.randomUUID().toString());
        lina.publish(topic.getSid(), reply);
        // it enters the open chat as lina's row, with its place (its map page stops at the map key check)
        View row = shownText(chat.messageList, "望京SOHO");
        while (row.getParent() != chat.messageList) {
            row = (View) row.getParent();
        }
        assertTrue(AppTesting.clickable(row.findViewById(R.id.receiveAddressNameTxt)).getId() == R.id.receiveContentLayout);
        // its snapshot, fetched from the server, is decoded and shown in the bubble; the host's legacy
        // graphics never mark a window shown, so the bubble is told so as a shown window tells it
        SimpleDraweeView map = row.findViewById(R.id.receiveMsgImage);
        map.onVisibilityAggregated(true);
        await("its snapshot decoded", 10_000, () -> map.getHierarchy().hasImage());
        assertEquals("lina", shownMessages(chat).get(shownMessages(chat).size() - 1).getFr());
        // a tap opens its map page, which takes the place's name and address from it and stops at
        // its map view, which needs the map SDK started (refused by the key check; README)
        View bubble = row.findViewById(R.id.receiveContentLayout);
        Throwable refused = assertThrows(RuntimeException.class, () -> tap(bubble));
        while (refused.getCause() != null) {
            refused = refused.getCause();
        }
        assertTrue(refused.getMessage(), refused.getMessage().startsWith("init error, resource is null"));
        LocationInfoFragment info = (LocationInfoFragment) ((ChatActivity) chat.getActivity()).getTopFragment();
        assertEquals("望京SOHO 北京市海淀区", info.locationInfo.name + " " + info.locationInfo.address);
        lina.close();
    }

    @Test(timeout = 120_000)
    public void theOtherUsersMessagesStillEnterTheOpenChatWhileASendIsPending() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        Topic topic = chatWith("lina", "李娜");
        keepLive();
        ConversationFragment chat = openChat(topic);
        // zhangwei's send is stored, not yet acked, under his guess of its id, ahead of this chat's ids
        Message mine = new Message(1, "稍等");
        mine.setSid(topic.getSid());
        mine.setFr("zhangwei");
        mine.setServerId(AppTesting.server().store.findAll("messages", "sid", topic.getSid()).size() + 3);
        MessageDBOperator.addOrUpdateMsg(mine);
        lina.say(topic.getSid(), "李娜", "谢谢");
        shownText(chat.messageList, "谢谢");
        lina.say(topic.getSid(), "李娜", "收到了吗");
        shownText(chat.messageList, "收到了吗");
        lina.close();
    }

    /**
     * The app's keep-live service, which MainActivity starts: it turns each received message's
     * broadcast into the refresh of the open chat and the conversation list.
     */
    public static void keepLive() {
        Robolectric.buildService(XiaopKeepLiveService.class).create();
    }

    /** The chat screen of topic, as the conversation list opens it. */
    public static ConversationFragment openChat(Topic topic) {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatConstants.KEY_TOPIC, topic)).setup().get();
        return AppTesting.top(activity, ConversationFragment.class);
    }

    /** The messages the chat screen's list holds. */
    public static List<Message> shownMessages(ConversationFragment chat) {
        try {
            java.lang.reflect.Field adapter = ConversationFragment.class.getDeclaredField("conversationAdapter");
            adapter.setAccessible(true);
            return ((com.evrovan.xiaop_android.business.message.adapter.ConversationAdapter) adapter.get(chat)).messageDataList;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types text into the chat's input and taps 发送. */
    public static void send(ConversationFragment chat, String text) {
        tap(chat.ekBar.getEtChat());
        chat.ekBar.getEtChat().setText(text);
        tap(chat.ekBar.getBtnSend());
    }

    /** The shown text under root, waiting for it. */
    public static TextView shownText(View root, String text) {
        TextView[] found = new TextView[1];
        await("text " + text, 10_000, () -> (found[0] = findText(root, text)) != null);
        return found[0];
    }

    /**
     * Touches the middle of view (shown, with a size) as a finger does: for the cells of a grid or
     * list, whose taps their AdapterView turns into item clicks.
     */
    public static void touch(View view) {
        AppTesting.idle();
        assertTrue("touched view shown with a size", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
