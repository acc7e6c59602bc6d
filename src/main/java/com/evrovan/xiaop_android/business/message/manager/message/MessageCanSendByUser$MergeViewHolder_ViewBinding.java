/*
 * Connects a MessageCanSendByUser.MergeViewHolder to its item layout. The constructor looks up the
 * avatar, sender name, send time and content views by resource id and stores them in the holder's
 * fields, and unbind() releases them again; unbind() may run only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class MessageCanSendByUser$MergeViewHolder_ViewBinding implements Unbinder {
  private MessageCanSendByUser.MergeViewHolder target;

  @UiThread
  public MessageCanSendByUser$MergeViewHolder_ViewBinding(MessageCanSendByUser.MergeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so the layout must
    // provide all four ids.
    target.headImage = Utils.findRequiredViewAsType(source, R.id.headImage, "field 'headImage'", SimpleDraweeView.class);
    target.senderName = Utils.findRequiredViewAsType(source, R.id.senderName, "field 'senderName'", TextView.class);
    target.sendTime = Utils.findRequiredViewAsType(source, R.id.sendTime, "field 'sendTime'", TextView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing this.target before the views makes a second unbind() throw instead of quietly
    // running again.
    MessageCanSendByUser.MergeViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImage = null;
    target.senderName = null;
    target.sendTime = null;
    target.contentLayout = null;
  }
}
