/*
 * Looks up the six sent-side and received-side views of the full card holder by id and assigns
 * them to the holder, after the parent binding has handled the inherited views. unbind nulls all
 * six and then passes the call upward. ButterKnife's findRequiredViewAsType throws when an id is
 * missing, so the inflated card layout must contain all six ids.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_CHAT_THIRD_PLATFORM$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_THIRD_PLATFORM.ViewHolder target;

  @UiThread
  public XMT_CHAT_THIRD_PLATFORM$ViewHolder_ViewBinding(XMT_CHAT_THIRD_PLATFORM.ViewHolder target,
      View source) {
    super(target, source);
    this.target = target;

    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendBottomIconImg = Utils.findRequiredViewAsType(source, R.id.sendBottomIconImg, "field 'sendBottomIconImg'", SimpleDraweeView.class);
    target.sendBottomNoteTxt = Utils.findRequiredViewAsType(source, R.id.sendBottomNoteTxt, "field 'sendBottomNoteTxt'", TextView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveBottomIconImg = Utils.findRequiredViewAsType(source, R.id.receiveBottomIconImg, "field 'receiveBottomIconImg'", SimpleDraweeView.class);
    target.receiveBottomNoteTxt = Utils.findRequiredViewAsType(source, R.id.receiveBottomNoteTxt, "field 'receiveBottomNoteTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_THIRD_PLATFORM.ViewHolder target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind throw instead of running a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendItemTitle = null;
    target.sendBottomIconImg = null;
    target.sendBottomNoteTxt = null;
    target.receiveItemTitle = null;
    target.receiveBottomIconImg = null;
    target.receiveBottomNoteTxt = null;

    super.unbind();
  }
}
