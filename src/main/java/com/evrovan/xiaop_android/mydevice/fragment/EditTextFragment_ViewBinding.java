/*
 * Binds EditTextFragment's single input field by id with ButterKnife and clears it again in
 * unbind, which may run only once per binding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class EditTextFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private EditTextFragment target;

  @UiThread
  public EditTextFragment_ViewBinding(EditTextFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mEdit = Utils.findRequiredViewAsType(source, R.id.edit_input, "field 'mEdit'", EditText.class);
  }

  @Override
  public void unbind() {
    EditTextFragment target = this.target;
    // target is cleared first, so a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdit = null;

    super.unbind();
  }
}
