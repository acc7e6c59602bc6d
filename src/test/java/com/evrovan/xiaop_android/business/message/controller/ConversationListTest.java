package com.evrovan.xiaop_android.business.message.controller;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.topic.TopicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Job 1, conversation list: the main screen's messages tab lists the conversations with their
 * unread counts, pinned and muted state as the server keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test(timeout = 120_000)
    public void messagesTabShowsConversationsWithUnreadPinnedAndMuted() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        for (String text : new String[]{"第一条", "第二条"}) {
            lina.say("t-20001", "李娜", text);
        }
        await("two unread in the group", 10_000, () -> {
            Topic topic = Topic.getSingleTopicBySid("t-20001");
            return topic != null && topic.getUnreadCount() == 2;
        });
        // pin and mute on the server, as another client of zhangwei would
        XiaopServiceWrapper.getDefault().setFixedTop("t-20001", 1).toBlocking().first();
        XiaopServiceWrapper.getDefault().setTopicIsNotify("t-20001", 1).toBlocking().first();
        // one after the other: each check writes back the conversations it read
        TopicUtils.checkFixedTopState();
        await("pinned", 10_000, () -> Topic.getSingleTopicBySid("t-20001").isTopicFixed());
        TopicUtils.checkMuteTopicState();
        await("pinned and muted", 10_000, () -> {
            Topic topic = Topic.getSingleTopicBySid("t-20001");
            return topic.isTopicFixed() && topic.isMute();
        });

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageTabFragment tab = find(activity.getSupportFragmentManager(), MessageTabFragment.class);
        MessageAdapter adapter = adapterOf(tab);
        await("group listed", 10_000, () -> {
            for (Topic topic : adapter.topicList) {
                if ("t-20001".equals(topic.getSid())) {
                    return true;
                }
            }
            return false;
        });
        Topic listed = null;
        for (Topic topic : adapter.topicList) {
            if ("t-20001".equals(topic.getSid())) {
                listed = topic;
            }
        }
        assertEquals(2, listed.getUnreadCount());
        assertTrue(listed.isTopicFixed());
        assertTrue(listed.isMute());
        lina.close();
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static MessageAdapter adapterOf(MessageTabFragment tab) throws Exception {
        Field field = MessageTabFragment.class.getDeclaredField("messageAdapter");
        field.setAccessible(true);
        return (MessageAdapter) field.get(tab);
    }
}
