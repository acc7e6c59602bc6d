/*
 * Connects a MessageCanSendByUser.ViewHolder to its row layout. The constructor fills the holder's
 * eleven view fields: the time label and selection box, the outgoing container with its avatar,
 * progress bar and failure icon, and the incoming container with its name label and avatar.
 * unbind() sets all of them back to null and works only once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class MessageCanSendByUser$ViewHolder_ViewBinding implements Unbinder {
  private MessageCanSendByUser.ViewHolder target;

  @UiThread
  public MessageCanSendByUser$ViewHolder_ViewBinding(MessageCanSendByUser.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, so a layout
    // lacking any of these views fails at bind time.
    target.timeText = Utils.findRequiredViewAsType(source, R.id.timeText, "field 'timeText'", TextView.class);
    // Some field names differ from their ids: selectedBox comes from R.id.checkBox, and the two
    // avatar fields come from sendHeadImage and receiveHeadImage.
    target.selectedBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'selectedBox'", CheckBox.class);
    target.sendContainer = Utils.findRequiredViewAsType(source, R.id.sendContainer, "field 'sendContainer'", RelativeLayout.class);
    target.sendContentLayout = Utils.findRequiredViewAsType(source, R.id.sendContentLayout, "field 'sendContentLayout'", ViewGroup.class);
    target.senderHeadImage = Utils.findRequiredViewAsType(source, R.id.sendHeadImage, "field 'senderHeadImage'", SimpleDraweeView.class);
    target.sendProgress = Utils.findRequiredViewAsType(source, R.id.sendProgress, "field 'sendProgress'", ProgressBar.class);
    target.sendFailIcon = Utils.findRequiredViewAsType(source, R.id.sendFailIcon, "field 'sendFailIcon'", ImageView.class);
    target.receiveContainer = Utils.findRequiredViewAsType(source, R.id.receiveContainer, "field 'receiveContainer'", RelativeLayout.class);
    target.receiveContentLayout = Utils.findRequiredViewAsType(source, R.id.receiveContentLayout, "field 'receiveContentLayout'", ViewGroup.class);
    target.receiveNameTxt = Utils.findRequiredViewAsType(source, R.id.receiveNameTxt, "field 'receiveNameTxt'", TextView.class);
    target.receiverHeadImage = Utils.findRequiredViewAsType(source, R.id.receiveHeadImage, "field 'receiverHeadImage'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCanSendByUser.ViewHolder target = this.target;
    // A null target means unbind() already ran. The field is cleared before the views, so a repeat
    // call throws rather than repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeText = null;
    target.selectedBox = null;
    target.sendContainer = null;
    target.sendContentLayout = null;
    target.senderHeadImage = null;
    target.sendProgress = null;
    target.sendFailIcon = null;
    target.receiveContainer = null;
    target.receiveContentLayout = null;
    target.receiveNameTxt = null;
    target.receiverHeadImage = null;
  }
}
