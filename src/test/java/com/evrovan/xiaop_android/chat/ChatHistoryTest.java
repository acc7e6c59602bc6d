package com.evrovan.xiaop_android.chat;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.adapter.ChatImgVideoAdapter;
import com.evrovan.xiaop_android.chat.fragment.ChatImgVideoFragment;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Job 5, a chat's history: the images-and-videos screen lists exactly the chat's images and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest {

    @Test(timeout = 120_000)
    public void imagesAndVideosScreenListsTheChatsMedia() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer wangfang = new AppTesting.Peer("wangfang");
        Topic topic = chatWith("wangfang", "王芳");
        int[][] kinds = {{1}, {2}, {4}, {5}, {3}};
        for (int[] kind : kinds) {
            JsonObject m = new JsonObject();
            m.addProperty("tp", kind[0]);
            m.addProperty("fn", "王芳");
            m.addProperty("m", "f" + kind[0]);
            wangfang.publish(topic.getSid(), m);
        }
        await("five messages stored", 10_000, () -> MessageDBOperator.getMsgNum(topic.getSid()) == 5);

        Intent intent = new Intent().putExtra(ChatConstants.KEY_TOPIC, topic);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ConversationFragment chat = (ConversationFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.evrovan.xiaop_android.R.id.windowRootLayout);
        ChatImgVideoFragment media = ChatImgVideoFragment.newInstance(topic);
        chat.startFragment(media);
        await("media listed", 10_000, () -> media.isAdded() && fileMessages(media).size() == 2);
        for (Object message : fileMessages(media)) {
            int tp = ((com.evrovan.xiaop_android.business.model.dao.entity.Message) message).getTp();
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
