/*
 * Binds the chat-row file card onto a ViewHolder after the parent binding has set up the shared
 * views. There are two sets of four views, icon, title and two description lines, one for the sent
 * side and one for the received side. unbind runs the same steps in reverse: it nulls this class's
 * eight fields first and then calls the parent's unbind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_CLOUD_DISK_FILE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_CLOUD_DISK_FILE.ViewHolder target;

  @UiThread
  public XMT_CHAT_CLOUD_DISK_FILE$ViewHolder_ViewBinding(XMT_CHAT_CLOUD_DISK_FILE.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    // Both sides are looked up whatever the message direction, so the inflated layout must contain
    // all eight ids or construction throws with the field name.
    target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemDes = Utils.findRequiredViewAsType(source, R.id.sendItemDes, "field 'sendItemDes'", TextView.class);
    target.sendItemDes2 = Utils.findRequiredViewAsType(source, R.id.sendItemDes2, "field 'sendItemDes2'", TextView.class);
    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
    target.receiveItemDes2 = Utils.findRequiredViewAsType(source, R.id.receiveItemDes2, "field 'receiveItemDes2'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_CLOUD_DISK_FILE.ViewHolder target = this.target;
    // target is nulled on the first unbind, so calling unbind again on the same binding throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendItemImg = null;
    target.sendItemTitle = null;
    target.sendItemDes = null;
    target.sendItemDes2 = null;
    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemDes = null;
    target.receiveItemDes2 = null;

    super.unbind();
  }
}
