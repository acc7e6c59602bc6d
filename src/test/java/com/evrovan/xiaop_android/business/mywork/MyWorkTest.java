package com.evrovan.xiaop_android.business.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My work — the to-do list comes from the server, newest first; an item opens its web form,
 * whose page sets the native buttons through the xiaopTodoAPI bridge; tapping the decision runs
 * the page's callback, and the opinion written on the native page goes back to the page. (The
 * host's WebView runs no script: the page's calls into the bridge are made here as its script
 * would.)
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    @Test
    public void anApprovalIsDecidedAndGivenAnOpinionFromItsForm() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyWorkFragment work = openMyWork(activity);
        AppTesting.await("to-do items", () -> AppTesting.findText(work.getView(), "采购笔记本电脑") != null);
        View newest = row(AppTesting.findText(work.getView(), "采购笔记本电脑"));
        View older = row(AppTesting.findText(work.getView(), "张伟的请假申请"));
        RecyclerView list = (RecyclerView) newest.getParent();
        assertTrue("newest first", list.indexOfChild(newest) < list.indexOfChild(older));
        AppTesting.tap(newest);
        NewTodoDetailFragment detail = AppTesting.top(activity, NewTodoDetailFragment.class);
        MyWorkWebViewFragment page = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f instanceof MyWorkWebViewFragment && f.getArguments().getString("url").startsWith("http")) {
                page = (MyWorkWebViewFragment) f;
            }
        }
        assertNotNull(page);
        MyWorkWebViewFragment form = page;
        AppTesting.await("form view", () -> form.getView() != null && webView(form.getView()) != null);
        WebView web = webView(form.getView());
        XiaopTodoAPI bridge = page.xiaopTodoAPI;
        bridge.setButtons("{\"decisions\":[{\"text\":\"同意\",\"color\":\"#2B90EC\",\"callback\":\"approve\"}],\"addOpinion\":\"addOpinion\"}");
        bridge.loaded();
        AppTesting.await("the page's button", () -> AppTesting.findText(detail.getView(), "同意") != null);
        assertEquals(View.GONE, AppTesting.view(detail, R.id.loading).getVisibility());

        AppTesting.tap(AppTesting.findText(detail.getView(), "同意"));
        assertEquals("javascript:approve()", shadowOf(web).getLastLoadedUrl());

        AppTesting.tap(AppTesting.view(detail, R.id.leaveWordContainer));
        assertEquals("javascript:addOpinion()", shadowOf(web).getLastLoadedUrl());
        bridge.opinion("{\"title\":\"填写意见\",\"atable\":true,\"callback\":\"onOpinion\"}");
        TodoOpinionFragment opinion = AppTesting.top(activity, TodoOpinionFragment.class);
        ((EditText) AppTesting.view(opinion, R.id.opinion_input)).setText("同意采购");
        AppTesting.tapMenu(opinion, R.id.menuOk);
        assertEquals("javascript:onOpinion({result:\"同意采购\"})", shadowOf(web).getLastLoadedUrl());
        bridge.opinionResult(true);
        AppTesting.top(activity, NewTodoDetailFragment.class);
    }

    @Test
    public void keysTypedQuicklyInTheSearchBoxListEachMatchOnce() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyWorkFragment work = openMyWork(activity);
        MyWorkListFragment todo = work.fragmentList.get(0);
        AppTesting.await("to-do items", () -> AppTesting.findText(todo.getView(), "张伟的请假申请") != null);

        // the second key is typed before the first key's answer is shown
        EditText search = AppTesting.view(todo, R.id.text_search_hint);
        search.setText("采");
        search.append("购");
        AppTesting.await("the search's answers", () -> AppTesting.findText(todo.getView(), "张伟的请假申请") == null
                && AppTesting.findText(todo.getView(), "采购笔记本电脑") != null);
        RecyclerView list = AppTesting.view(todo, R.id.list);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += AppTesting.findText(list.getChildAt(i), "采购笔记本电脑") != null ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    /** Opens 我的工作 from the discover tab. */
    private static MyWorkFragment openMyWork(MainActivity activity) {
        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        AppTesting.await("my work row", () -> AppTesting.moduleRow(discover, "todo") != null);
        AppTesting.tap(AppTesting.moduleRow(discover, "todo"));
        return AppTesting.top(activity, MyWorkFragment.class);
    }

    /** The list row holding view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static WebView webView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
