package com.evrovan.xiaop_android.business.happy;

import static com.evrovan.xiaop_android.testing.AppTesting.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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
import com.google.gson.JsonObject;
import com.zhihu.matisse.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/**
 * The feed. A first visit picks a nickname, the feed lists a post, and in its detail the
 * post gets a comment (the author is reminded). The new-message bar opens the reminders; a post
 * published with two photos from the gallery shows in the feed and in my posts.
 */
@RunWith(RobolectricTestRunner.class)
public class HappyFeedTest {

    @Test
    public void nicknameAndAComment() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        FragmentHappyFirstEnter first = AppTesting.openModule(activity, "happy", FragmentHappyFirstEnter.class);
        AppTesting.tap(AppTesting.view(first, R.id.enter));
        ChooseNickNameListFrgment names = AppTesting.top(activity, ChooseNickNameListFrgment.class);
        RecyclerView nicknames = AppTesting.view(names, R.id.nicknameList);
        AppTesting.await("free nicknames", () -> nicknames.getChildCount() > 0);
        AppTesting.tap(nicknames.getChildAt(0).findViewById(R.id.img0));
        AppTesting.tap(AppTesting.view(names, R.id.startBtn));
        AppTesting.await("nickname taken", () -> server.store.find("happyAliases", "uid", "zhangwei") != null);

        HappyMainFragment feed = AppTesting.top(activity, HappyMainFragment.class);
        RecyclerView posts = AppTesting.view(feed, R.id.recy_happy);
        AppTesting.await("lina's post listed", () -> AppTesting.findText(posts, "周五下午茶") != null);
        AppTesting.tap(row(posts, "周五下午茶"));

        HappyDetailFragment detail = AppTesting.top(activity, HappyDetailFragment.class);
        RecyclerView content = AppTesting.view(detail, R.id.recy_detail);
        AppTesting.await("post shown", () -> AppTesting.findText(content, "周五下午茶") != null);
        AppTesting.tap(AppTesting.view(detail, R.id.happy_detail_input_txt));
        ((EditText) AppTesting.view(detail, R.id.inputTxt)).setText("我带点心");
        AppTesting.tap(AppTesting.view(detail, R.id.sendBtn));
        AppTesting.await("comment on the server", () -> server.store.find("happyComments", "msg", "我带点心") != null);
        AppTesting.await("lina reminded", () -> !server.store.findAll("happyReminds", "recipient", "lina").isEmpty());
        AppTesting.await("comment listed", () -> AppTesting.findText(content, "我带点心") != null);
    }

    @Test
    public void remindersAndAPostWithPhotos() throws Exception {
        StandInServer server = AppTesting.server();
        JsonObject remind = remind(8101, "{\"type\":1,\"msg\":\"我也想去\"}", 800001);
        remind.addProperty("senderPath", "wangfang");
        server.store.add("happyReminds", remind);
        Gallery.add("coffee-1.png", 640, 480, 0xFF795548);
        Gallery.add("coffee-2.png", 480, 640, 0xFF8D6E63);
        // lina chose her nickname before: the feed opens at once, with the new-message bar on top
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("lina");
        HappyMainFragment feed = AppTesting.openModule(activity, "happy", HappyMainFragment.class);
        RecyclerView posts = AppTesting.view(feed, R.id.recy_happy);
        AppTesting.await("new-message bar", () -> AppTesting.findText(posts, "条新消息") != null
                && !AppTesting.findText(posts, "条新消息").getText().toString().startsWith("0"));
        AppTesting.tap(row(posts, "条新消息"));
        HappyRemindFragment reminders = AppTesting.top(activity, HappyRemindFragment.class);
        AppTesting.await("reminder listed", () -> AppTesting.findText(reminders.getView(), "我也想去") != null);
        AppTesting.await("and read", () -> server.store.find("happyReminds", "id", "8101").get("status").getAsInt() == 1);
        reminders.pop();

        AppTesting.top(activity, HappyMainFragment.class);
        HappyPublishFragment publish = openPublish(activity);
        ((EditText) AppTesting.view(publish, R.id.text_content)).setText("新来的咖啡机很好用");
        openGallery(activity, publish);
        Gallery.pick(activity, 2);
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        AppTesting.await("two photos in the grid", () -> tiles.getChildCount() >= 3);
        AppTesting.tap(AppTesting.view(publish, R.id.menu_send_item));
        AppTesting.await("on the server", () -> server.store.find("happyPosts", "descs", "新来的咖啡机很好用") != null);
        JsonObject post = server.store.find("happyPosts", "descs", "新来的咖啡机很好用");
        assertEquals("lina", post.get("uid").getAsString());
        assertEquals(2, post.getAsJsonArray("imgs").size());

        AppTesting.top(activity, HappyMainFragment.class);
        AppTesting.await("in the feed", () -> AppTesting.findText(posts, "新来的咖啡机很好用") != null);
        // each photo is drawn at its slot's size, from the width and height sent with it
        for (int id : new int[]{R.id.img0, R.id.img1}) {
            View photo = row(posts, "新来的咖啡机很好用").findViewById(id);
            assertTrue("photo shown", photo.isShown() && photo.getWidth() > 0 && photo.getHeight() > 0);
        }
        // the refresh after publishing keeps the posts loaded before
        AppTesting.await("the older post kept", () -> {
            posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
            return AppTesting.findText(posts, "周五下午茶") != null;
        });
        menu(AppTesting.view(feed, R.id.toolbar), R.id.menu_happy_mine);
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

    /** The feed's publish page, opened from the feed's toolbar. */
    public static HappyPublishFragment openPublish(MainActivity activity) {
        HappyMainFragment feed = AppTesting.top(activity, HappyMainFragment.class);
        menu(AppTesting.view(feed, R.id.toolbar), R.id.menu_happy_publish);
        return AppTesting.top(activity, HappyPublishFragment.class);
    }

    /** Taps the photo grid's add tile and 从相册选择: the picker opens (Gallery.open). */
    public static void openGallery(MainActivity activity, HappyPublishFragment publish) {
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        AppTesting.await("the add tile", () -> tiles.getChildCount() > 0);
        AppTesting.tap(tiles.getChildAt(0));
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppTesting.tap(clickable(AppTesting.findText(choices, activity.getString(R.string.choose_from_gallery))));
    }

    /** Taps the toolbar's menu item: on the bar, or in the overflow menu's list. */
    public static void menu(Toolbar toolbar, int id) {
        View item = toolbar.findViewById(id);
        if (item != null && item.isShown()) {
            AppTesting.tap(item);
            return;
        }
        AppTesting.tap(overflowButton(toolbar));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) (popup instanceof ListView ? popup : ((ViewGroup) popup).getChildAt(0));
        View row = AppTesting.findText(list, toolbar.getMenu().findItem(id).getTitle().toString());
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // a tap on a row of the list is the list's item click
        AppTesting.tap(row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppTesting.idle();
    }

    private static View overflowButton(View root) {
        if (root.getClass().getSimpleName().equals("OverflowMenuButton")) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = overflowButton(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row of the list that shows this text. */
    private static View row(RecyclerView list, String text) {
        View row = AppTesting.findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }
}
