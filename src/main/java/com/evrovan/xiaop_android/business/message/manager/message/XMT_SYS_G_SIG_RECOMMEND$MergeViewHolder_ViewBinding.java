/*
 * Wires the merge-layout card holder's three views to its msgImage, msgText and msgTip fields,
 * after the parent binding has wired its own views. unbind() clears those fields and then hands
 * off to the parent so it can clear its own.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_SIG_RECOMMEND$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_SYS_G_SIG_RECOMMEND.MergeViewHolder target;

  @UiThread
  public XMT_SYS_G_SIG_RECOMMEND$MergeViewHolder_ViewBinding(XMT_SYS_G_SIG_RECOMMEND.MergeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup requires a view with this id and this type in source, so a layout without
    // msgImage, msgText or msgTip fails when the holder is built, not later when the field is
    // used.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_SIG_RECOMMEND.MergeViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second unbind() always hits this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgImage = null;
    target.msgText = null;
    target.msgTip = null;

    super.unbind();
  }
}
