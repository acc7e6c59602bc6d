/*
 * Wires the standard card holder's sent-side and received-side title, image and text views to its
 * fields, after the parent binding has wired its own views. unbind() clears the six fields and
 * then calls the parent's unbind(), so the parent's views are released last. A binding instance
 * can be unbound only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_SIG_RECOMMEND$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_SYS_G_SIG_RECOMMEND.ViewHolder target;

  @UiThread
  public XMT_SYS_G_SIG_RECOMMEND$ViewHolder_ViewBinding(XMT_SYS_G_SIG_RECOMMEND.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // The layout must contain all six ids, the send*Txt and receive*Txt views as TextView and both
    // image views as SimpleDraweeView, or building the holder fails. The same layout serves both
    // directions, so both sides are looked up here.
    target.sendTitleTxt = Utils.findRequiredViewAsType(source, R.id.sendTitleTxt, "field 'sendTitleTxt'", TextView.class);
    target.sendContentImg = Utils.findRequiredViewAsType(source, R.id.sendContentImg, "field 'sendContentImg'", SimpleDraweeView.class);
    target.sendContentTxt = Utils.findRequiredViewAsType(source, R.id.sendContentTxt, "field 'sendContentTxt'", TextView.class);
    target.receiveTitleTxt = Utils.findRequiredViewAsType(source, R.id.receiveTitleTxt, "field 'receiveTitleTxt'", TextView.class);
    target.receiveContentImg = Utils.findRequiredViewAsType(source, R.id.receiveContentImg, "field 'receiveContentImg'", SimpleDraweeView.class);
    target.receiveContentTxt = Utils.findRequiredViewAsType(source, R.id.receiveContentTxt, "field 'receiveContentTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_SIG_RECOMMEND.ViewHolder target = this.target;
    // A repeated unbind() finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendTitleTxt = null;
    target.sendContentImg = null;
    target.sendContentTxt = null;
    target.receiveTitleTxt = null;
    target.receiveContentImg = null;
    target.receiveContentTxt = null;

    // The parent's unbind() runs only after this class's fields are cleared, which mirrors the
    // constructor, where the parent binds first.
    super.unbind();
  }
}
