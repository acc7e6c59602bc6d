/*
 * Looks up the two divider lines and the label of the new-message note holder in its item view and
 * stores them on the holder. Unbind nulls all three fields; a second unbind throws, because the
 * first call clears target.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_NEW_MSG_NOTE$ViewHolder_ViewBinding implements Unbinder {
  private XMT_CHAT_NEW_MSG_NOTE.ViewHolder target;

  @UiThread
  public XMT_CHAT_NEW_MSG_NOTE$ViewHolder_ViewBinding(XMT_CHAT_NEW_MSG_NOTE.ViewHolder target,
      View source) {
    this.target = target;

    // The two lines are bound as plain View, since only their visibility is changed.
    target.leftLine = Utils.findRequiredView(source, R.id.leftLine, "field 'leftLine'");
    target.newMsgNote = Utils.findRequiredViewAsType(source, R.id.newMsgNote, "field 'newMsgNote'", TextView.class);
    target.rightLine = Utils.findRequiredView(source, R.id.rightLine, "field 'rightLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    XMT_CHAT_NEW_MSG_NOTE.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftLine = null;
    target.newMsgNote = null;
    target.rightLine = null;
  }
}
