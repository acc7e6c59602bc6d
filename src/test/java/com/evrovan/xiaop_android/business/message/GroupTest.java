package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.clickable;
import static com.evrovan.xiaop_android.testing.AppTesting.top;
import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.chatWith;
import static com.evrovan.xiaop_android.testing.AppTesting.findText;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static com.evrovan.xiaop_android.testing.AppTesting.tap;
import static com.evrovan.xiaop_android.testing.AppTesting.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.ConversationManagerFragment;
import com.evrovan.xiaop_android.business.message.controller.GroupContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.message.controller.ModifyGroupNameFragment;
import com.evrovan.xiaop_android.business.message.loader.GroupContactLoader;
import com.evrovan.xiaop_android.business.message.manager.MessageManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_GM_ADD;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ChatFileFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Groups, on the screens: from a one-to-one chat's settings the user adds a contact found
 * in the picker, which makes a discussion; its settings list the members, a new name reaches every
 * member as a notice, and the chat history opens from there; the owner removes a member picked in
 * the group's picker; a refresh of the members from the server stores them all.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @Test(timeout = 120_000)
    public void discussionFromChatSettingsRenamedAndItsHistoryOpened() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer lina = new AppTesting.Peer("lina");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatConstants.KEY_TOPIC, chatWith("lina", "李娜"))).setup().get();
        tapMenu(top(chat, Fragment.class), R.id.converDetail);
        ConversationManagerFragment settings = top(chat, ConversationManagerFragment.class);
        tap(contactIcon(settings, "createDiscuss"));
        LocalContactSelectFragment picker = top(chat, LocalContactSelectFragment.class);
        ((EditText) AppTesting.view(picker, R.id.searchEdit)).setText("wangfang");
        tap(clickable(shownText(picker, "王芳")));
        tapMenu(picker, R.id.menuOk);

        Intent started = AppTesting.started(ChatActivity.class);
        String sid = ((Topic) started.getSerializableExtra(ChatConstants.KEY_TOPIC)).getSid();
        assertTrue(sid.startsWith("t-"));
        // the "invited" notice reaches lina and is kept in zhangwei's store
        assertTrue(lina.awaitMessage(sid, 130, 10_000).get("m").getAsString().contains("王芳"));
        await("notice stored", 10_000, () -> MessageDBOperator.getLatestMessage(sid) != null);
        assertTrue(MessageManager.getInstance().getMessageByTP(MessageDBOperator.getLatestMessage(sid)) instanceof XMT_SYS_GM_ADD);

        ChatActivity group = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
        tapMenu(top(group, Fragment.class), R.id.converDetail);
        ConversationManagerFragment groupSettings = top(group, ConversationManagerFragment.class);
        for (String member : new String[]{"张伟", "李娜", "王芳"}) {
            shownText(groupSettings, member);
        }
        tap(clickable(shownText(groupSettings, "群聊名称")));
        ModifyGroupNameFragment rename = top(group, ModifyGroupNameFragment.class);
        ((EditText) AppTesting.view(rename, R.id.edt_groupName)).setText("周会小组");
        tapMenu(rename, R.id.menuOk);
        assertEquals("周会小组", lina.awaitMessage(sid, 132, 10_000).get("fn").getAsString());
        await("title updated", 10_000, () -> "周会小组".equals(Topic.getSingleTopicBySid(sid).getTitle()));

        top(group, ConversationManagerFragment.class);
        tap(clickable(shownText(groupSettings, "查找聊天记录")));
        top(group, ChatFileFragment.class);
        lina.close();
    }

    /** "发起群聊" in the message tab's "+" menu: the picker's choice makes a discussion, whose chat opens. */
    @Test(timeout = 120_000)
    public void discussionFromTheMessageTabsPlusMenu() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MessageTabFragment messages = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        tapMenu(messages, R.id.message_id_funs);
        tap(clickable(findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "发起群聊")));
        LocalContactSelectFragment picker = top(activity, LocalContactSelectFragment.class);
        for (String[] user : new String[][]{{"lina", "李娜"}, {"wangfang", "王芳"}}) {
            ((EditText) AppTesting.view(picker, R.id.searchEdit)).setText(user[0]);
            tap(clickable(shownText(picker, user[1])));
        }
        tapMenu(picker, R.id.menuOk);

        Topic topic = (Topic) AppTesting.started(ChatActivity.class).getSerializableExtra(ChatConstants.KEY_TOPIC);
        assertTrue(topic.getSid().startsWith("t-"));
        assertEquals(3, AppTesting.server().store.find("groups", "sid", topic.getSid()).getAsJsonArray("members").size());
    }

    @Test(timeout = 120_000)
    public void memberRemovedThroughTheGroupPicker() throws Exception {
        logInAndConnect("zhangwei");
        AppTesting.Peer wangfang = new AppTesting.Peer("wangfang");
        Topic[] group = new Topic[1];
        TopicUtils.checkTopic("t-20001", "移动组讨论", (topic, isMember, e) -> group[0] = topic);
        await("group topic", 10_000, () -> group[0] != null);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra(ChatConstants.KEY_TOPIC, group[0])).setup().get();
        tapMenu(top(chat, Fragment.class), R.id.converDetail);
        tap(contactIcon(top(chat, ConversationManagerFragment.class), "minus"));
        GroupContactSelectFragment picker = top(chat, GroupContactSelectFragment.class);
        tap(clickable(shownText(picker, "王芳")));
        tapMenu(picker, R.id.menuOk);
        // the "removed" notice reaches the group, and the server's group has lost her
        assertTrue(wangfang.awaitMessage("t-20001", 131, 10_000).get("m").getAsString().contains("王芳"));
        assertFalse(AppTesting.server().store.find("groups", "sid", "t-20001").getAsJsonArray("members")
                .contains(new JsonPrimitive("wangfang")));
        wangfang.close();
    }

    /** A refresh of the members from the server stores all of them, the user included. */
    @Test(timeout = 120_000)
    public void membersRefreshedFromTheServerAreAllStored() {
        logInAndConnect("zhangwei");
        Topic[] group = new Topic[1];
        TopicUtils.checkTopic("t-20001", "移动组讨论", (topic, isMember, e) -> group[0] = topic);
        await("group topic", 10_000, () -> group[0] != null);
        group[0].setNoChange(false);
        Topic.addOrUpdateTopic(group[0]);
        List<?>[] members = new List<?>[1];
        new GroupContactLoader("t-20001").loadData().subscribe(list -> members[0] = list);
        await("members loaded", 10_000, () -> members[0] != null);
        assertEquals(2, members[0].size());
        assertEquals(3, BuddyInGroup.getBuddyInGroupBySidDescOwnerAscBuddyId("t-20001", -1).size());
    }

    /** The shown text under the fragment's view, waiting for it. */
    static View shownText(Fragment fragment, String text) {
        View[] found = new View[1];
        await("text " + text, 10_000, () -> (found[0] = findText(fragment.getView(), text)) != null);
        return found[0];
    }

    /** The settings grid's icon of a member or operation (the adapter tags each icon with its ContactData). */
    static View contactIcon(Fragment fragment, String id) {
        View[] found = new View[1];
        await("icon " + id, 10_000, () -> (found[0] = taggedWith(fragment.getView(), id)) != null);
        return found[0];
    }

    private static View taggedWith(View root, String id) {
        if (root.getTag() instanceof ContactData && id.equals(((ContactData) root.getTag()).getId())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = taggedWith(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
