/*
 * Binds the three views of the forwarded-link merge row onto an XMT_CHAT_FWD.MergeViewHolder after
 * the parent binding has bound its own views. unbind clears them before handing over to the
 * parent, and a second unbind throws because target is already null.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_FWD$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_FWD.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_FWD$MergeViewHolder_ViewBinding(XMT_CHAT_FWD.MergeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if source has no view with that id or the view is of another
    // type; the quoted string names the field in that error.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_FWD.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgImage = null;
    target.msgText = null;
    target.msgTip = null;

    super.unbind();
  }
}
