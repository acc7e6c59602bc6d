package com.evrovan.xiaop_android.business.happy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.Work2Testing;
import com.evrovan.xiaop_android.business.happy.fragment.ChooseNickNameListFrgment;
import com.evrovan.xiaop_android.business.happy.fragment.FragmentHappyFirstEnter;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMyPublishFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyRemindFragment;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.StandInServer;

/**
 * Job 1: the feed. A first visit picks a nickname, the feed lists a post, and in its detail the
 * post is praised (the author is reminded) and rewarded: the reward is a payment, unpaid until the
 * payment provider (here the test) reports it paid. The new-message bar opens the reminders; a
 * published post shows in the feed and in my posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyFeedTest {

    @Test
    public void nicknamePraiseAndReward() throws Exception {
        StandInServer server = WorkScreens.server();
        MainActivity activity = Work2Testing.startMain("zhangwei");
        WorkScreens.openModule(activity, "happy");

        FragmentHappyFirstEnter first = WorkScreens.top(activity, FragmentHappyFirstEnter.class);
        WorkScreens.view(first, R.id.enter).performClick();
        ChooseNickNameListFrgment names = WorkScreens.top(activity, ChooseNickNameListFrgment.class);
        RecyclerView nicknames = WorkScreens.view(names, R.id.nicknameList);
        Work2Testing.await("free nicknames", () -> nicknames.getChildCount() > 0);
        nicknames.getChildAt(0).findViewById(R.id.img0).performClick();
        WorkScreens.view(names, R.id.startBtn).performClick();
        Work2Testing.await("nickname taken", () -> server.store.find("happyAliases", "uid", "zhangwei") != null);

        HappyMainFragment feed = WorkScreens.top(activity, HappyMainFragment.class);
        RecyclerView posts = WorkScreens.view(feed, R.id.recy_happy);
        Work2Testing.await("lina's post listed", () -> WorkScreens.findText(posts, "周五下午茶") != null);
        View row = WorkScreens.findText(posts, "周五下午茶");
        while (row.getParent() != posts) {
            row = (View) row.getParent();
        }
        row.performClick();

        HappyDetailFragment detail = WorkScreens.top(activity, HappyDetailFragment.class);
        RecyclerView content = WorkScreens.view(detail, R.id.recy_detail);
        Work2Testing.await("post shown", () -> WorkScreens.findText(content, "周五下午茶") != null);
        View praise = content.getChildAt(0).findViewById(R.id.img_praise);
        touch(praise, MotionEvent.ACTION_DOWN);
        touch(praise, MotionEvent.ACTION_UP);
        Work2Testing.await("praised on the server", () -> !server.store.findAll("happyPraises", "who", "zhangwei").isEmpty());
        Work2Testing.await("lina reminded", () -> !server.store.findAll("happyReminds", "recipient", "lina").isEmpty());

        // holding the thumb counts up a reward; letting go offers it
        touch(praise, MotionEvent.ACTION_DOWN);
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) {
            WorkScreens.idle();
            Thread.sleep(30);
        }
        touch(praise, MotionEvent.ACTION_UP);
        WorkScreens.idle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.reward).performClick();
        Work2Testing.await("reward order", () -> !server.store.findAll("happyOrders", "uid", "zhangwei").isEmpty());
        JsonObject order = server.store.findAll("happyOrders", "uid", "zhangwei").get(0);
        WebViewFragment cashier = WorkScreens.top(activity, WebViewFragment.class);
        assertTrue(cashier.getArguments().toString().contains(order.get("code").getAsString()));
        assertEquals("unpaid until the provider says so", 0, order.get("rstate").getAsInt());

        HttpURLConnection paid = (HttpURLConnection) new URL(server.baseUrl()
                + "/moa/sylla/happy/pay/notify?code=" + order.get("code").getAsString()).openConnection();
        paid.setRequestMethod("POST");
        assertEquals(200, paid.getResponseCode());
        assertEquals(1, order.get("rstate").getAsInt());
    }

    @Test
    public void remindersAndAPublishedPost() {
        StandInServer server = WorkScreens.server();
        JsonObject remind = new JsonObject();
        remind.addProperty("id", 8101);
        remind.addProperty("recipient", "lina");
        remind.addProperty("senderName", "王芳");
        remind.addProperty("senderPath", "wangfang");
        remind.addProperty("msg", "{\"type\":1,\"msg\":\"我也想去\"}");
        remind.addProperty("classPK", 800001);
        remind.addProperty("sendTime", System.currentTimeMillis());
        remind.addProperty("status", 0);
        server.store.add("happyReminds", remind);
        // lina chose her nickname before: the feed opens at once, with the new-message bar on top
        MainActivity activity = Work2Testing.startMain("lina");
        WorkScreens.openModule(activity, "happy");
        HappyMainFragment feed = WorkScreens.top(activity, HappyMainFragment.class);
        RecyclerView posts = WorkScreens.view(feed, R.id.recy_happy);
        Work2Testing.await("new-message bar", () -> WorkScreens.findText(posts, "条新消息") != null
                && !WorkScreens.findText(posts, "条新消息").getText().toString().startsWith("0"));
        View bar = WorkScreens.findText(posts, "条新消息");
        while (bar.getParent() != posts) {
            bar = (View) bar.getParent();
        }
        bar.performClick();
        HappyRemindFragment reminders = WorkScreens.top(activity, HappyRemindFragment.class);
        Work2Testing.await("reminder listed", () -> WorkScreens.findText(reminders.getView(), "我也想去") != null);
        Work2Testing.await("and read", () -> server.store.find("happyReminds", "id", "8101").get("status").getAsInt() == 1);
        reminders.pop();
        WorkScreens.top(activity, HappyMainFragment.class);
        ((Toolbar) WorkScreens.view(feed, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_happy_publish, 0);
        HappyPublishFragment publish = WorkScreens.top(activity, HappyPublishFragment.class);
        ((EditText) WorkScreens.view(publish, R.id.text_content)).setText("新来的咖啡机很好用");
        ((Toolbar) WorkScreens.view(publish, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_send_item, 0);
        Work2Testing.await("on the server", () -> server.store.find("happyPosts", "descs", "新来的咖啡机很好用") != null);
        assertEquals("lina", server.store.find("happyPosts", "descs", "新来的咖啡机很好用").get("uid").getAsString());

        WorkScreens.top(activity, HappyMainFragment.class);
        Work2Testing.await("in the feed", () -> WorkScreens.findText(posts, "新来的咖啡机很好用") != null);
        ((Toolbar) WorkScreens.view(feed, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_happy_mine, 0);
        HappyMyPublishFragment mine = WorkScreens.top(activity, HappyMyPublishFragment.class);
        Work2Testing.await("in my posts", () -> WorkScreens.findText(mine.getView(), "新来的咖啡机很好用") != null);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        WorkScreens.idle();
    }
}
