/*
 * Looks up the three sent-side and three received-side text views of a chat-record bubble holder
 * in its item view and stores them on the holder, after the parent binding has bound its shared
 * views; unbind reverses this.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_MERGE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_MERGE.ViewHolder target;

  @UiThread
  public XMT_CHAT_MERGE$ViewHolder_ViewBinding(XMT_CHAT_MERGE.ViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from the inflated
    // layout, so one layout must contain both the send and the receive views.
    target.sendMsgBody = Utils.findRequiredViewAsType(source, R.id.sendMsgBody, "field 'sendMsgBody'", TextView.class);
    target.sendMsgType = Utils.findRequiredViewAsType(source, R.id.sendMsgType, "field 'sendMsgType'", TextView.class);
    target.sendMsgTitle = Utils.findRequiredViewAsType(source, R.id.sendMsgTitle, "field 'sendMsgTitle'", TextView.class);
    target.receiveMsgBody = Utils.findRequiredViewAsType(source, R.id.receiveMsgBody, "field 'receiveMsgBody'", TextView.class);
    target.receiveMsgType = Utils.findRequiredViewAsType(source, R.id.receiveMsgType, "field 'receiveMsgType'", TextView.class);
    target.receiveMsgTitle = Utils.findRequiredViewAsType(source, R.id.receiveMsgTitle, "field 'receiveMsgTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_MERGE.ViewHolder target = this.target;
    // A second unbind throws, because the first call sets target to null; the parent's unbind
    // still runs last.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgBody = null;
    target.sendMsgType = null;
    target.sendMsgTitle = null;
    target.receiveMsgBody = null;
    target.receiveMsgType = null;
    target.receiveMsgTitle = null;

    super.unbind();
  }
}
