/*
 * Butter Knife view binding for the real-location message row. The constructor first lets the
 * parent binding attach the shared views, then finds the three text views in the row, failing if
 * any is missing. unbind clears this holder's references and then the parent's, so the same
 * binding can be released only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_REAL_LOCATION$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_REAL_LOCATION.ViewHolder target;

  @UiThread
  public XMT_CHAT_REAL_LOCATION$ViewHolder_ViewBinding(XMT_CHAT_REAL_LOCATION.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.locationEndNoteTxt = Utils.findRequiredViewAsType(source, R.id.locationEndNoteTxt, "field 'locationEndNoteTxt'", TextView.class);
    target.sendMsgText = Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
    target.receiveMsgText = Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_REAL_LOCATION.ViewHolder target = this.target;
    // A second unbind call fails here because target was already set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationEndNoteTxt = null;
    target.sendMsgText = null;
    target.receiveMsgText = null;

    super.unbind();
  }
}
