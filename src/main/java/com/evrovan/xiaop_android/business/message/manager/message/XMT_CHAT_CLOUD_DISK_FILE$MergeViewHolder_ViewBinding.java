/*
 * Binds the file card's icon, name and size views inside a merged-forward entry onto a
 * MergeViewHolder, after the parent binding has bound the shared views. unbind clears the three
 * fields, then lets the parent clear its own.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_CLOUD_DISK_FILE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_CLOUD_DISK_FILE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_CLOUD_DISK_FILE$MergeViewHolder_ViewBinding(XMT_CHAT_CLOUD_DISK_FILE.MergeViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another type, and the quoted
    // text names the field in that error.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_CLOUD_DISK_FILE.MergeViewHolder target = this.target;
    // A binding can be unbound once: the first call nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgImage = null;
    target.msgText = null;
    target.msgTip = null;

    super.unbind();
  }
}
