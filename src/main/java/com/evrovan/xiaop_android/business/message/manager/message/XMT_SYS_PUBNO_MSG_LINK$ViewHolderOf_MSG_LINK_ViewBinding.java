/*
 * Connects the six view fields of XMT_SYS_PUBNO_MSG_LINK.ViewHolderOf_MSG_LINK to the views of a
 * link-message item, and later releases them. The constructor looks up each id in source and
 * stores the view on the holder. unbind clears those fields and the stored target, so it can
 * succeed only once per binding.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_PUBNO_MSG_LINK.ViewHolderOf_MSG_LINK;

public class XMT_SYS_PUBNO_MSG_LINK$ViewHolderOf_MSG_LINK_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets it to null, which marks the binding as cleared.
   */
  private ViewHolderOf_MSG_LINK target;

  @UiThread
  public XMT_SYS_PUBNO_MSG_LINK$ViewHolderOf_MSG_LINK_ViewBinding(
      ViewHolderOf_MSG_LINK target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or if the view is not of the given class.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.msgTimeTxt = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt, "field 'msgTimeTxt'", TextView.class);
    target.summaryTxt = Utils.findRequiredViewAsType(source, R.id.summaryTxt, "field 'summaryTxt'", TextView.class);
    target.viewDetailTxt = Utils.findRequiredViewAsType(source, R.id.viewDetailTxt, "field 'viewDetailTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ViewHolderOf_MSG_LINK target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
    target.bodyLayout = null;
    target.titleTxt = null;
    target.msgTimeTxt = null;
    target.summaryTxt = null;
    target.viewDetailTxt = null;
  }
}
