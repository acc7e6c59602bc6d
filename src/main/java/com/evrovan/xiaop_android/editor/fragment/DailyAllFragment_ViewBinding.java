/*
 * Binds the report list fragment's views. The constructor finds the list and empty-note views in
 * the inflated layout and assigns them to the fragment's fields, and unbind sets them back to
 * null.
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

public class DailyAllFragment_ViewBinding implements Unbinder {
  private DailyAllFragment target;

  @UiThread
  public DailyAllFragment_ViewBinding(DailyAllFragment target, View source) {
    this.target = target;

    // Throws with the quoted field name in the message if the id is missing or the view has
    // another type.
    target.dailyList = Utils.findRequiredViewAsType(source, R.id.dailyList, "field 'dailyList'", RecyclerView.class);
    target.emptyNoteTxt = Utils.findRequiredViewAsType(source, R.id.emptyNoteTxt, "field 'emptyNoteTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DailyAllFragment target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dailyList = null;
    target.emptyNoteTxt = null;
  }
}
