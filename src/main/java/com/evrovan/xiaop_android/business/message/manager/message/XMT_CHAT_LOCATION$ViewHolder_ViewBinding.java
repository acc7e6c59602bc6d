/*
 * Attaches the views of the chat-row location holder. After the parent binding runs, each
 * send-side and receive-side view is looked up in the inflated row by id and cast to its expected
 * type. These are the address layout, the name and description text, the map image, the position
 * pin and the progress ring. unbind nulls all twelve fields and then calls the parent's unbind, so
 * the holder keeps no reference to the row's views after release.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.yinglan.imageloadingview.ImageLoadingView;

public class XMT_CHAT_LOCATION$ViewHolder_ViewBinding extends MessageCanSendByUser$ViewHolder_ViewBinding
{
  private XMT_CHAT_LOCATION.ViewHolder target;

  @UiThread
  public XMT_CHAT_LOCATION$ViewHolder_ViewBinding(XMT_CHAT_LOCATION.ViewHolder target, View source)
  {
    super(target, source);
    this.target = target;

    // Utils.findRequiredViewAsType fails with an exception naming the quoted field when the layout
    // lacks the id. The layout inflated for this holder must therefore contain all twelve views.
    target.sendAddressLayout = Utils.findRequiredViewAsType(source, R.id.sendAddressLayout, "field 'sendAddressLayout'", LinearLayout.class);
    target.sendAddressNameTxt = Utils.findRequiredViewAsType(source, R.id.sendAddressNameTxt, "field 'sendAddressNameTxt'", TextView.class);
    target.sendAddressDescTxt = Utils.findRequiredViewAsType(source, R.id.sendAddressDescTxt, "field 'sendAddressDescTxt'", TextView.class);
    target.sendMsgImage = Utils.findRequiredViewAsType(source, R.id.sendMsgImage, "field 'sendMsgImage'", SimpleDraweeView.class);
    target.sendPositionImg = Utils.findRequiredViewAsType(source, R.id.sendPositionImg, "field 'sendPositionImg'", ImageView.class);
    target.sendDonutProgress = Utils.findRequiredViewAsType(source, R.id.sendDonutProgress, "field 'sendDonutProgress'", ImageLoadingView.class);
    target.receiveAddressLayout = Utils.findRequiredViewAsType(source, R.id.receiveAddressLayout, "field 'receiveAddressLayout'", LinearLayout.class);
    target.receiveAddressNameTxt = Utils.findRequiredViewAsType(source, R.id.receiveAddressNameTxt, "field 'receiveAddressNameTxt'", TextView.class);
    target.receiveAddressDescTxt = Utils.findRequiredViewAsType(source, R.id.receiveAddressDescTxt, "field 'receiveAddressDescTxt'", TextView.class);
    target.receiveMsgImage = Utils.findRequiredViewAsType(source, R.id.receiveMsgImage, "field 'receiveMsgImage'", SimpleDraweeView.class);
    target.receivePositionImg = Utils.findRequiredViewAsType(source, R.id.receivePositionImg, "field 'receivePositionImg'", ImageView.class);
    target.receiveDonutProgress = Utils.findRequiredViewAsType(source, R.id.receiveDonutProgress, "field 'receiveDonutProgress'", ImageLoadingView.class);
  }

  @Override
  public void unbind()
  {
    XMT_CHAT_LOCATION.ViewHolder target = this.target;
    // Clearing target before nulling the fields makes a repeated unbind throw instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendAddressLayout = null;
    target.sendAddressNameTxt = null;
    target.sendAddressDescTxt = null;
    target.sendMsgImage = null;
    target.sendPositionImg = null;
    target.sendDonutProgress = null;
    target.receiveAddressLayout = null;
    target.receiveAddressNameTxt = null;
    target.receiveAddressDescTxt = null;
    target.receiveMsgImage = null;
    target.receivePositionImg = null;
    target.receiveDonutProgress = null;

    // The parent is released last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
