/*
 * Binds the send-side and receive-side emoji image views of the chat holder after the parent's
 * bindings. unbind nulls them and then delegates upward, and a second unbind throws because the
 * target reference has already been cleared.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_EMOJI$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_EMOJI.ViewHolder target;

  @UiThread
  public XMT_CHAT_EMOJI$ViewHolder_ViewBinding(XMT_CHAT_EMOJI.ViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Both image views must exist in the layout, since a missing or mistyped view makes the lookup
    // throw.
    target.sendMsgImage = Utils.findRequiredViewAsType(source, R.id.sendMsgImage, "field 'sendMsgImage'", SimpleDraweeView.class);
    target.receiveMsgImage = Utils.findRequiredViewAsType(source, R.id.receiveMsgImage, "field 'receiveMsgImage'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_EMOJI.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgImage = null;
    target.receiveMsgImage = null;

    super.unbind();
  }
}
