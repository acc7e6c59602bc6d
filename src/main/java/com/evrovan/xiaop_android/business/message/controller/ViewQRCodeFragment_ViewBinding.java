/*
 * Binds the QR card's six views onto a ViewQRCodeFragment after its ToolbarFragment_ViewBinding
 * parent has bound its part, and clears them on unbind. No click listeners are installed, so
 * unbind only nulls fields before handing off to the parent.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ViewQRCodeFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ViewQRCodeFragment target;

  /**
   * Each id is a required lookup checked against the stated widget type, so the layout must
   * contain all six.
   */
  @UiThread
  public ViewQRCodeFragment_ViewBinding(ViewQRCodeFragment target, View source) {
    super(target, source);

    this.target = target;

    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.contentLayout, "field 'contentLayout'", RelativeLayout.class);
    target.avatarImg = Utils.findRequiredViewAsType(source, R.id.avatarImg, "field 'avatarImg'", SimpleDraweeView.class);
    target.nameTxt = Utils.findRequiredViewAsType(source, R.id.nameTxt, "field 'nameTxt'", TextView.class);
    target.qrCodeImg = Utils.findRequiredViewAsType(source, R.id.qrCodeImg, "field 'qrCodeImg'", SimpleDraweeView.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", SimpleDraweeView.class);
    target.descTxt = Utils.findRequiredViewAsType(source, R.id.descTxt, "field 'descTxt'", TextView.class);
  }

  /**
   * Works only once; a second call throws because target has already been set to null.
   */
  @Override
  public void unbind() {
    ViewQRCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.avatarImg = null;
    target.nameTxt = null;
    target.qrCodeImg = null;
    target.logoImg = null;
    target.descTxt = null;

    super.unbind();
  }
}
