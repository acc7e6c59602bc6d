/*
 * Attaches the three memo views of a merged-item holder from a source view and detaches them
 * again, on top of the parent binding for the shared fields. The constructor lets the parent bind
 * first, and unbind clears this class's fields before handing over to the parent.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_MEMO$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_CHAT_MEMO.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_MEMO$MergeViewHolder_ViewBinding(XMT_CHAT_MEMO.MergeViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.memoImg = Utils.findRequiredViewAsType(source, R.id.memoImg, "field 'memoImg'", SimpleDraweeView.class);
    target.imgNumTxt = Utils.findRequiredViewAsType(source, R.id.imgNumTxt, "field 'imgNumTxt'", TextView.class);
    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_MEMO.MergeViewHolder target = this.target;
    // A second unbind call fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memoImg = null;
    target.imgNumTxt = null;
    target.msgText = null;

    super.unbind();
  }
}
