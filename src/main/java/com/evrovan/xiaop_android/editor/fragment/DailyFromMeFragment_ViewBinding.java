/*
 * Binds the report list and the empty-note text into DailyFromMeFragment; each lookup throws if
 * its id is missing or the view has the wrong type. unbind clears both fields and the target.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DailyFromMeFragment_ViewBinding implements Unbinder {
  private DailyFromMeFragment target;

  @UiThread
  public DailyFromMeFragment_ViewBinding(DailyFromMeFragment target, View source) {
    this.target = target;

    target.dailyList = Utils.findRequiredViewAsType(source, R.id.dailyList, "field 'dailyList'", RecyclerView.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyFromMeFragment target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dailyList = null;
    target.emptyNoteTxt = null;
  }
}
