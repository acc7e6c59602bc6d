/*
 * Binds AdFragment's views. It looks up the ad image view and the skip button in the source view,
 * failing if either is absent, and routes button clicks to jumpOver through a debouncing listener.
 * unbind may run only once: it clears the fragment's image field and the click listener, and
 * throws if the bindings were already cleared.
 */
package com.evrovan.xiaop_android.business.ad.controllers;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class AdFragment_ViewBinding implements Unbinder {
  private AdFragment target;

  private View jumpOverBtnView;

  @UiThread
  public AdFragment_ViewBinding(final AdFragment target, View source) {
    this.target = target;

    View view;
    target.adImgView = Utils.findRequiredViewAsType(source, R.id.adimg, "field 'adImgView'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.jumpOverBtn, "method 'jumpOver'");
    jumpOverBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpOver();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adImgView = null;

    jumpOverBtnView.setOnClickListener(null);
    jumpOverBtnView = null;
  }
}
