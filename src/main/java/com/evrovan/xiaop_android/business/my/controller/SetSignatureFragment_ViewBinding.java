/*
 * Connects SetSignatureFragment's input field and counter TextView to their views under the given
 * root, and unbind clears both fields. A second unbind throws IllegalStateException because the
 * target reference is already null.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class SetSignatureFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private SetSignatureFragment target;

  @UiThread
  public SetSignatureFragment_ViewBinding(SetSignatureFragment target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups are required, so a layout missing either id fails as soon as the views are
    // bound.
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mEdit'", EditText.class);
    target.mMaxText = Utils.findRequiredViewAsType(source, R.id.text_max_num, "field 'mMaxText'", TextView.class);
  }

  @Override
  public void unbind() {
    SetSignatureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.mEdit = null;
    target.mMaxText = null;
    super.unbind();
  }
}
