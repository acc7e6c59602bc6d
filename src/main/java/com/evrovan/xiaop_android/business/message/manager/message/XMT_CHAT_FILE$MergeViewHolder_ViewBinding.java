package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

/**
 * Binds the MergeViewHolder's own fields. The parent binding handles the inherited ones.
 */
public class XMT_CHAT_FILE$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_FILE.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_FILE$MergeViewHolder_ViewBinding(XMT_CHAT_FILE.MergeViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    // Each of these views must exist in the layout with this type, or binding fails here.
    target.msgImage = Utils.findRequiredViewAsType(source, R.id.msgImage, "field 'msgImage'", SimpleDraweeView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
    target.msgTip = Utils.findRequiredViewAsType(source, R.id.msgTip, "field 'msgTip'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_FILE.MergeViewHolder target = this.target;
    // A second unbind fails, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgImage = null;
    target.msgText = null;
    target.msgTip = null;

    // The parent's fields are released only after this class's fields.
    super.unbind();
  }
}
