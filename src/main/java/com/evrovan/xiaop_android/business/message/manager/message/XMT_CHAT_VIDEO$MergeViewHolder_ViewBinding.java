/*
 * Binds the merge-layout video holder's image, play icon, label text, duration text and progress
 * ring to their views, and releases them again. The parent binding handles the inherited fields
 * first in the constructor and last in unbind, so the two calls stay paired.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_CHAT_VIDEO$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_VIDEO.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_VIDEO$MergeViewHolder_ViewBinding(XMT_CHAT_VIDEO.MergeViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws, naming the field, when the id is missing from the inflated layout, so
    // the merge layout must contain all five ids.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.playVideo = Utils.findRequiredViewAsType(source, R.id.playVideo, "field 'playVideo'", ImageView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
    target.donut_progress = Utils.findRequiredViewAsType(source, R.id.donut_progress, "field 'donut_progress'", ImageLoadingView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_VIDEO.MergeViewHolder target = this.target;
    // A second unbind call throws, because target is cleared here before the fields are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgImage = null;
    target.playVideo = null;
    target.msgText = null;
    target.msgTip = null;
    target.donut_progress = null;

    super.unbind();
  }
}
