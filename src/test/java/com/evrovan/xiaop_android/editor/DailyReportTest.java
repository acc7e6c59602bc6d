package com.evrovan.xiaop_android.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.editor.activity.MemoEditActivity;
import com.evrovan.xiaop_android.editor.fragment.DailyAllFragment;
import com.evrovan.xiaop_android.editor.fragment.DailyEditFragment;
import com.evrovan.xiaop_android.editor.fragment.DailyMainFragment;
import com.evrovan.xiaop_android.editor.fragment.MemoEditFragment;
import com.evrovan.xiaop_android.editor.widget.RichEditor;
import com.evrovan.xiaop_android.myfavor.FavoritesTest;
import com.evrovan.xiaop_android.myfavor.fragment.FavorListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

import standin.server.StandInServer;

/**
 * The daily report — written in the rich-text editor (assets/editor/editor.html; the host
 * WebView runs no script, so the page's answer is given through the editor's own bridge), then
 * published with the toolbar's 发布 and listed on the daily pages' 全部 tab; a memo written in the same editor
 * (新建备忘录 on the favourites page) is kept
 * as a memo favourite when the editor is left.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    /** What editor.html hands the app for its content (RE.getHtmlTextImages). */
    static void pageAnswers(RichEditor editor, String text) throws Exception {
        Object bridge = shadowOf(editor).getJavascriptInterface("RichEditorBridge");
        Method onGet = bridge.getClass().getMethod("onGet", String.class);
        onGet.setAccessible(true);
        JsonObject content = new JsonObject();
        content.addProperty("html", "<p>" + text + "</p>");
        content.addProperty("text", text);
        content.add("images", new com.google.gson.JsonArray());
        onGet.invoke(bridge, content.toString());
        AppTesting.idle();
    }

    @Test
    public void writtenReportIsPublished() throws Exception {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        // the "me" tab's 工作简报 row
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("the module's row", () -> AppTesting.moduleRow(me, "workreport") != null);
        AppTesting.tap(AppTesting.moduleRow(me, "workreport"));
        MemoEditActivity activity = AppTesting.launch(MemoEditActivity.class);
        DailyEditFragment edit = (DailyEditFragment) activity.getTopFragment();
        RichEditor editor = AppTesting.view(edit, R.id.richEditor);
        assertEquals("file:///android_asset/editor/editor.html", shadowOf(editor).getLastLoadedUrl());

        pageAnswers(editor, "完成了接口联调");
        // the toolbar's 发布 button
        Toolbar toolbar = AppTesting.view(edit, R.id.toolbar);
        AppTesting.tap(toolbar.getMenu().findItem(R.id.menu_publish).getActionView());
        AppTesting.await("report on the server", () -> !server.store.findAll("journals", "owner", "zhangwei").isEmpty());
        List<JsonObject> mine = server.store.findAll("journals", "owner", "zhangwei");
        assertTrue(mine.get(0).get("moadescs").getAsString().contains("完成了接口联调"));
        AppTesting.await("daily pages", () -> activity.getTopFragment() instanceof DailyMainFragment);
        // the 全部 tab lists it
        DailyMainFragment daily = AppTesting.top(activity, DailyMainFragment.class);
        Fragment all = daily.getChildFragmentManager().getFragments().stream().filter(f -> f instanceof DailyAllFragment).findFirst().get();
        AppTesting.await("listed under 全部", () -> AppTesting.findText(all.getView(), "完成了接口联调") != null);
        assertNotNull("the row names the writer's department", AppTesting.findText(all.getView(), "研发中心/移动组"));
    }

    @Test
    public void memoIsKeptWhenLeavingTheEditor() throws Exception {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        int before = server.store.findAll("favors", "uid", "zhangwei").size();
        // 新建备忘录 on the favourites page's toolbar
        FavorListFragment favourites = FavoritesTest.openFavourites(main);
        AppTesting.tap(AppTesting.view(favourites, R.id.addMemo));
        MemoEditActivity activity = AppTesting.launch(MemoEditActivity.class);
        MemoEditFragment memo = (MemoEditFragment) activity.getTopFragment();
        pageAnswers(AppTesting.view(memo, R.id.richEditor), "周五带电脑充电器");
        activity.onBackPressed();
        AppTesting.await("memo kept", () -> server.store.findAll("favors", "uid", "zhangwei").size() > before);
        List<JsonObject> favors = server.store.findAll("favors", "uid", "zhangwei");
        JsonObject kept = favors.get(favors.size() - 1);
        assertEquals(7, kept.get("stype").getAsInt());
        assertTrue(kept.get("content").getAsString().contains("周五带电脑充电器"));
    }
}
