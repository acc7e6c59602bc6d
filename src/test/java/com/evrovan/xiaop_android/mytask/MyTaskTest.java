package com.evrovan.xiaop_android.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.google.gson.JsonObject;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Job 7: my tasks — add a task from the list, see it listed, finish it from its swipe menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTaskTest {

    @Test
    public void addedTaskIsListedAndFinishedFromItsSwipeMenu() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyTaskListFragment list = AppTesting.openModule(activity, "mytask", MyTaskListFragment.class);
        View start = AppTesting.view(list, R.id.startBtn);
        if (start.isShown()) {
            start.performClick();
        }
        list.mToolbar.getMenu().performIdentifierAction(R.id.message_id_funs, 0);

        AddNewTaskFragment add = AppTesting.top(activity, AddNewTaskFragment.class);
        ((EditText) AppTesting.view(add, R.id.taskDes)).setText("准备周会材料");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        AppTesting.await("task on the server", () -> server.store.find("tasks", "name", "准备周会材料") != null);
        JsonObject task = server.store.find("tasks", "name", "准备周会材料");
        assertEquals("zhangwei", task.get("owner").getAsString());

        MyTaskListFragment back = AppTesting.top(activity, MyTaskListFragment.class);
        RecyclerView rows = AppTesting.view(back, R.id.task_list);
        AppTesting.await("task listed", () -> AppTesting.findText(rows, "准备周会材料") != null);
        SwipeMenuLayout row = (SwipeMenuLayout) rows.getChildAt(0);
        row.smoothOpenRightMenu();
        View finish = AppTesting.findText(row, "完成");
        assertNotNull(finish);
        finish.performClick();
        AppTesting.await("task finished on the server", () -> task.get("status").getAsInt() == 1);
    }

    @Test
    public void emptyOrTooLongTitlesAreRefusedWithoutARequest() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        AppTesting.mainFragment(activity).startFragment(AddNewTaskFragment.newInstance(0));
        AddNewTaskFragment add = AppTesting.top(activity, AddNewTaskFragment.class);
        int before = server.store.list("tasks").size();

        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        AppTesting.await("empty title refused", () -> "请填写任务标题".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) AppTesting.view(add, R.id.taskDes)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        AppTesting.await("long title refused", () -> "任务标题长度超过限制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.list("tasks").size());
    }
}
