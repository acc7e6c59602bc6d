/*
 * Finds the eight views of a recent-call row in the given root view and assigns them to the
 * holder's fields, throwing if an id is absent or has another type. unbind clears the stored
 * target first and then sets every field to null. A second unbind throws, because the target is
 * already null.
 */
package com.evrovan.xiaop_android.voip.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class RecentCallAdapter$RecentCallViewHolder_ViewBinding implements Unbinder {
  private RecentCallAdapter.RecentCallViewHolder target;

  @UiThread
  public RecentCallAdapter$RecentCallViewHolder_ViewBinding(RecentCallAdapter.RecentCallViewHolder target,
      View source) {
    this.target = target;

    // The quoted text names the field in the error message, so a layout without this id reports
    // field 'rootLayout'.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
    target.callIcon = Utils.findRequiredViewAsType(source, R.id.callIcon, "field 'callIcon'", ImageView.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.nameLayout, "field 'nameLayout'", LinearLayout.class);
    target.callNameTxt = Utils.findRequiredViewAsType(source, R.id.callNameTxt, "field 'callNameTxt'", TextView.class);
    target.callDescTxt = Utils.findRequiredViewAsType(source, R.id.callDescTxt, "field 'callDescTxt'", TextView.class);
    target.callTimeTxt = Utils.findRequiredViewAsType(source, R.id.callTimeTxt, "field 'callTimeTxt'", TextView.class);
    target.callDurationTxt = Utils.findRequiredViewAsType(source, R.id.callDurationTxt, "field 'callDurationTxt'", TextView.class);
    target.detailIcon = Utils.findRequiredViewAsType(source, R.id.detailIcon, "field 'detailIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentCallAdapter.RecentCallViewHolder target = this.target;
    // This check makes unbind one-shot: a repeated call raises IllegalStateException instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;
    target.callIcon = null;
    target.nameLayout = null;
    target.callNameTxt = null;
    target.callDescTxt = null;
    target.callTimeTxt = null;
    target.callDurationTxt = null;
    target.detailIcon = null;
  }
}
