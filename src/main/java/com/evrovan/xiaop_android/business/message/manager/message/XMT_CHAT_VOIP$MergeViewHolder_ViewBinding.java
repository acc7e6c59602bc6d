/*
 * Binds the merge-style voice-call holder's single text view from an inflated item view and clears
 * it on unbind. The parent binding runs first on construction and last on unbind. Unbinding twice
 * throws.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_VOIP$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_VOIP.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_VOIP$MergeViewHolder_ViewBinding(XMT_CHAT_VOIP.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Fails with an error naming the field if the view lacks this id or it is not a TextView.
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_VOIP.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    // The parent's views are released only after this class's field is nulled, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
