/*
 * Connects an ImageHolder to its four image views. The constructor looks up each required view by
 * id in the row view and stores it in the holder. unbind clears those fields so the holder no
 * longer holds the views, and each binding may be unbound only once.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class GrideImgAdapter$ImageHolder_ViewBinding implements Unbinder {
  private GrideImgAdapter.ImageHolder target;

  @UiThread
  public GrideImgAdapter$ImageHolder_ViewBinding(GrideImgAdapter.ImageHolder target, View source) {
    this.target = target;

    target.img0 = Utils.findRequiredViewAsType(source, R.id.img0, "field 'img0'", SimpleDraweeView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GrideImgAdapter.ImageHolder target = this.target;
    // The first unbind nulls target, so a second call ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
