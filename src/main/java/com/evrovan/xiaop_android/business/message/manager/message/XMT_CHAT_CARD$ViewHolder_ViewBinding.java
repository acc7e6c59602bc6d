/*
 * Binds the six card views, the send and receive title, image and text, onto
 * XMT_CHAT_CARD.ViewHolder. It does so after the parent binding has filled the inherited fields.
 * unbind clears these fields and then lets the parent clear its own.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_CARD$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  /**
   * Held until unbind; a null value marks the bindings as already cleared.
   */
  private XMT_CHAT_CARD.ViewHolder target;

  @UiThread
  public XMT_CHAT_CARD$ViewHolder_ViewBinding(XMT_CHAT_CARD.ViewHolder target, View source) {
    // The parent binds the inherited holder fields before this class adds the card views.
    super(target, source);

    this.target = target;

    // Each lookup fails at construction if the id is missing from the layout or has a different
    // view type.
    target.sendTitleTxt = Utils.findRequiredViewAsType(source, R.id.sendTitleTxt, "field 'sendTitleTxt'", TextView.class);
    target.sendContentImg = Utils.findRequiredViewAsType(source, R.id.sendContentImg, "field 'sendContentImg'", SimpleDraweeView.class);
    target.sendContentTxt = Utils.findRequiredViewAsType(source, R.id.sendContentTxt, "field 'sendContentTxt'", TextView.class);
    target.receiveTitleTxt = Utils.findRequiredViewAsType(source, R.id.receiveTitleTxt, "field 'receiveTitleTxt'", TextView.class);
    target.receiveContentImg = Utils.findRequiredViewAsType(source, R.id.receiveContentImg, "field 'receiveContentImg'", SimpleDraweeView.class);
    target.receiveContentTxt = Utils.findRequiredViewAsType(source, R.id.receiveContentTxt, "field 'receiveContentTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_CARD.ViewHolder target = this.target;
    // A second unbind throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendTitleTxt = null;
    target.sendContentImg = null;
    target.sendContentTxt = null;
    target.receiveTitleTxt = null;
    target.receiveContentImg = null;
    target.receiveContentTxt = null;

    // The parent's fields are released only after this class has dropped its own.
    super.unbind();
  }
}
