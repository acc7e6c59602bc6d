package com.evrovan.xiaop_android.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * My tasks — add a task from the list, see it listed, finish it from its swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {

    /** Opens 我的任务 from the discover tab, past its start page when that shows. */
    private static MyTaskListFragment openMyTasks(MainActivity activity) {
        MagicBoxTabNewFragment discover = AppTesting.tab(activity, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        AppTesting.await("my task row", () -> AppTesting.moduleRow(discover, "mytask") != null);
        AppTesting.tap(AppTesting.moduleRow(discover, "mytask"));
        MyTaskListFragment list = AppTesting.top(activity, MyTaskListFragment.class);
        View start = AppTesting.view(list, R.id.startBtn);
        if (start.isShown()) {
            AppTesting.tap(start);
        }
        return list;
    }

    @Test
    public void addedTaskIsListedAndFinishedFromItsSwipeMenu() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyTaskListFragment list = openMyTasks(activity);
        AppTesting.tapMenu(list, R.id.message_id_funs);

        AddNewTaskFragment add = AppTesting.top(activity, AddNewTaskFragment.class);
        ((EditText) AppTesting.view(add, R.id.taskDes)).setText("准备周会材料");
        AppTesting.tapMenu(add, R.id.menuSubmit);
        AppTesting.await("task on the server", () -> server.store.find("tasks", "name", "准备周会材料") != null);
        JsonObject task = server.store.find("tasks", "name", "准备周会材料");
        assertEquals("zhangwei", task.get("owner").getAsString());

        MyTaskListFragment back = AppTesting.top(activity, MyTaskListFragment.class);
        RecyclerView rows = AppTesting.view(back, R.id.task_list);
        AppTesting.await("task listed", () -> AppTesting.findText(rows, "准备周会材料") != null);
        SwipeMenuLayout row = (SwipeMenuLayout) rows.getChildAt(0);
        row.smoothOpenRightMenu();
        AppTesting.tap(AppTesting.findText(row, "完成"));
        AppTesting.await("task finished on the server", () -> task.get("status").getAsInt() == 1);
    }

    /** A task removed elsewhere leaves the list when the user comes back to it, and the list shows there is none. */
    @Test
    public void taskRemovedElsewhereLeavesTheListOnReturn() {
        StandInServer server = AppTesting.server();
        JsonObject task = new JsonObject();
        task.addProperty("id", server.store.nextId());
        task.addProperty("pid", 0);
        task.addProperty("name", "整理会议纪要");
        task.addProperty("owner", "zhangwei");
        task.addProperty("creater", "zhangwei");
        task.addProperty("status", 0);
        server.store.add("tasks", task);
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyTaskListFragment list = openMyTasks(activity);
        RecyclerView rows = AppTesting.view(list, R.id.task_list);
        AppTesting.await("task listed", () -> AppTesting.findText(rows, "整理会议纪要") != null);

        server.store.remove("tasks", "name", "整理会议纪要");
        AppTesting.tapMenu(list, R.id.message_id_funs);
        AppTesting.top(activity, AddNewTaskFragment.class);
        activity.onBackPressed();
        AppTesting.await("removed task gone", () -> AppTesting.findText(rows, "整理会议纪要") == null);
        assertTrue(AppTesting.view(list, R.id.nodata).isShown());
    }

    private static void seedTask(StandInServer server, String name) {
        JsonObject task = new JsonObject();
        task.addProperty("id", server.store.nextId());
        task.addProperty("pid", 0);
        task.addProperty("name", name);
        task.addProperty("owner", "zhangwei");
        task.addProperty("creater", "zhangwei");
        task.addProperty("status", 0);
        server.store.add("tasks", task);
    }

    /** Scrolling down to the last row of the first page loads the next page. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        StandInServer server = AppTesting.server();
        for (int i = 1; i <= 25; i++) {
            seedTask(server, "周任务" + i);
        }
        try {
            MainActivity activity = AppTesting.startMain("zhangwei");
            MyTaskListFragment list = openMyTasks(activity);
            RecyclerView rows = AppTesting.view(list, R.id.task_list);
            AppTesting.await("first page", () -> rows.getAdapter().getItemCount() == 20);
            rows.smoothScrollToPosition(19);
            AppTesting.await("next page", () -> rows.getAdapter().getItemCount() > 20);
        } finally {
            for (int i = 1; i <= 25; i++) {
                server.store.remove("tasks", "name", "周任务" + i);
            }
        }
    }

    /** A task finished from its swipe menu shows as done, struck through, in the list. */
    @Test
    public void finishedTaskShowsAsDone() {
        StandInServer server = AppTesting.server();
        seedTask(server, "提交报销单");
        try {
            MainActivity activity = AppTesting.startMain("zhangwei");
            MyTaskListFragment list = openMyTasks(activity);
            RecyclerView rows = AppTesting.view(list, R.id.task_list);
            AppTesting.await("task listed", () -> AppTesting.findText(rows, "提交报销单") != null);
            View row = AppTesting.findText(rows, "提交报销单");
            while (!(row instanceof SwipeMenuLayout)) {
                row = (View) row.getParent();
            }
            ((SwipeMenuLayout) row).smoothOpenRightMenu();
            AppTesting.tap(AppTesting.findText(row, "完成"));
            AppTesting.await("shown as done", () -> AppTesting.findText(rows, "提交报销单") != null
                    && (AppTesting.findText(rows, "提交报销单").getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        } finally {
            server.store.remove("tasks", "name", "提交报销单");
        }
    }

    @Test
    public void emptyOrTooLongTitlesAreRefusedWithoutARequest() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.mainFragment(activity).startFragment(AddNewTaskFragment.newInstance(0));
        AddNewTaskFragment add = AppTesting.top(activity, AddNewTaskFragment.class);
        int before = server.store.list("tasks").size();

        AppTesting.tapMenu(add, R.id.menuSubmit);
        AppTesting.await("empty title refused", () -> "请填写任务标题".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) AppTesting.view(add, R.id.taskDes)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九");
        AppTesting.tapMenu(add, R.id.menuSubmit);
        AppTesting.await("long title refused", () -> "任务标题长度超过限制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.list("tasks").size());
    }
}
