package com.evrovan.xiaop_android.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.interest.InterestGroupTest;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomDetailFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Global search, from the message tab's search icon — typing a name lists the matching colleague and group from the
 * server; a meeting-room hit opens the room's page; 搜一搜's hits (a service account's article, a feed post, an interest
 * group's article) open what they found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void typedKeyListsMatchingPeopleAndGroupsFromTheServer() throws Exception {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MessageTabFragment messages = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        AppTesting.tapMenu(messages, R.id.message_id_search);
        SearchFragment search = AppTesting.top(activity, SearchFragment.class);

        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText("移动组");
        AppTesting.await("group hit", () -> AppTesting.findText(search.getView(), "移动组讨论") != null);
        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText("李娜");
        AppTesting.await("colleague hit", () -> AppTesting.findText(search.getView(), "李娜") != null);
        assertNull("the earlier group hit is replaced", AppTesting.findText(search.getView(), "移动组讨论"));

        // a meeting-room hit opens that room's page
        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText("会议");
        AppTesting.await("room hit", () -> AppTesting.findText(search.getView(), "A301") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(search.getView(), "A301")));
        MeetingRoomDetailFragment room = AppTesting.top(activity, MeetingRoomDetailFragment.class);
        AppTesting.await("the room's page", () -> AppTesting.findText(room.getView(), "A301 会议室") != null);

        // 搜一搜 finds a service account's article, in a row a user can tap
        room.pop();
        ((EditText) AppTesting.view(search, R.id.toolbarEdit)).setText("体检");
        AppTesting.await("搜一搜 offered", () -> AppTesting.findText(search.getView(), "搜一搜 体检") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(search.getView(), "搜一搜 体检")));
        View screen = activity.getWindow().getDecorView();
        AppTesting.await("article hit", () -> AppTesting.findText(screen, "年度体检安排") != null);
        View article = AppTesting.clickable(AppTesting.findText(screen, "年度体检安排"));
        assertEquals("the row's tap target holds the article", R.id.contentLayout, article.getId());
        AppTesting.tap(article);
        WebViewFragment page = AppTesting.top(activity, WebViewFragment.class);
        String url = ((WebView) page.mWebView).getUrl();
        assertEquals("the article's page", AppTesting.server().baseUrl() + "/moa/sylla/pubno/article?code=a1001", url);
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue("the page holds the article", new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("体检前一天晚上十点后禁食"));
        }

        // 搜一搜 finds a feed post and an interest group's article; each row opens what it found
        page.pop();
        InterestGroupTest.seed(AppTesting.server(), "i-9201", "茶友小组", 9202, "下午茶推荐", "三楼的红茶不错", "lina");
        SearchFragment more = AppTesting.top(activity, SearchFragment.class);
        ((EditText) AppTesting.view(more, R.id.toolbarEdit)).setText("下午茶");
        AppTesting.await("post and article hits", () -> AppTesting.findText(screen, "晚霞") != null && AppTesting.findText(screen, "茶友小组") != null);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(screen, "晚霞")));
        HappyDetailFragment post = AppTesting.top(activity, HappyDetailFragment.class);
        AppTesting.await("the post", () -> AppTesting.findText(post.getView(), "周五下午茶，大家来三楼！") != null);
        post.pop();
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(AppTesting.top(activity, SearchFragment.class).getView(), "茶友小组")));
        InterestDetailFragment tiezi = AppTesting.top(activity, InterestDetailFragment.class);
        AppTesting.await("the article", () -> AppTesting.findText(tiezi.getView(), "三楼的红茶不错") != null);
    }
}
