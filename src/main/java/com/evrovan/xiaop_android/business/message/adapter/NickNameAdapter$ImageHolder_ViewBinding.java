/*
 * Binds the four image views of a NickNameAdapter.ImageHolder by resource id and clears them again
 * on unbind. The constructor fails at once if any of the four views is missing or has another
 * type, and unbind can succeed only once per binding.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class NickNameAdapter$ImageHolder_ViewBinding implements Unbinder {
  private NickNameAdapter.ImageHolder target;

  @UiThread
  public NickNameAdapter$ImageHolder_ViewBinding(NickNameAdapter.ImageHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when source lacks the id, so a layout without img0 to img3
    // cannot build a holder; img4 is not bound here.
    target.img0 = Utils.findRequiredViewAsType(source, R.id.img0, "field 'img0'", SimpleDraweeView.class);
    target.img1 = Utils.findRequiredViewAsType(source, R.id.img1, "field 'img1'", SimpleDraweeView.class);
    target.img2 = Utils.findRequiredViewAsType(source, R.id.img2, "field 'img2'", SimpleDraweeView.class);
    target.img3 = Utils.findRequiredViewAsType(source, R.id.img3, "field 'img3'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNameAdapter.ImageHolder target = this.target;
    // A second unbind call throws rather than doing nothing, because the first call already set
    // target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img0 = null;
    target.img1 = null;
    target.img2 = null;
    target.img3 = null;
  }
}
