/*
 * Looks up the eight views of the event row holder, once the parent binding has bound its own
 * fields. For each of the sent and received sides these are an image, a title, a count and a
 * description. findRequiredViewAsType fails when an id is missing from the inflated layout or has
 * the wrong view type, so item_conversation_msg_event must contain all eight ids. unbind drops the
 * holder reference first, so a second call throws IllegalStateException; it then nulls each field
 * and lets the parent clear its own.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_ENENT$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_SYS_G_ENENT.ViewHolder target;

  @UiThread
  public XMT_SYS_G_ENENT$ViewHolder_ViewBinding(XMT_SYS_G_ENENT.ViewHolder target, View source) {
    // The parent binds first, so the fields of MessageCanSendByUser.ViewHolder are set before the
    // event-specific views below.
    super(target, source);

    this.target = target;

    target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemNumTxt = Utils.findRequiredViewAsType(source, R.id.sendItemNumTxt, "field 'sendItemNumTxt'", TextView.class);
    target.sendItemDescTxt = Utils.findRequiredViewAsType(source, R.id.sendItemDescTxt, "field 'sendItemDescTxt'", TextView.class);
    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemNumTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemNumTxt, "field 'receiveItemNumTxt'", TextView.class);
    target.receiveItemDescTxt = Utils.findRequiredViewAsType(source, R.id.receiveItemDescTxt, "field 'receiveItemDescTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_ENENT.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendItemImg = null;
    target.sendItemTitle = null;
    target.sendItemNumTxt = null;
    target.sendItemDescTxt = null;
    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemNumTxt = null;
    target.receiveItemDescTxt = null;

    super.unbind();
  }
}
