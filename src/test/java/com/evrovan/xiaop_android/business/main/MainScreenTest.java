package com.evrovan.xiaop_android.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.login.fragment.ForgetFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.main.event.BackToMainEvent;
import com.evrovan.xiaop_android.business.main.event.TabRepeatClickEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.topic.TopicUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's four tabs, switched by a tap, with their badges (unread chats, module counts from the
 * server), a repeated tap on the shown tab, the way back to the tabs, and a deep link.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final List<TabRepeatClickEvent> repeats = new ArrayList<>();

    @Subscribe
    public void onRepeat(TabRepeatClickEvent event) {
        repeats.add(event);
    }

    private static TextView badge(MainActivity activity, int id) {
        return AppTesting.mainFragment(activity).getView().findViewById(id);
    }

    @Test
    public void tabsShowTheirBadgesAndSwitch() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        Topic topic = new Topic("t-20001", "移动组讨论");
        topic.setUnreadCount(3);
        Topic.addOrUpdateTopic(topic);
        TopicUtils.checkTopicUnReadNum();
        AppTesting.await("chat badge", () -> "3".contentEquals(badge(activity, R.id.mainBadgeMessage).getText()));
        // the server's counts: 2 to-dos (on the me tab, which holds my work), 1 new contact request
        AppTesting.await("module badges", () -> "2".contentEquals(badge(activity, R.id.mainBadgeMy).getText())
                && "1".contentEquals(badge(activity, R.id.mainBadgeContacts).getText()));

        // the four tabs switch by a tap on their labels; the me tab draws its rows
        MainFragment main = AppTesting.mainFragment(activity);
        int[] tabs = {R.id.mainTabContacts, R.id.mainTabDiscover, R.id.mainTabMy};
        for (int i = 0; i < tabs.length; i++) {
            AppTesting.tap(main.getView().findViewById(tabs[i]));
            assertEquals(i + 1, main.getCurrentTab());
        }
        MyTabNewFragment me = AppTesting.tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("me rows", () -> AppTesting.moduleRow(me, "settings") != null && AppTesting.moduleRow(me, "settings").getHeight() > 0);
        assertNotNull(AppTesting.findText(me.getView(), "设置"));
        assertTrue(AppTesting.view(me, R.id.myInfoNameTxt).isShown());

        EventBus.getDefault().register(this);
        try {
            View messages = main.getView().findViewById(R.id.mainTabMessage);
            AppTesting.tap(messages);
            assertEquals(MainFragment.TAB_MESSAGE, main.getCurrentTab());
            AppTesting.tap(messages);
            AppTesting.tap(messages);
            assertEquals(2, repeats.size());
            assertTrue(repeats.get(1).isDoubleClick);
        } finally {
            EventBus.getDefault().unregister(this);
        }

        main.startFragment(ForgetFragment.newInstance());
        AppTesting.await("page on top", () -> activity.getTopFragment() instanceof ForgetFragment);
        EventBus.getDefault().post(new BackToMainEvent(MainFragment.TAB_MY));
        AppTesting.await("back on the tabs", () -> activity.getTopFragment() == main && main.getCurrentTab() == MainFragment.TAB_MY);
    }

    @Test
    public void aWebDeepLinkOpensThePage() {
        AppTesting.startMain("zhangwei");
        String page = StandIn.server().baseUrl() + "/pub/plink/index.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xiaop://webview?url=" + Uri.encode(page)));
        MainActivity activity = org.robolectric.Robolectric.buildActivity(MainActivity.class, link).setup().get();
        AppTesting.await("web page", () -> activity.getTopFragment() instanceof WebViewFragment);
    }
}
