/*
 * Binds five views of a VideoFavorItem's layout to its fields after the parent binding has bound
 * the shared ones. Unlike the image and voice bindings, it attaches no click listener, because the
 * item sets its own in show().
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class VideoFavorItem_ViewBinding extends CommonMessageFavorItem_ViewBinding {
  private VideoFavorItem target;

  @UiThread
  public VideoFavorItem_ViewBinding(VideoFavorItem target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, so the layout must
    // contain all five ids.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.videoPlayIcon = Utils.findRequiredViewAsType(source, R.id.playVideo, "field 'videoPlayIcon'", ImageView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
    target.donutProgress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donutProgress'", ImageLoadingView.class);
  }

  @Override
  public void unbind() {
    VideoFavorItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // This class nulls its own fields before super.unbind clears the parent's, the reverse of the
    // constructor's order.
    target.msgImage = null;
    target.videoPlayIcon = null;
    target.msgText = null;
    target.msgTip = null;
    target.donutProgress = null;

    super.unbind();
  }
}
