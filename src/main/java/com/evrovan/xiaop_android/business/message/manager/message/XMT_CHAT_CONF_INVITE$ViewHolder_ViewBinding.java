/*
 * Looks up the ten views of a conference-invite row by id, five for the sender card and five for
 * the receiver card, and stores them on the holder. unbind releases the same ten. The parent
 * binding runs first in the constructor and last in unbind, so inherited views are bound before
 * these fields and cleared after them.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_CONF_INVITE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  /**
   * Holder being filled; it stays set until unbind nulls it.
   */
  private XMT_CHAT_CONF_INVITE.ViewHolder target;

  @UiThread
  public XMT_CHAT_CONF_INVITE$ViewHolder_ViewBinding(XMT_CHAT_CONF_INVITE.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the id is absent or the view has another type. Both the send and
    // receive variants must therefore exist in the same row layout, even though only one of them
    // is filled per message.
    target.sendDescLayout = Utils.findRequiredViewAsType(source, R.id.sendDescLayout, "field 'sendDescLayout'", RelativeLayout.class);
    target.sendItemBgView = Utils.findRequiredViewAsType(source, R.id.sendItemBgView, "field 'sendItemBgView'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendRoomTxt = Utils.findRequiredViewAsType(source, R.id.sendRoomTxt, "field 'sendRoomTxt'", TextView.class);
    target.sendItemEnterTxt = Utils.findRequiredViewAsType(source, R.id.sendItemEnterTxt, "field 'sendItemEnterTxt'", TextView.class);
    target.receiveDescLayout = Utils.findRequiredViewAsType(source, R.id.receiveDescLayout, "field 'receiveDescLayout'", RelativeLayout.class);
    target.receiveItemBgView = Utils.findRequiredViewAsType(source, R.id.receiveItemBgView, "field 'receiveItemBgView'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveRoomTxt = Utils.findRequiredViewAsType(source, R.id.receiveRoomTxt, "field 'receiveRoomTxt'", TextView.class);
    target.receiveItemEnterTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemEnterTxt, "field 'receiveItemEnterTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_CONF_INVITE.ViewHolder target = this.target;
    // Clearing the reference before nulling the fields makes a repeated unbind throw rather than
    // clear a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendDescLayout = null;
    target.sendItemBgView = null;
    target.sendItemTitle = null;
    target.sendRoomTxt = null;
    target.sendItemEnterTxt = null;
    target.receiveDescLayout = null;
    target.receiveItemBgView = null;
    target.receiveItemTitle = null;
    target.receiveRoomTxt = null;
    target.receiveItemEnterTxt = null;

    super.unbind();
  }
}
