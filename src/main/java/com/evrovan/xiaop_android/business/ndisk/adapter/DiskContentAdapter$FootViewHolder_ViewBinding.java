/*
 * Fills the three footer fields of a FootViewHolder from its row view and clears them on unbind,
 * which throws if called a second time for the same binding.
 */
package com.evrovan.xiaop_android.business.ndisk.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class DiskContentAdapter$FootViewHolder_ViewBinding implements Unbinder {
  private DiskContentAdapter.FootViewHolder target;

  @UiThread
  public DiskContentAdapter$FootViewHolder_ViewBinding(DiskContentAdapter.FootViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws an exception naming the field if the footer layout lacks the id
    // or the view has another type.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
    target.loadingIcon = Utils.findRequiredViewAsType(source, R.id.loadingIcon, "field 'loadingIcon'", ImageView.class);
    target.loadingTxt = Utils.findRequiredViewAsType(source, R.id.loadingTxt, "field 'loadingTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiskContentAdapter.FootViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind reaches the exception
    // above.
    this.target = null;

    target.loadingLayout = null;
    target.loadingIcon = null;
    target.loadingTxt = null;
  }
}
