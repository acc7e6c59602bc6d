/*
 * Binds the image views of the public-account image row holder, on top of the views that
 * MessageCanSendByUser$ViewHolder_ViewBinding binds. The constructor lets the parent bind first,
 * then looks up the send and receive image and progress views by id. unbind clears these four
 * fields and then calls the parent's unbind. A second unbind call throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_SYS_PUBNO_ONLY_IMG$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_SYS_PUBNO_ONLY_IMG.ViewHolder target;

  @UiThread
  public XMT_SYS_PUBNO_ONLY_IMG$ViewHolder_ViewBinding(XMT_SYS_PUBNO_ONLY_IMG.ViewHolder target,
      View source) {
    super(target, source);
    // This class keeps its own reference, typed as XMT_SYS_PUBNO_ONLY_IMG.ViewHolder, so that it
    // can clear the four subclass fields.
    this.target = target;

    target.sendMsgImage = Utils.findRequiredViewAsType(source, R.id.sendMsgImage, "field 'sendMsgImage'", SimpleDraweeView.class);
    target.sendDonutProgress = Utils.findRequiredViewAsType(source, R.id.sendDonutProgress, "field 'sendDonutProgress'", ImageLoadingView.class);
    target.receiveMsgImage = Utils.findRequiredViewAsType(source, R.id.receiveMsgImage, "field 'receiveMsgImage'", SimpleDraweeView.class);
    target.receiveDonutProgress = Utils.findRequiredViewAsType(source, R.id.receiveDonutProgress, "field 'receiveDonutProgress'", ImageLoadingView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_PUBNO_ONLY_IMG.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendMsgImage = null;
    target.sendDonutProgress = null;
    target.receiveMsgImage = null;
    target.receiveDonutProgress = null;

    // The parent's unbind runs last, so on a repeated call this class's own target check fires
    // first.
    super.unbind();
  }
}
