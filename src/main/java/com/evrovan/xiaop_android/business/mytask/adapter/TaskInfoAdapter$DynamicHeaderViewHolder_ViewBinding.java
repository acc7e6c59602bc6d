/*
 * Fills the taskTitle field of a DynamicHeaderViewHolder from the given view and clears it again
 * on unbind. The lookup throws if the layout has no taskTitle view or that view is not a TextView.
 */
package com.evrovan.xiaop_android.business.mytask.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class TaskInfoAdapter$DynamicHeaderViewHolder_ViewBinding implements Unbinder {
  private TaskInfoAdapter.DynamicHeaderViewHolder target;

  @UiThread
  public TaskInfoAdapter$DynamicHeaderViewHolder_ViewBinding(
      TaskInfoAdapter.DynamicHeaderViewHolder target, View source) {
    this.target = target;

    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.taskTitle, "field 'taskTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoAdapter.DynamicHeaderViewHolder target = this.target;
    // unbind may run only once, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskTitle = null;
  }
}
