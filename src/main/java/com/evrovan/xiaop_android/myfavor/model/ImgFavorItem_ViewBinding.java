/*
 * Connects an ImgFavorItem to its inflated layout. The parent binding runs first, then msgImage is
 * looked up and cast to a SimpleDraweeView for the img field. That view also gets a debounced
 * click listener that calls onImageClick, and unbind undoes all of this before the parent's
 * unbind.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ImgFavorItem_ViewBinding extends CommonMessageFavorItem_ViewBinding {
  private ImgFavorItem target;

  /**
   * Kept so that unbind can detach the click listener from the same view.
   */
  private View imageClickView;

  @UiThread
  public ImgFavorItem_ViewBinding(final ImgFavorItem target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.msgImage, "field 'img' and method 'onImageClick'");
    target.img = Utils.castView(view, R.id.msgImage, "field 'img'", SimpleDraweeView.class);
    imageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
  }

  @Override
  public void unbind() {
    ImgFavorItem target = this.target;
    // A second unbind fails fast, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;

    imageClickView.setOnClickListener(null);
    imageClickView = null;

    super.unbind();
  }
}
