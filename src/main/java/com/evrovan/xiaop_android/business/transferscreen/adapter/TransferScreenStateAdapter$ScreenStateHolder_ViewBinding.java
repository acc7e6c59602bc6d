/*
 * Connects a ScreenStateHolder's six view fields to the views of one inflated row, and clears them
 * later. The constructor looks up each id under source. The lookups throw if an id is missing, and
 * the typed lookups also throw if the view is not of the given class. unbind nulls the fields and
 * the target, so a second call fails the guard.
 */
package com.evrovan.xiaop_android.business.transferscreen.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class TransferScreenStateAdapter$ScreenStateHolder_ViewBinding implements Unbinder {
  private TransferScreenStateAdapter.ScreenStateHolder target;

  @UiThread
  public TransferScreenStateAdapter$ScreenStateHolder_ViewBinding(
      TransferScreenStateAdapter.ScreenStateHolder target, View source) {
    this.target = target;

    target.topLine = Utils.findRequiredView(source, R.id.topLine, "field 'topLine'");
    target.disconnectTxt = Utils.findRequiredViewAsType(source, R.id.disconnectTxt, "field 'disconnectTxt'", TextView.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.iconImg, "field 'iconImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.timeTxt = Utils.findRequiredViewAsType(source, R.id.timeTxt, "field 'timeTxt'", TextView.class);
    target.bottomLine = Utils.findRequiredView(source, R.id.bottomLine, "field 'bottomLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferScreenStateAdapter.ScreenStateHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the guard above.
    this.target = null;

    target.topLine = null;
    target.disconnectTxt = null;
    target.iconImg = null;
    target.nameTxt = null;
    target.timeTxt = null;
    target.bottomLine = null;
  }
}
