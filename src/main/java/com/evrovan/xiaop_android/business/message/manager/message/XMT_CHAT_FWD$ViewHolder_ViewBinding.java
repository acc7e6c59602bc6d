/*
 * Binds the send-side and receive-side image, title and description views of the normal
 * forwarded-link row onto an XMT_CHAT_FWD.ViewHolder, after the parent binding has run. unbind
 * nulls all six fields and then calls the parent unbind. Calling unbind twice throws
 * IllegalStateException, because target is cleared on the first call.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_FWD$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_FWD.ViewHolder target;

  @UiThread
  public XMT_CHAT_FWD$ViewHolder_ViewBinding(XMT_CHAT_FWD.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Both sides are bound whatever the direction of the message, so the row layout must contain
    // all six ids or binding fails.
    target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemDes = Utils.findRequiredViewAsType(source, R.id.sendItemDes, "field 'sendItemDes'", TextView.class);
    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_FWD.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so a repeated unbind is caught by the null check above
    // rather than touching stale fields.
    this.target = null;

    target.sendItemImg = null;
    target.sendItemTitle = null;
    target.sendItemDes = null;
    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemDes = null;

    super.unbind();
  }
}
