/*
 * Binds the merged-list location row. The constructor first lets the parent binding attach its own
 * views. It then looks up the image, the address layout and the two text views by id and stores
 * them on the holder. unbind reverses this, clearing these fields before the parent clears its
 * own.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;

public class XMT_CHAT_LOCATION$MergeViewHolder_ViewBinding extends MessageCanSendByUser$MergeViewHolder_ViewBinding
{
  private XMT_CHAT_LOCATION.MergeViewHolder target;

  @UiThread
  public XMT_CHAT_LOCATION$MergeViewHolder_ViewBinding(XMT_CHAT_LOCATION.MergeViewHolder target, View source)
  {
    super(target, source);
    this.target = target;

    target.locationImg = Utils.findRequiredViewAsType(source, R.id.locationImg, "field 'locationImg'", ImageView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.addressLayout, "field 'addressLayout'", LinearLayout.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
  }

  @Override
  public void unbind()
  {
    XMT_CHAT_LOCATION.MergeViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.locationImg = null;
    target.addressLayout = null;
    target.nameTxt = null;
    target.descTxt = null;

    super.unbind();
  }
}
