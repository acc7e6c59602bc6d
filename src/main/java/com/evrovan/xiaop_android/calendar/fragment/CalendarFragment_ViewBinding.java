/*
 * Binds a CalendarFragment's view fields to the views with matching ids under a root view, and
 * clears them again. The constructor looks up each field with ButterKnife's Utils, which fail with
 * a message naming the field if a required view is missing or has the wrong type. unbind nulls the
 * same seven fields. It may run once per binding, because a second call finds the target already
 * cleared and throws IllegalStateException.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.calendar.view.MonthPager;
import com.evrovan.xiaop_android.calendar.view.MonthTitleView;

public class CalendarFragment_ViewBinding implements Unbinder {
  private CalendarFragment target;

  @UiThread
  public CalendarFragment_ViewBinding(CalendarFragment target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", CoordinatorLayout.class);
    // The monthPager field is bound to the calendar_view id, and rvToDoList below to the list id.
    target.monthPager = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'monthPager'", MonthPager.class);
    target.rvToDoList = Utils.findRequiredViewAsType(source, R.id.list, "field 'rvToDoList'", RecyclerView.class);
    target.leftArrow = Utils.findRequiredViewAsType(source, R.id.month_title_left_arrow, "field 'leftArrow'", TextView.class);
    target.rightArrow = Utils.findRequiredViewAsType(source, R.id.month_title_right_arrow, "field 'rightArrow'", TextView.class);
    target.monthTitleView = Utils.findRequiredViewAsType(source, R.id.month_title, "field 'monthTitleView'", MonthTitleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarFragment target = this.target;
    // The target is copied into a local before this.target is nulled, so the fields can still be
    // cleared while a repeated call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.content = null;
    target.monthPager = null;
    target.rvToDoList = null;
    target.leftArrow = null;
    target.rightArrow = null;
    target.monthTitleView = null;
  }
}
