/*
 * Binds the title and body text views of a merged-record holder from its item view, on top of the
 * views the parent binding already looks up. Unbind clears these fields, then lets the parent
 * clear its own. The constructor runs the parent binding first.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_MERGE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_MERGE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_MERGE$MergeViewHolder_ViewBinding(XMT_CHAT_MERGE.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.msgTitle = Utils.findRequiredViewAsType(source, R.id.msgTitle, "field 'msgTitle'", TextView.class);
    target.msgBody = Utils.findRequiredViewAsType(source, R.id.msgBody, "field 'msgBody'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_MERGE.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgTitle = null;
    target.msgBody = null;

    super.unbind();
  }
}
