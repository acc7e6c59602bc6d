package com.evrovan.xiaop_android.business.mywork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.mywork.jsinterface.XiaopTodoAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: my work — the to-do list comes from the server, newest first; an item opens its web form,
 * whose page drives the native screen through the xiaopTodoAPI bridge (its buttons, its opinion
 * page).
 */
@RunWith(RobolectricTestRunner.class)
public class MyWorkTest {

    @Test
    public void todoListOpensTheFormWhosePageSetsButtonsAndAsksForAnOpinion() {
        MainActivity activity = AppTesting.startMain("zhangwei");
        MyWorkFragment work = AppTesting.openModule(activity, "todo", MyWorkFragment.class);
        AppTesting.await("to-do items", () -> AppTesting.findText(work.getView(), "采购笔记本电脑") != null);
        View newest = row(AppTesting.findText(work.getView(), "采购笔记本电脑"));
        View older = row(AppTesting.findText(work.getView(), "张伟的请假申请"));
        RecyclerView list = (RecyclerView) newest.getParent();
        assertTrue("newest first", list.indexOfChild(newest) < list.indexOfChild(older));
        newest.performClick();
        NewTodoDetailFragment detail = AppTesting.top(activity, NewTodoDetailFragment.class);
        MyWorkWebViewFragment page = null;
        for (Fragment f : detail.getChildFragmentManager().getFragments()) {
            if (f instanceof MyWorkWebViewFragment) {
                page = (MyWorkWebViewFragment) f;
                break;
            }
        }
        assertNotNull(page);
        XiaopTodoAPI bridge = page.xiaopTodoAPI;
        bridge.setButtons("{\"decisions\":[{\"text\":\"同意\",\"color\":\"#2B90EC\",\"callback\":\"approve\"}],\"addOpinion\":\"addOpinion\"}");
        bridge.loaded();
        AppTesting.await("the page's button", () -> AppTesting.findText(detail.getView(), "同意") != null);
        assertEquals(View.GONE, AppTesting.view(detail, R.id.loading).getVisibility());

        bridge.opinion("{\"title\":\"填写意见\",\"atable\":true,\"callback\":\"onOpinion\"}");
        AppTesting.top(activity, TodoOpinionFragment.class);
    }

    /** The list row holding view. */
    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
