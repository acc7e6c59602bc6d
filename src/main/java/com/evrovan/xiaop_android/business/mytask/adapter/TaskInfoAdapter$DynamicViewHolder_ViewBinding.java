/*
 * Fills the three TextView fields of a DynamicViewHolder, creator name, activity text and time,
 * from its row view and clears them on unbind. No click handlers are bound here. A missing id or a
 * view of another type makes the lookup throw, so construction fails at once and not later in the
 * adapter.
 */
package com.evrovan.xiaop_android.business.mytask.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class TaskInfoAdapter$DynamicViewHolder_ViewBinding implements Unbinder {
  private TaskInfoAdapter.DynamicViewHolder target;

  @UiThread
  public TaskInfoAdapter$DynamicViewHolder_ViewBinding(TaskInfoAdapter.DynamicViewHolder target,
      View source) {
    this.target = target;

    target.createruid = Utils.findRequiredViewAsType(source, R.id.createruid, "field 'createruid'", TextView.class);
    target.dynamicTxt = Utils.findRequiredViewAsType(source, R.id.dynamicTxt, "field 'dynamicTxt'", TextView.class);
    target.dynamicTime = Utils.findRequiredViewAsType(source, R.id.dynamicTime, "field 'dynamicTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskInfoAdapter.DynamicViewHolder target = this.target;
    // unbind may run only once; a second call throws because target is now null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.createruid = null;
    target.dynamicTxt = null;
    target.dynamicTime = null;
  }
}
