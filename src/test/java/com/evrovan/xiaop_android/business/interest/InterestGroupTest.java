package com.evrovan.xiaop_android.business.interest;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.business.interest.fragment.InterestCreateFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestFindFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestMineFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestPublishFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestRemindFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhihu.matisse.Gallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.StandInServer;

/**
 * Interest groups. A group found by search is joined, an article in it gets a comment (its
 * author is reminded), and a new article is published into the group; the trends tab lists the
 * articles of my groups, the reminders page what others did to mine, and a new group is made.
 * Articles are published with two photos from the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestGroupTest {

    @Test
    public void searchJoinCommentAndPublish() throws Exception {
        StandInServer server = AppTesting.server();
        seed(server, "i-9001", "跑步小组", 9002, "周末约跑", "周六早上七点，奥森南门", "lina");

        Gallery.add("shoes-1.png", 640, 480, 0xFF607D8B);
        Gallery.add("shoes-2.png", 640, 480, 0xFF9E9E9E);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("zhangwei");
        InterestMainFragment main = AppTesting.openModule(activity, "xpsig", InterestMainFragment.class);
        InterestFindFragment find = tab(main, 2, InterestFindFragment.class);
        EditText search = AppTesting.view(find, R.id.edittext_search);
        search.setText("跑步");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = AppTesting.view(find, R.id.listViewSearch);
        AppTesting.await("group found", () -> AppTesting.findText(results, "跑步小组") != null);
        tapRow(results, "跑步小组");

        InterestListFragment list = AppTesting.top(activity, InterestListFragment.class);
        TextView join = AppTesting.view(list, R.id.publishText);
        AppTesting.await("not a member yet", () -> activity.getString(R.string.interest_join).contentEquals(join.getText()));
        AppTesting.tap(join);
        AppTesting.await("joined", () -> server.store.find("groups", "sid", "i-9001").getAsJsonArray("members").size() == 2);
        ListView articles = AppTesting.view(list, R.id.listView);
        AppTesting.await("article listed", () -> AppTesting.findText(articles, "周末约跑") != null);
        tapRow(articles, "周末约跑");

        InterestDetailFragment detail = AppTesting.top(activity, InterestDetailFragment.class);
        EditText comment = AppTesting.view(detail, R.id.msgedittext);
        AppTesting.await("article loaded", () -> AppTesting.findText(detail.getView(), "周六早上七点") != null);
        comment.setText("算我一个");
        AppTesting.tap(AppTesting.view(detail, R.id.msgsendbt));
        AppTesting.await("comment on the server", () -> !server.store.findAll("sigComments", "sender", "zhangwei").isEmpty());
        List<JsonObject> reminded = server.store.findAll("sigReminds", "senderId", "zhangwei");
        assertEquals("lina is reminded", "lina", reminded.get(0).get("recipient").getAsString());
        detail.pop();

        AppTesting.top(activity, InterestListFragment.class);
        AppTesting.await("may publish", () -> "发布".contentEquals(join.getText()));
        AppTesting.tap(join);
        InterestPublishFragment publish = AppTesting.top(activity, InterestPublishFragment.class);
        ((EditText) AppTesting.view(publish, R.id.titleEdit)).setText("装备推荐");
        ((EditText) AppTesting.view(publish, R.id.descEdit)).setText("跑鞋选缓震的");
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        AppTesting.await("the add tile", () -> tiles.getChildCount() > 0);
        AppTesting.tap(tiles.getChildAt(0));
        View choices = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(choices, activity.getString(R.string.choose_from_gallery))));
        Gallery.pick(activity, 2);
        AppTesting.await("two photos in the grid", () -> tiles.getChildCount() >= 3);
        HappyFeedTest.menu(AppTesting.view(publish, R.id.toolbar), R.id.menuSubmit);
        AppTesting.await("published", () -> !server.store.findAll("sigArticles", "owner", "zhangwei").isEmpty());
        List<JsonObject> mine = server.store.findAll("sigArticles", "owner", "zhangwei");
        assertEquals("i-9001", mine.get(0).get("gid").getAsString());
        assertEquals(2, mine.get(0).getAsJsonArray("imgs").size());
        AppTesting.await("shown in the group", () -> AppTesting.findText(articles, "装备推荐") != null);
        tapRow(articles, "装备推荐");
        InterestDetailFragment mineShown = AppTesting.top(activity, InterestDetailFragment.class);
        AppTesting.await("its two photos shown", () -> {
            View first = AppTesting.view(mineShown, R.id.image1);
            View second = AppTesting.view(mineShown, R.id.image2);
            return first.isShown() && first.getWidth() > 0 && second.isShown() && second.getWidth() > 0;
        });
    }

    @Test
    public void trendsRemindersAndANewGroup() {
        StandInServer server = AppTesting.server();
        seed(server, "i-9101", "摄影小组", 9102, "春天的樱花", "公园里拍的", "wangfang", "lina");
        JsonObject remind = HappyFeedTest.remind(9103, "{\"type\":1,\"msg\":\"拍得真好\",\"refmsg\":\"\"}", 9102);
        remind.addProperty("senderId", "wangfang");
        server.store.add("sigReminds", remind);

        MainActivity activity = AppTesting.startMain("lina");
        InterestMainFragment main = AppTesting.openModule(activity, "xpsig", InterestMainFragment.class);
        AppTesting.await("my groups' articles", () -> AppTesting.findText(main.getView(), "春天的樱花") != null);
        AppTesting.tap(AppTesting.view(main, R.id.img_remind));
        InterestRemindFragment reminders = AppTesting.top(activity, InterestRemindFragment.class);
        AppTesting.await("reminder listed", () -> AppTesting.findText(reminders.getView(), "拍得真好") != null);
        AppTesting.await("and read", () -> server.store.find("sigReminds", "id", "9103").get("status").getAsInt() == 1);
        reminders.pop();

        // a new group, from the groups tab
        InterestMineFragment mine = tab(main, 1, InterestMineFragment.class);
        AppTesting.tap(AppTesting.view(mine, R.id.createLayout));
        InterestCreateFragment create = AppTesting.top(activity, InterestCreateFragment.class);
        ((EditText) AppTesting.view(create, R.id.titleEdit)).setText("读书会");
        ((EditText) AppTesting.view(create, R.id.descEdit)).setText("每月读一本书");
        HappyFeedTest.menu(AppTesting.view(create, R.id.toolbar), R.id.menuSubmit);
        InterestListFragment created = AppTesting.top(activity, InterestListFragment.class);
        JsonObject made = server.store.find("groups", "name", "读书会");
        assertEquals("an interest group", "i-", made.get("sid").getAsString().substring(0, 2));
        assertEquals("lina", made.get("owner").getAsString());
        AppTesting.await("its page shows it", () -> AppTesting.findText(created.getView(), "每月读一本书") != null);
    }

    @Test
    public void aDoubleTapMakesOneGroup() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("lina");
        InterestMainFragment main = AppTesting.openModule(activity, "xpsig", InterestMainFragment.class);
        AppTesting.tap(AppTesting.view(tab(main, 1, InterestMineFragment.class), R.id.createLayout));
        InterestCreateFragment create = AppTesting.top(activity, InterestCreateFragment.class);
        ((EditText) AppTesting.view(create, R.id.titleEdit)).setText("徒步队");
        ((EditText) AppTesting.view(create, R.id.descEdit)).setText("每周爬一座山");
        // two taps on 发表 before the answer comes
        View submit = AppTesting.view(create, R.id.menuSubmit);
        submit.performClick();
        submit.performClick();
        InterestListFragment created = AppTesting.top(activity, InterestListFragment.class);
        AppTesting.await("its page shows it", () -> AppTesting.findText(created.getView(), "每周爬一座山") != null);
        assertEquals(1, server.store.findAll("groups", "name", "徒步队").size());
    }

    /** The page of the main page's pager at that index, its tab tapped. */
    private static <T> T tab(InterestMainFragment main, int index, Class<T> type) {
        TabLayout tabs = AppTesting.view(main, R.id.tabLayout);
        AppTesting.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
        for (android.support.v4.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** A group (owned by its first member) with one article of lina's in it. */
    public static void seed(StandInServer server, String sid, String name, long articleId, String title, String descs,
                             String... members) {
        JsonObject group = new JsonObject();
        group.addProperty("sid", sid);
        group.addProperty("name", name);
        group.addProperty("owner", members[0]);
        group.addProperty("type", 2);
        group.addProperty("ctime", System.currentTimeMillis());
        JsonArray list = new JsonArray();
        for (String member : members) {
            list.add(member);
        }
        group.add("members", list);
        server.store.add("groups", group);
        JsonObject article = new JsonObject();
        article.addProperty("id", articleId);
        article.addProperty("code", "sa" + articleId);
        article.addProperty("gid", sid);
        article.addProperty("gname", name);
        article.addProperty("owner", "lina");
        article.addProperty("uname", "李娜");
        article.addProperty("upath", "lina");
        article.addProperty("title", title);
        article.addProperty("descs", descs);
        article.addProperty("vcode", "");
        article.add("imgs", new JsonArray());
        article.addProperty("ts", System.currentTimeMillis());
        server.store.add("sigArticles", article);
    }

    /** A tap on the row that shows text: the list's item click. */
    private static void tapRow(ListView list, String text) {
        View row = AppTesting.findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        AppTesting.tap(row);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
