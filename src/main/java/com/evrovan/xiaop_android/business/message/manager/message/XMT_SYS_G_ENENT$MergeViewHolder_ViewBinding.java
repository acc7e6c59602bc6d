/*
 * Binds the msgText TextView of the merged event row's holder after the parent binding has bound
 * its own fields. unbind clears the fields in reverse order, its own first and then the parent's.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_ENENT$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding {
  private XMT_SYS_G_ENENT.MergeViewHolder target;

  @UiThread
  public XMT_SYS_G_ENENT$MergeViewHolder_ViewBinding(XMT_SYS_G_ENENT.MergeViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.msgText = Utils.findRequiredViewAsType(source, R.id.msgText, "field 'msgText'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_ENENT.MergeViewHolder target = this.target;
    // The target is nulled before the field is cleared, so a second unbind throws here instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.msgText = null;

    super.unbind();
  }
}
