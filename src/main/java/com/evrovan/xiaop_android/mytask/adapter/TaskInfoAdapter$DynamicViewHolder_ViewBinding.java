/*
 * Fills a DynamicViewHolder's three TextView fields from the inflated activity row and clears them
 * on unbind. Each lookup is required, so an id missing from the layout makes the constructor throw
 * with the quoted field description instead of leaving a null field. unbind nulls its own target
 * first, so it can run only once; a second call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.mytask.adapter;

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
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.createruid = null;
    target.dynamicTxt = null;
    target.dynamicTime = null;
  }
}
