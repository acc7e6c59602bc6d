/*
 * Binds CalendarListFragment's calendarList field to the RecyclerView with id list under the given
 * root view, and nulls it on unbind. A second unbind throws IllegalStateException, because the
 * first one cleared the target.
 */
package com.evrovan.xiaop_android.calendar.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class CalendarListFragment_ViewBinding implements Unbinder {
  private CalendarListFragment target;

  @UiThread
  public CalendarListFragment_ViewBinding(CalendarListFragment target, View source) {
    this.target = target;

    target.calendarList = Utils.findRequiredViewAsType(source, R.id.list, "field 'calendarList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.calendarList = null;
  }
}
