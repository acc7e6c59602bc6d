package com.evrovan.xiaop_android.business.interest;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.Work2Testing;
import com.evrovan.xiaop_android.business.interest.fragment.InterestCreateFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestFindFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestListFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestMineFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestPublishFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestRemindFragment;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * Job 2: interest groups. A group found by search is joined, an article in it gets a comment (its
 * author is reminded), and a new article is published into the group; the trends tab lists the
 * articles of my groups, the reminders page what others did to mine, and a new group is made.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestGroupTest {

    @Test
    public void searchJoinCommentAndPublish() {
        StandInServer server = WorkScreens.server();
        JsonObject group = new JsonObject();
        group.addProperty("sid", "i-9001");
        group.addProperty("name", "跑步小组");
        group.addProperty("descs", "每周约跑");
        group.addProperty("owner", "lina");
        group.addProperty("type", 2);
        group.addProperty("ctime", System.currentTimeMillis());
        JsonArray members = new JsonArray();
        members.add("lina");
        group.add("members", members);
        server.store.add("groups", group);
        JsonObject article = new JsonObject();
        article.addProperty("id", 9002);
        article.addProperty("code", "sa9002");
        article.addProperty("gid", "i-9001");
        article.addProperty("gname", "跑步小组");
        article.addProperty("owner", "lina");
        article.addProperty("uname", "李娜");
        article.addProperty("upath", "lina");
        article.addProperty("title", "周末约跑");
        article.addProperty("descs", "周六早上七点，奥森南门");
        article.addProperty("vcode", "");
        article.add("imgs", new JsonArray());
        article.addProperty("ts", System.currentTimeMillis());
        server.store.add("sigArticles", article);

        MainActivity activity = Work2Testing.startMain("zhangwei");
        WorkScreens.openModule(activity, "xpsig");
        InterestMainFragment main = WorkScreens.top(activity, InterestMainFragment.class);
        ((ViewPager) WorkScreens.view(main, R.id.viewPager)).setCurrentItem(2);
        WorkScreens.idle();
        InterestFindFragment find = null;
        for (android.support.v4.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof InterestFindFragment) {
                find = (InterestFindFragment) f;
            }
        }
        EditText search = WorkScreens.view(find, R.id.edittext_search);
        search.setText("跑步");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = WorkScreens.view(find, R.id.listViewSearch);
        Work2Testing.await("group found", () -> WorkScreens.findText(results, "跑步小组") != null);
        clickRow(results, "跑步小组");

        InterestListFragment list = WorkScreens.top(activity, InterestListFragment.class);
        TextView join = WorkScreens.view(list, R.id.publishText);
        Work2Testing.await("not a member yet", () -> activity.getString(R.string.interest_join).contentEquals(join.getText()));
        join.performClick();
        Work2Testing.await("joined", () -> server.store.find("groups", "sid", "i-9001").getAsJsonArray("members").size() == 2);
        ListView articles = WorkScreens.view(list, R.id.listView);
        Work2Testing.await("article listed", () -> WorkScreens.findText(articles, "周末约跑") != null);
        clickRow(articles, "周末约跑");

        InterestDetailFragment detail = WorkScreens.top(activity, InterestDetailFragment.class);
        EditText comment = WorkScreens.view(detail, R.id.msgedittext);
        Work2Testing.await("article loaded", () -> WorkScreens.findText(detail.getView(), "周六早上七点") != null);
        comment.setText("算我一个");
        WorkScreens.view(detail, R.id.msgsendbt).performClick();
        Work2Testing.await("comment on the server", () -> !server.store.findAll("sigComments", "sender", "zhangwei").isEmpty());
        List<JsonObject> reminded = server.store.findAll("sigReminds", "senderId", "zhangwei");
        assertEquals("lina is reminded", "lina", reminded.get(0).get("recipient").getAsString());
        detail.pop();

        WorkScreens.top(activity, InterestListFragment.class);
        Work2Testing.await("may publish", () -> "发布".contentEquals(join.getText()));
        join.performClick();
        InterestPublishFragment publish = WorkScreens.top(activity, InterestPublishFragment.class);
        ((EditText) WorkScreens.view(publish, R.id.titleEdit)).setText("装备推荐");
        ((EditText) WorkScreens.view(publish, R.id.descEdit)).setText("跑鞋选缓震的");
        ((Toolbar) WorkScreens.view(publish, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        Work2Testing.await("published", () -> !server.store.findAll("sigArticles", "owner", "zhangwei").isEmpty());
        List<JsonObject> mine = server.store.findAll("sigArticles", "owner", "zhangwei");
        assertEquals("i-9001", mine.get(0).get("gid").getAsString());
        Work2Testing.await("shown in the group", () -> WorkScreens.findText(articles, "装备推荐") != null);
    }

    @Test
    public void trendsRemindersAndANewGroup() {
        StandInServer server = WorkScreens.server();
        JsonObject group = new JsonObject();
        group.addProperty("sid", "i-9101");
        group.addProperty("name", "摄影小组");
        group.addProperty("owner", "wangfang");
        group.addProperty("type", 2);
        JsonArray members = new JsonArray();
        members.add("wangfang");
        members.add("lina");
        group.add("members", members);
        server.store.add("groups", group);
        JsonObject article = new JsonObject();
        article.addProperty("id", 9102);
        article.addProperty("code", "sa9102");
        article.addProperty("gid", "i-9101");
        article.addProperty("gname", "摄影小组");
        article.addProperty("owner", "lina");
        article.addProperty("uname", "李娜");
        article.addProperty("upath", "lina");
        article.addProperty("title", "春天的樱花");
        article.addProperty("descs", "公园里拍的");
        article.addProperty("vcode", "");
        article.add("imgs", new JsonArray());
        article.addProperty("ts", System.currentTimeMillis());
        server.store.add("sigArticles", article);
        JsonObject remind = new JsonObject();
        remind.addProperty("id", 9103);
        remind.addProperty("recipient", "lina");
        remind.addProperty("senderId", "wangfang");
        remind.addProperty("senderName", "王芳");
        remind.addProperty("msg", "{\"type\":1,\"msg\":\"拍得真好\",\"refmsg\":\"\"}");
        remind.addProperty("classPK", 9102);
        remind.addProperty("sendTime", System.currentTimeMillis());
        remind.addProperty("status", 0);
        server.store.add("sigReminds", remind);

        MainActivity activity = Work2Testing.startMain("lina");
        WorkScreens.openModule(activity, "xpsig");
        InterestMainFragment main = WorkScreens.top(activity, InterestMainFragment.class);
        Work2Testing.await("my groups' articles", () -> WorkScreens.findText(main.getView(), "春天的樱花") != null);
        WorkScreens.view(main, R.id.img_remind).performClick();
        InterestRemindFragment reminders = WorkScreens.top(activity, InterestRemindFragment.class);
        Work2Testing.await("reminder listed", () -> WorkScreens.findText(reminders.getView(), "拍得真好") != null);
        Work2Testing.await("and read", () -> server.store.find("sigReminds", "id", "9103").get("status").getAsInt() == 1);
        reminders.pop();

        // a new group, from the groups tab
        ((ViewPager) WorkScreens.view(main, R.id.viewPager)).setCurrentItem(1);
        WorkScreens.idle();
        InterestMineFragment mine = null;
        for (android.support.v4.app.Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof InterestMineFragment) {
                mine = (InterestMineFragment) f;
            }
        }
        WorkScreens.view(mine, R.id.createLayout).performClick();
        InterestCreateFragment create = WorkScreens.top(activity, InterestCreateFragment.class);
        ((EditText) WorkScreens.view(create, R.id.titleEdit)).setText("读书会");
        ((EditText) WorkScreens.view(create, R.id.descEdit)).setText("每月读一本书");
        ((Toolbar) WorkScreens.view(create, R.id.toolbar)).getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        InterestListFragment created = WorkScreens.top(activity, InterestListFragment.class);
        JsonObject made = server.store.find("groups", "name", "读书会");
        assertEquals("an interest group", "i-", made.get("sid").getAsString().substring(0, 2));
        assertEquals("lina", made.get("owner").getAsString());
        Work2Testing.await("its page shows it", () -> WorkScreens.findText(created.getView(), "每月读一本书") != null);
    }

    private static void clickRow(ListView list, String text) {
        View row = WorkScreens.findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
