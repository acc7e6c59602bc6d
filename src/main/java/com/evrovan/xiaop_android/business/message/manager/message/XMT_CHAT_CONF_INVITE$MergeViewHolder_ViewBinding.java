/*
 * Binds the merged-row holder's message text view from an inflated row and clears it on unbind.
 * The parent binding runs first on bind and last on unbind, so inherited views are set before this
 * field and released after it.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_CONF_INVITE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_CONF_INVITE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_CONF_INVITE$MergeViewHolder_ViewBinding(XMT_CHAT_CONF_INVITE.MergeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_CONF_INVITE.MergeViewHolder target = this.target;
    // The target is nulled on the first unbind, so a second call fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    super.unbind();
  }
}
