/*
 * Binds the HTML public-account message holder's views to its fields with ButterKnife. The
 * constructor runs the base binding first and then looks up each extra view under the item view.
 * unbind clears those fields before the base class clears its own. Each instance binds one holder
 * once and can be unbound once.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;

public class XMT_SYS_PUBNO_MSG_HTML$ViewHolderOf_MSG_HTML_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding {
  /**
   * Holder being bound; unbind sets it to null, so a null here means the bindings were already
   * cleared.
   */
  private XMT_SYS_PUBNO_MSG_HTML.ViewHolderOf_MSG_HTML target;

  @UiThread
  public XMT_SYS_PUBNO_MSG_HTML$ViewHolderOf_MSG_HTML_ViewBinding(XMT_SYS_PUBNO_MSG_HTML.ViewHolderOf_MSG_HTML target,
      View source) {
    // The base binding fills the shared holder fields, such as the containers and time text,
    // before the fields declared by this holder are set.
    super(target, source);

    this.target = target;

    // Each lookup is required: if the id is missing from the item view or the view has another
    // type, the call throws with the quoted field name.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.bodyLayout, "field 'bodyLayout'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.titleTxt, "field 'titleTxt'", TextView.class);
    target.msgTimeTxt = Utils.findRequiredViewAsType(source, R.id.msgTimeTxt, "field 'msgTimeTxt'", TextView.class);
    target.msgImg = Utils.findRequiredViewAsType(source, R.id.msgImg, "field 'msgImg'", SimpleDraweeView.class);
    target.summaryTxt = Utils.findRequiredViewAsType(source, R.id.summaryTxt, "field 'summaryTxt'", TextView.class);
    target.btnContainer = Utils.findRequiredViewAsType(source, R.id.btnContainer, "field 'btnContainer'", LinearLayout.class);
    target.sendMsgText = Utils.findRequiredViewAsType(source, R.id.sendMsgText, "field 'sendMsgText'", TextView.class);
    target.receiveMsgText = Utils.findRequiredViewAsType(source, R.id.receiveMsgText, "field 'receiveMsgText'", TextView.class);
    target.divider_sender = Utils.findRequiredViewAsType(source, R.id.divider_sender, "field 'divider_sender'", TextView.class);
    target.buttonContainerSender = Utils.findRequiredViewAsType(source, R.id.buttonContainerSender, "field 'buttonContainerSender'", LinearLayout.class);
    target.senderBtn1 = Utils.findRequiredViewAsType(source, R.id.senderBtn1, "field 'senderBtn1'", TextView.class);
    target.senderBtn2 = Utils.findRequiredViewAsType(source, R.id.senderBtn2, "field 'senderBtn2'", TextView.class);
  }

  @Override
  public void unbind() {
    XMT_SYS_PUBNO_MSG_HTML.ViewHolderOf_MSG_HTML target = this.target;
    // A second unbind finds the field null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.titleTxt = null;
    target.msgTimeTxt = null;
    target.msgImg = null;
    target.summaryTxt = null;
    target.btnContainer = null;
    target.sendMsgText = null;
    target.receiveMsgText = null;
    target.divider_sender = null;
    target.buttonContainerSender = null;
    target.senderBtn1 = null;
    target.senderBtn2 = null;

    // The base fields are cleared last, mirroring the constructor, which bound them first.
    super.unbind();
  }
}
