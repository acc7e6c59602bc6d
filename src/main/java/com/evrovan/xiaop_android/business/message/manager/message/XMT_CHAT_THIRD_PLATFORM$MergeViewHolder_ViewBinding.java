/*
 * Binds the merged card holder's msgText to its TextView after the parent binding has wired the
 * inherited views, and clears it again on unbind. Each binding unbinds only once, because a second
 * unbind finds target null and throws.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_THIRD_PLATFORM$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_THIRD_PLATFORM.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_THIRD_PLATFORM$MergeViewHolder_ViewBinding(XMT_CHAT_THIRD_PLATFORM.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_THIRD_PLATFORM.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    // The parent's views are cleared last, the reverse of the constructor, where the parent binds
    // first.
    super.unbind();
  }
}
