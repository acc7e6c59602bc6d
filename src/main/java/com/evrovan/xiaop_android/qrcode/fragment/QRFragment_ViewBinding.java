/*
 * Binds QRFragment's rootLayout from the inflated view, on top of the toolbar bindings set up by
 * the parent class, and clears it again on unbind.
 */
package com.evrovan.xiaop_android.qrcode.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class QRFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private QRFragment target;

  @UiThread
  public QRFragment_ViewBinding(QRFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the layout has no rootLayout view of type RelativeLayout.
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    QRFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootLayout = null;

    super.unbind();
  }
}
