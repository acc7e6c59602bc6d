/*
 * Binds the red-packet merge row's msgText view onto its holder after the parent binding has bound
 * the inherited views, and on unbind clears that field before handing off to the parent's unbind.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_RED_PACKAGE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_RED_PACKAGE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_RED_PACKAGE$MergeViewHolder_ViewBinding(XMT_CHAT_RED_PACKAGE.MergeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_RED_PACKAGE.MergeViewHolder target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    super.unbind();
  }
}
