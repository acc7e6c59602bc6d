package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

/**
 * Binds the file bubble's send and receive views. The parent binding handles the inherited ones.
 */
public class XMT_CHAT_FILE$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  private XMT_CHAT_FILE.ViewHolder target;

  @UiThread
  public XMT_CHAT_FILE$ViewHolder_ViewBinding(XMT_CHAT_FILE.ViewHolder target,
      View source) {
    // The parent binding runs first, so inherited fields are set before the file-specific views.
    super(target, source);
    this.target = target;

    // Both send and receive views are required in the layout, whichever side a row shows. A
    // missing id or wrong type fails binding.
    target.sendItemImg = Utils.findRequiredViewAsType(source, R.id.sendItemImg, "field 'sendItemImg'", SimpleDraweeView.class);
    target.sendItemTitle = Utils.findRequiredViewAsType(source, R.id.sendItemTitle, "field 'sendItemTitle'", TextView.class);
    target.sendItemDes = Utils.findRequiredViewAsType(source, R.id.sendItemDes, "field 'sendItemDes'", TextView.class);
    target.sendItemDes2 = Utils.findRequiredViewAsType(source, R.id.sendItemDes2, "field 'sendItemDes2'", TextView.class);
    target.receiveItemImg = Utils.findRequiredViewAsType(source, R.id.receiveItemImg, "field 'receiveItemImg'", SimpleDraweeView.class);
    target.receiveItemTitle = Utils.findRequiredViewAsType(source, R.id.receiveItemTitle, "field 'receiveItemTitle'", TextView.class);
    target.receiveItemDes = Utils.findRequiredViewAsType(source, R.id.receiveItemDes, "field 'receiveItemDes'", TextView.class);
    target.receiveItemDes2 = Utils.findRequiredViewAsType(source, R.id.receiveItemDes2, "field 'receiveItemDes2'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_CHAT_FILE.ViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops this holder's references to the views.
    target.sendItemImg = null;
    target.sendItemTitle = null;
    target.sendItemDes = null;
    target.sendItemDes2 = null;
    target.receiveItemImg = null;
    target.receiveItemTitle = null;
    target.receiveItemDes = null;
    target.receiveItemDes2 = null;

    super.unbind();
  }
}
