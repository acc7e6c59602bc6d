package com.evrovan.xiaop_android.business.message.controller;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.ChatMessageTest;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.topic.TopicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Conversation list: the main screen's messages tab shows the conversations with their
 * unread counts, pinned and muted state as the server keeps them; a tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationListTest {

    @Test(timeout = 120_000)
    public void messagesTabShowsConversationsWithUnreadPinnedAndMuted() throws Exception {
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(true);
        ChatMessageTest.keepLive();
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        for (String text : new String[]{"第一条", "第二条"}) {
            lina.say("t-20001", "李娜", text);
        }
        MessageTabFragment tab = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        TextView title = ChatMessageTest.shownText(tab.getView(), "移动组讨论");
        View row = (View) title.getParent();
        await("two unread shown", 10_000, () -> "2".equals(((TextView) row.findViewById(R.id.unreadCount)).getText().toString()));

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

        // muted: the count moves into the line ("[2条]…") and a dot and the mute mark show
        View shown = ChatMessageTest.shownText(tab.getView(), "[2条]");
        View mutedRow = (View) shown.getParent();
        assertTrue(findText(mutedRow, "移动组讨论") != null);
        await("muted marks", 10_000, () -> mutedRow.findViewById(R.id.muteFlag).isShown() && mutedRow.findViewById(R.id.unreadFlag).isShown());
        // pinned: the first conversation, under the three top bars
        RecyclerView list = AppTesting.view(tab, R.id.messageList);
        assertEquals(3, list.getChildAdapterPosition(mutedRow));

        AppTesting.tap(mutedRow);
        assertEquals("t-20001", ((Topic) AppTesting.started(ChatActivity.class).getSerializableExtra(ChatConstants.KEY_TOPIC)).getSid());
        lina.close();
    }
}
