/*
 * Looks up the happy_image and videoView views inside the given item view and stores them on the
 * holder's img and videoView fields, failing if either is missing or of the wrong type; unbind
 * later drops those references so the holder no longer keeps the views.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.media.widget.MiniPlayView;

public class HappyDetailImageAdapter$HappyImgHolder_ViewBinding implements Unbinder {
  private HappyDetailImageAdapter.HappyImgHolder target;

  @UiThread
  public HappyDetailImageAdapter$HappyImgHolder_ViewBinding(HappyDetailImageAdapter.HappyImgHolder target,
      View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.happy_image, "field 'img'", SimpleDraweeView.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", MiniPlayView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HappyDetailImageAdapter.HappyImgHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
    target.videoView = null;
  }
}
