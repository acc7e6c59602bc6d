/*
 * Assigns the reply fragment's list view from the inflated layout and clears it on unbind,
 * throwing if unbind is called twice.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class LeaveWordsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private LeaveWordsFragment target;

  @UiThread
  public LeaveWordsFragment_ViewBinding(LeaveWordsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
  }

  @Override
  public void unbind() {
    LeaveWordsFragment target = this.target;
    // The target is nulled on the first unbind, so a repeat call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;

    super.unbind();
  }
}
