package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.contacts.controller.MyContactListFragment;
import com.evrovan.xiaop_android.business.contacts.controller.ServiceNoListFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.PubnoEndpoints;

/**
 * Public accounts, on the screens: a sub-menu's answer and a published message arrive in
 * the user's conversation with the account, which the user unfollows from its page; following and
 * entering open the user's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    @Test(timeout = 120_000)
    public void menuAnswerPublishedMessageAndUnfollowInTheConversation() {
        logInAndConnect("zhangwei");
        Topic[] hr = new Topic[1];
        TopicUtils.checkTopic("k-hr", "人力资源", (topic, isMember, e) -> hr[0] = topic);
        await("conversation with the account", 10_000, () -> hr[0] != null);
        String sid = hr[0].getSid();
        assertEquals("k-hr-zhangwei", sid);
        assertTrue(TopicManager.getInstance().getTopicBySidType(sid) instanceof NewServiceNoTopic);
        ChatMessageTest.keepLive();
        ConversationFragment conversation = ChatMessageTest.openChat(hr[0]);
        BaseActivity chat = (BaseActivity) conversation.getActivity();

        // the menu bar's 假期 opens its sub-menu; 年假余额 is answered in the conversation
        AppTesting.tap(shown(AppTesting.view(conversation, R.id.menuItemLayout), "假期"));
        AppTesting.tap(shown(AppTesting.view(conversation, R.id.subMenuContainer), "年假余额"));
        shown(AppTesting.view(conversation, R.id.messageList), "年假余额请在假期系统中查看");
        // 联系我们, on the bar itself, is a link: the web page hands its number (tel:) to the dialer
        AppTesting.tap(shown(AppTesting.view(conversation, R.id.menuItemLayout), "联系我们"));
        await("dialling", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && Intent.ACTION_DIAL.equals(next.getAction()) && "tel:1100".equals(String.valueOf(next.getData()));
        });
        ((WebViewFragment) chat.getTopFragment()).pop();

        assertEquals(2, PubnoEndpoints.publish(AppTesting.server(), "hr", "下周一放假"));
        shown(AppTesting.view(conversation, R.id.messageList), "下周一放假");
        // shown under the account's name
        assertEquals("人力资源", MessageDBOperator.getLatestMessage(sid).getFn());

        // 不再关注 from the account's page
        AppTesting.tapMenu(conversation, R.id.converDetail);
        await("account page", () -> chat.getTopFragment() instanceof ServiceNoInfoFragment);
        ServiceNoInfoFragment page = (ServiceNoInfoFragment) chat.getTopFragment();
        await("detail loaded", () -> page.mPubnoDetailBean != null);
        AppTesting.tapMenu(page, R.id.servicenodetail);
        AppTesting.tap(shown(chat.getWindow().getDecorView(), "不再关注"));
        AppTesting.tap(ShadowDialog.getLatestDialog().findViewById(R.id.md_buttonDefaultPositive));
        JsonArray followers = AppTesting.server().store.find("pubnos", "pubid", "hr").getAsJsonArray("followers");
        try {
            await("unfollowed", 10_000, () -> !followers.contains(new JsonPrimitive("zhangwei")));
            await("conversation closed", chat::isFinishing);
        } finally {
            if (!followers.contains(new JsonPrimitive("zhangwei"))) {
                followers.add("zhangwei");
            }
        }
    }

    /**
     * 关注 on a found account's page, and an account in the 服务号 list, open the user's own
     * conversation with it (k-<pubid>-<uid>), which shows; no conversation under the account's sid.
     */
    @Test(timeout = 120_000)
    public void followingAndEnteringOpenTheUsersConversation() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        // an account the user follows, from the contacts tab's 服务号 list
        MyContactListFragment contacts = AppTesting.tab(activity, MainFragment.TAB_CONTACTS, MyContactListFragment.class);
        AppTesting.tap(shown(contacts.getView(), "服务号"));
        ServiceNoListFragment list = AppTesting.top(activity, ServiceNoListFragment.class);
        AppTesting.tap(shown(list.getView(), "人力资源"));
        assertEquals("k-hr-zhangwei", ((Topic) AppTesting.started(ChatActivity.class).getSerializableExtra(ChatConstants.KEY_TOPIC)).getSid());
        list.pop();

        // one the user finds and follows
        MessageTabFragment messages = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        AppTesting.tapMenu(messages, R.id.message_id_search);
        SearchFragment search = AppTesting.top(activity, SearchFragment.class);
        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText("IT服务台");
        AppTesting.tap(shown(search.getView(), "IT服务台"));
        ServiceNoInfoFragment page = AppTesting.top(activity, ServiceNoInfoFragment.class);
        try {
            AppTesting.tap(shown(page.getView(), "关注"));
            Intent started = AppTesting.started(ChatActivity.class);
            assertEquals("k-it-zhangwei", ((Topic) started.getSerializableExtra(ChatConstants.KEY_TOPIC)).getSid());
            ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, started).setup().get();
            await("conversation shown", () -> chat.getTopFragment() instanceof ConversationFragment
                    && ((ConversationFragment) chat.getTopFragment()).getView() != null);
            for (String sid : new String[]{"it", "k-it", "k-hr"}) {
                assertNull(sid, Topic.getSingleTopicBySid(sid));
            }
        } finally {
            AppTesting.server().store.find("pubnos", "pubid", "it").getAsJsonArray("followers").remove(new JsonPrimitive("zhangwei"));
        }
    }

    /** The first clickable view around the shown text under root, waiting for it. */
    private static View shown(View root, String text) {
        View[] found = new View[1];
        await("text " + text, 10_000, () -> (found[0] = AppTesting.findText(root, text)) != null);
        return AppTesting.clickable(found[0]);
    }
}
