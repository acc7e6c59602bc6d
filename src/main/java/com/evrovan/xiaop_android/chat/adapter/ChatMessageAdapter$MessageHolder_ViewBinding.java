/*
 * Connects each view field of a message row holder to the view with the matching id inside the
 * row, then clears those fields again when unbound. The constructor fills all five fields from the
 * source view. unbind may run only once; a second call throws.
 */
package com.evrovan.xiaop_android.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class ChatMessageAdapter$MessageHolder_ViewBinding implements Unbinder {
  private ChatMessageAdapter.MessageHolder target;

  @UiThread
  public ChatMessageAdapter$MessageHolder_ViewBinding(ChatMessageAdapter.MessageHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. The quoted field description appears in the error raised when the
    // id is absent or the view has a different type.
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.headIcon, "field 'headIcon'", SimpleDraweeView.class);
    target.messageTitle = Utils.findRequiredViewAsType(source, R.id.messageTitle, "field 'messageTitle'", TextView.class);
    target.messageDesc = Utils.findRequiredViewAsType(source, R.id.messageDesc, "field 'messageDesc'", TextView.class);
    target.messageReceiveTime = Utils.findRequiredViewAsType(source, R.id.messageReceiveTime, "field 'messageReceiveTime'", TextView.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatMessageAdapter.MessageHolder target = this.target;
    // The target is nulled before the fields are cleared, so a repeated unbind fails at once
    // rather than touching a holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headIcon = null;
    target.messageTitle = null;
    target.messageDesc = null;
    target.messageReceiveTime = null;
    target.root = null;
  }
}
