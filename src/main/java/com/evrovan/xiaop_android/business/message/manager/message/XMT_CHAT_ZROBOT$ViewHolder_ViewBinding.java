/*
 * Connects the full robot message holder to its views by id: the send text, the receive text, the
 * button row and the two buttons. The constructor lets the parent binding fill the inherited
 * fields first. Unbind nulls all five fields and then calls the parent's unbind. Each lookup is
 * required, so a layout missing any of these ids fails at bind time instead of leaving a field
 * null.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_ZROBOT$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_ZROBOT.ViewHolder target;

  @UiThread
  public XMT_CHAT_ZROBOT$ViewHolder_ViewBinding(XMT_CHAT_ZROBOT.ViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.sendMsgText = Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
    target.receiveMsgText = Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
    target.buttonLayout = Utils.findRequiredViewAsType(source, R.id.buttonLayout, "field 'buttonLayout'", ViewGroup.class);
    target.firstButton = Utils.findRequiredViewAsType(source, R.id.firstButton, "field 'firstButton'", TextView.class);
    target.secondButton = Utils.findRequiredViewAsType(source, R.id.secondButton, "field 'secondButton'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_ZROBOT.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any later unbind call fails at the check above.
    this.target = null;

    target.sendMsgText = null;
    target.receiveMsgText = null;
    target.buttonLayout = null;
    target.firstButton = null;
    target.secondButton = null;

    super.unbind();
  }
}
