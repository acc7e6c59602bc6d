/*
 * Moves the message row's views from an inflated item layout into a MessageAdapter.MessageHolder,
 * and later releases them. The constructor finds each view by id under source and assigns it to
 * the matching holder field, and unbind sets those fields back to null. ButterKnife.bind in the
 * holder's constructor creates this binding, and unbind may run only once per binding.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class MessageAdapter$MessageHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which is how a second unbind is detected.
   */
  private MessageAdapter.MessageHolder target;

  @UiThread
  public MessageAdapter$MessageHolder_ViewBinding(MessageAdapter.MessageHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view has another type,
    // so the item layout must contain all eight ids.
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.messageTitle, "field 'messageTitle'", TextView.class);
    target.messageDesc = Utils.findRequiredViewAsType(source, R.id.messageDesc, "field 'messageDesc'", TextView.class);
    target.messageReceiveTime = Utils.findRequiredViewAsType(source, R.id.messageReceiveTime, "field 'messageReceiveTime'", TextView.class);
    target.unreadCount = Utils.findRequiredViewAsType(source, R.id.unreadCount, "field 'unreadCount'", TextView.class);
    target.unreadFlag = Utils.findRequiredViewAsType(source, R.id.unreadFlag, "field 'unreadFlag'", ImageView.class);
    target.muteFlag = Utils.findRequiredViewAsType(source, R.id.muteFlag, "field 'muteFlag'", ImageView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MessageHolder target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the holder no longer keeps the item's views alive.
    target.headIcon = null;
    target.messageTitle = null;
    target.messageDesc = null;
    target.messageReceiveTime = null;
    target.unreadCount = null;
    target.unreadFlag = null;
    target.muteFlag = null;
    target.root = null;
  }
}
