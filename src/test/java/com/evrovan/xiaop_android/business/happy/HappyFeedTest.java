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
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.happy.fragment.ChooseNickNameListFrgment;
import com.evrovan.xiaop_android.business.happy.fragment.FragmentHappyFirstEnter;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMyPublishFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyRemindFragment;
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
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        FragmentHappyFirstEnter first = AppTesting.openModule(activity, "happy", FragmentHappyFirstEnter.class);
        AppTesting.view(first, R.id.enter).performClick();
        ChooseNickNameListFrgment names = AppTesting.top(activity, ChooseNickNameListFrgment.class);
        RecyclerView nicknames = AppTesting.view(names, R.id.nicknameList);
        AppTesting.await("free nicknames", () -> nicknames.getChildCount() > 0);
        nicknames.getChildAt(0).findViewById(R.id.img0).performClick();
        AppTesting.view(names, R.id.startBtn).performClick();
        AppTesting.await("nickname taken", () -> server.store.find("happyAliases", "uid", "zhangwei") != null);

        HappyMainFragment feed = AppTesting.top(activity, HappyMainFragment.class);
        RecyclerView posts = AppTesting.view(feed, R.id.recy_happy);
        AppTesting.await("lina's post listed", () -> AppTesting.findText(posts, "周五下午茶") != null);
        row(posts, "周五下午茶").performClick();

        HappyDetailFragment detail = AppTesting.top(activity, HappyDetailFragment.class);
        RecyclerView content = AppTesting.view(detail, R.id.recy_detail);
        AppTesting.await("post shown", () -> AppTesting.findText(content, "周五下午茶") != null);
        View praise = content.getChildAt(0).findViewById(R.id.img_praise);
        touch(praise, MotionEvent.ACTION_DOWN);
        touch(praise, MotionEvent.ACTION_UP);
        AppTesting.await("praised on the server", () -> !server.store.findAll("happyPraises", "who", "zhangwei").isEmpty());
        AppTesting.await("lina reminded", () -> !server.store.findAll("happyReminds", "recipient", "lina").isEmpty());

        // holding the thumb counts up a reward; letting go offers it
        touch(praise, MotionEvent.ACTION_DOWN);
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) {
            AppTesting.idle();
            Thread.sleep(30);
        }
        touch(praise, MotionEvent.ACTION_UP);
        AppTesting.idle();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.reward).performClick();
        AppTesting.await("reward order", () -> !server.store.findAll("happyOrders", "uid", "zhangwei").isEmpty());
        JsonObject order = server.store.findAll("happyOrders", "uid", "zhangwei").get(0);
        WebViewFragment cashier = AppTesting.top(activity, WebViewFragment.class);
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
        StandInServer server = AppTesting.server();
        JsonObject remind = remind(8101, "{\"type\":1,\"msg\":\"我也想去\"}", 800001);
        remind.addProperty("senderPath", "wangfang");
        server.store.add("happyReminds", remind);
        // lina chose her nickname before: the feed opens at once, with the new-message bar on top
        MainActivity activity = AppTesting.startMain("lina");
        HappyMainFragment feed = AppTesting.openModule(activity, "happy", HappyMainFragment.class);
        RecyclerView posts = AppTesting.view(feed, R.id.recy_happy);
        AppTesting.await("new-message bar", () -> AppTesting.findText(posts, "条新消息") != null
                && !AppTesting.findText(posts, "条新消息").getText().toString().startsWith("0"));
        row(posts, "条新消息").performClick();
        HappyRemindFragment reminders = AppTesting.top(activity, HappyRemindFragment.class);
        AppTesting.await("reminder listed", () -> AppTesting.findText(reminders.getView(), "我也想去") != null);
        AppTesting.await("and read", () -> server.store.find("happyReminds", "id", "8101").get("status").getAsInt() == 1);
        reminders.pop();
        AppTesting.top(activity, HappyMainFragment.class);
        ((Toolbar) AppTesting.view(feed, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_happy_publish, 0);
        HappyPublishFragment publish = AppTesting.top(activity, HappyPublishFragment.class);
        ((EditText) AppTesting.view(publish, R.id.text_content)).setText("新来的咖啡机很好用");
        ((Toolbar) AppTesting.view(publish, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_send_item, 0);
        AppTesting.await("on the server", () -> server.store.find("happyPosts", "descs", "新来的咖啡机很好用") != null);
        assertEquals("lina", server.store.find("happyPosts", "descs", "新来的咖啡机很好用").get("uid").getAsString());

        AppTesting.top(activity, HappyMainFragment.class);
        AppTesting.await("in the feed", () -> AppTesting.findText(posts, "新来的咖啡机很好用") != null);
        ((Toolbar) AppTesting.view(feed, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_happy_mine, 0);
        HappyMyPublishFragment mine = AppTesting.top(activity, HappyMyPublishFragment.class);
        AppTesting.await("in my posts", () -> AppTesting.findText(mine.getView(), "新来的咖啡机很好用") != null);
    }

    /** An unread reminder to lina from wangfang (the feed's and the interest groups' share this shape). */
    public static JsonObject remind(long id, String msg, long classPK) {
        JsonObject remind = new JsonObject();
        remind.addProperty("id", id);
        remind.addProperty("recipient", "lina");
        remind.addProperty("senderName", "王芳");
        remind.addProperty("msg", msg);
        remind.addProperty("classPK", classPK);
        remind.addProperty("sendTime", System.currentTimeMillis());
        remind.addProperty("status", 0);
        return remind;
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        View row = AppTesting.findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppTesting.idle();
    }
}
