package com.evrovan.xiaop_android.chat;

import static com.evrovan.xiaop_android.testing.AppTesting.clickable;
import static com.evrovan.xiaop_android.testing.AppTesting.top;
import static com.evrovan.xiaop_android.business.message.ChatMessageTest.shownText;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.message.controller.ConversationManagerFragment;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.adapter.ChatImgVideoAdapter;
import com.evrovan.xiaop_android.chat.fragment.ChatFileFragment;
import com.evrovan.xiaop_android.chat.fragment.ChatImgVideoFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A chat's history: from the chat's settings, 查找聊天记录 finds a text, and its
 * 图片及视频 screen lists exactly the chat's images and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @Test(timeout = 120_000)
    public void historyFindsATextAndListsTheChatsMedia() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer wangfang = new AppTesting.Peer("wangfang");
        Topic topic = chatWith("wangfang", "王芳");
        for (int tp : new int[]{1, 2, 4, 5, 3}) {
            JsonObject m = new JsonObject();
            m.addProperty("tp", tp);
            m.addProperty("fn", "王芳");
            m.addProperty("m", tp == 1 ? "周会纪要已发" : "f" + tp);
            wangfang.publish(topic.getSid(), m);
        }
        await("five messages stored", 10_000, () -> MessageDBOperator.getMsgNum(topic.getSid()) == 5);

        ConversationFragment chat = ChatMessageTest.openChat(topic);
        ChatActivity activity = (ChatActivity) chat.getActivity();
        AppTesting.tapMenu(chat, R.id.converDetail);
        ConversationManagerFragment settings = top(activity, ConversationManagerFragment.class);
        tap(clickable(shownText(settings.getView(), "查找聊天记录")));
        ChatFileFragment history = top(activity, ChatFileFragment.class);
        EditText search = AppTesting.view(history, R.id.toolbarEdit);
        search.setText("周会");
        shownText(AppTesting.view(history, R.id.searchResult), "周会纪要已发");
        search.setText("");

        tap(shownText(history.getView(), "图片及视频"));
        ChatImgVideoFragment media = top(activity, ChatImgVideoFragment.class);
        await("media listed", 10_000, () -> fileMessages(media).size() == 2);
        for (Object message : fileMessages(media)) {
            int tp = ((Message) message).getTp();
            assertEquals(true, tp == 2 || tp == 4);
        }
        wangfang.close();
    }

    private static List<?> fileMessages(ChatImgVideoFragment fragment) {
        try {
            Field adapterField = ChatImgVideoFragment.class.getDeclaredField("chatImgVideoAdapter");
            adapterField.setAccessible(true);
            Field list = ChatImgVideoAdapter.class.getDeclaredField("fileMessages");
            list.setAccessible(true);
            return (List<?>) list.get(adapterField.get(fragment));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
