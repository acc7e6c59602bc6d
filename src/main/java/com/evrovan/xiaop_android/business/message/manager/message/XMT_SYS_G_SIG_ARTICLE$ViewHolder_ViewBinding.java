/*
 * Binds the chat-bubble views of XMT_SYS_G_SIG_ARTICLE.ViewHolder. There are two mirrored groups
 * of four views each: image, title, description and video icon for the sent side, and the same for
 * the received side. The parent binding handles the inherited fields first, then each view here is
 * looked up as required under the source view. unbind nulls all eight fields and then calls the
 * parent, and it throws if called again once target has been cleared.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_G_SIG_ARTICLE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_SYS_G_SIG_ARTICLE.ViewHolder target;

  @UiThread
  public XMT_SYS_G_SIG_ARTICLE$ViewHolder_ViewBinding(XMT_SYS_G_SIG_ARTICLE.ViewHolder target,
      View source) {
    // The parent must bind first so the inherited containers exist before the subclass fields are
    // set.
    super(target, source);
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout, so the single
    // layout must hold both the send group and the receive group.
    target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemDes = Utils.findRequiredViewAsType(source, R.id.sendItemDes, "field 'sendItemDes'", TextView.class);
    // The field name and the layout id differ here: sendVideoIcon is found under
    // R.id.sendVideoPlay, and receiveVideoIcon under R.id.receiveVideoPlay.
    target.sendVideoIcon = Utils.findRequiredViewAsType(source, R.id.sendVideoPlay, "field 'sendVideoIcon'", ImageView.class);
    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
    target.receiveVideoIcon = Utils.findRequiredViewAsType(source, R.id.receiveVideoPlay, "field 'receiveVideoIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_G_SIG_ARTICLE.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind hit the IllegalStateException above.
    this.target = null;

    target.sendItemImg = null;
    target.sendItemTitle = null;
    target.sendItemDes = null;
    target.sendVideoIcon = null;
    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemDes = null;
    target.receiveVideoIcon = null;

    // The parent's fields are released after this subclass's fields.
    super.unbind();
  }
}
