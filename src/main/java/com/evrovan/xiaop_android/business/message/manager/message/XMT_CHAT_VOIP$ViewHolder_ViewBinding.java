/*
 * Binds the sent-side and received-side text views of the voice-call chat holder and clears them
 * on unbind. It layers on the parent binding, which binds first and unbinds last. A second unbind
 * throws IllegalStateException instead of doing nothing.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_VOIP$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_VOIP.ViewHolder target;

  @UiThread
  public XMT_CHAT_VOIP$ViewHolder_ViewBinding(XMT_CHAT_VOIP.ViewHolder target, View source) {
    super(target, source);
    this.target = target;

    // Both ids must exist in the inflated layout as TextViews, or binding fails with a message
    // naming the missing field.
    target.sendMsgText = Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
    target.receiveMsgText = Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_VOIP.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgText = null;
    target.receiveMsgText = null;

    super.unbind();
  }
}
