package com.evrovan.xiaop_android.mytask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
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
        StandInServer server = WorkScreens.server();
        MainActivity activity = WorkScreens.startMain("zhangwei");
        WorkScreens.openModule(activity, "mytask");
        MyTaskListFragment list = WorkScreens.top(activity, MyTaskListFragment.class);
        View start = WorkScreens.view(list, R.id.startBtn);
        if (start.isShown()) {
            start.performClick();
        }
        list.mToolbar.getMenu().performIdentifierAction(R.id.message_id_funs, 0);

        AddNewTaskFragment add = WorkScreens.top(activity, AddNewTaskFragment.class);
        ((EditText) WorkScreens.view(add, R.id.taskDes)).setText("准备周会材料");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        WorkScreens.await("task on the server", () -> server.store.find("tasks", "name", "准备周会材料") != null);
        JsonObject task = server.store.find("tasks", "name", "准备周会材料");
        assertEquals("zhangwei", task.get("owner").getAsString());

        MyTaskListFragment back = WorkScreens.top(activity, MyTaskListFragment.class);
        RecyclerView rows = WorkScreens.view(back, R.id.task_list);
        WorkScreens.await("task listed", () -> WorkScreens.findText(rows, "准备周会材料") != null);
        SwipeMenuLayout row = (SwipeMenuLayout) rows.getChildAt(0);
        row.smoothOpenRightMenu();
        View finish = WorkScreens.findText(row, "完成");
        assertNotNull(finish);
        finish.performClick();
        WorkScreens.await("task finished on the server", () -> task.get("status").getAsInt() == 1);
    }

    @Test
    public void emptyOrTooLongTitlesAreRefusedWithoutARequest() {
        StandInServer server = WorkScreens.server();
        MainActivity activity = WorkScreens.startMain("zhangwei");
        WorkScreens.mainFragment(activity).startFragment(AddNewTaskFragment.newInstance(0));
        AddNewTaskFragment add = WorkScreens.top(activity, AddNewTaskFragment.class);
        int before = server.store.list("tasks").size();

        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        WorkScreens.await("empty title refused", () -> "请填写任务标题".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) WorkScreens.view(add, R.id.taskDes)).setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一二三四五六七八九");
        add.mToolbar.getMenu().performIdentifierAction(R.id.menuSubmit, 0);
        WorkScreens.await("long title refused", () -> "任务标题长度超过限制".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, server.store.list("tasks").size());
    }
}
