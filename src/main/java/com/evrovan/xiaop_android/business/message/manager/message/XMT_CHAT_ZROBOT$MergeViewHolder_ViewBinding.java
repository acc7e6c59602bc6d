/*
 * Connects the merge-style robot message holder's msgText field to the R.id.msgText view of an
 * inflated row, and detaches it again on unbind. The constructor lets the parent binding fill its
 * own fields first. Unbind clears this field before handing over to the parent.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_ZROBOT$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_ZROBOT.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_ZROBOT$MergeViewHolder_ViewBinding(XMT_CHAT_ZROBOT.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_ZROBOT.MergeViewHolder target = this.target;
    // A second unbind throws here, because the line below nulls the target after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    super.unbind();
  }
}
