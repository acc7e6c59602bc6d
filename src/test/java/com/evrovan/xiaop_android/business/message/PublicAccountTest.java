package com.evrovan.xiaop_android.business.message;

import static com.evrovan.xiaop_android.testing.AppTesting.await;
import static com.evrovan.xiaop_android.testing.AppTesting.logInAndConnect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.controller.MyContactListFragment;
import com.evrovan.xiaop_android.business.contacts.controller.ServiceNoListFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.model.ServiceNoMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.PubnoDetailBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.testing.AppTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.PubnoEndpoints;

/**
 * Job 10, public accounts: detail and follow state, a menu's answer and a published message arrive
 * in the user's conversation with the account.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    @Test(timeout = 120_000)
    public void followMenuAnswerAndPublishedMessage() {
        logInAndConnect("zhangwei");
        String sid = "k-hr-zhangwei";
        assertTrue(TopicManager.getInstance().getTopicBySidType(sid) instanceof NewServiceNoTopic);
        PubnoDetailBean.Data detail = XiaopServiceWrapper.getDefault().getPubNoDetail("hr")
                .compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transform()).toBlocking().first();
        assertEquals("人力资源", detail.name);
        assertTrue(detail.ismember);

        List<ServiceNoMenuBean> menus = XiaopServiceWrapper.getDefault().getMenuOfPubNo("hr")
                .compose(XiaopServiceWrapper.<List<ServiceNoMenuBean>>transform()).toBlocking().first();
        ServiceNoMenuBean contact = menus.get(1);
        assertEquals(3, contact.getType());
        XiaopServiceWrapper.getDefault().clickServiceMenu(contact.getPubid(), contact.action).toBlocking().first();
        await("menu answer", 10_000, () -> MessageDBOperator.getLatestMessage(sid) != null);
        assertEquals("人力资源部分机 1100", MessageDBOperator.getLatestMessage(sid).getM());

        assertEquals(2, PubnoEndpoints.publish(AppTesting.server(), "hr", "下周一放假"));
        await("published message", 10_000, () -> "下周一放假".equals(MessageDBOperator.getLatestMessage(sid).getM()));
        // shown under the account's name
        Message published = MessageDBOperator.getLatestMessage(sid);
        assertEquals("人力资源", published.getFn());

        XiaopServiceWrapper.getDefault().unfollowServiceNo("hr").toBlocking().first();
        assertFalse(XiaopServiceWrapper.getDefault().getPubNoDetail("hr")
                .compose(XiaopServiceWrapper.<PubnoDetailBean.Data>transform()).toBlocking().first().ismember);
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
            AppTesting.server().store.find("pubnos", "pubid", "it").getAsJsonArray("followers").remove(new com.google.gson.JsonPrimitive("zhangwei"));
        }
    }

    /** The first clickable view around the shown text under root, waiting for it. */
    private static View shown(View root, String text) {
        View[] found = new View[1];
        await("text " + text, 10_000, () -> (found[0] = AppTesting.findText(root, text)) != null);
        View view = found[0];
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }
}
