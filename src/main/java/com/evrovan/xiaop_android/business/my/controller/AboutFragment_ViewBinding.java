/*
 * Binds AboutFragment's three TextView fields to views in the inflated layout, after the
 * superclass binds the toolbar views, and clears them on unbind. findRequiredViewAsType throws if
 * an id is missing or has another type, naming the field in the message.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class AboutFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private AboutFragment target;

  @UiThread
  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    super(target, source);
    this.target = target;

    target.versionTxt = Utils.findRequiredViewAsType(source, R.id.versionTxt, "field 'versionTxt'", TextView.class);
    target.copyRightTxt = Utils.findRequiredViewAsType(source, R.id.copyRightTxt, "field 'copyRightTxt'", TextView.class);
    target.updateInfoTxt = Utils.findRequiredViewAsType(source, R.id.updateInfoTxt, "field 'updateInfoTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // The target is cleared below, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.versionTxt = null;
    target.copyRightTxt = null;
    target.updateInfoTxt = null;

    super.unbind();
  }
}
