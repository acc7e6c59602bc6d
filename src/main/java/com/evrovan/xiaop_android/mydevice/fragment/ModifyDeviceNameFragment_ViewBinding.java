/*
 * Binds the name edit field and the counter text of ModifyDeviceNameFragment after the superclass
 * binds the toolbar. unbind nulls both fields, then runs the superclass unbind, and throws if
 * called a second time.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ModifyDeviceNameFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ModifyDeviceNameFragment target;

  @UiThread
  public ModifyDeviceNameFragment_ViewBinding(ModifyDeviceNameFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails at bind time if either id is absent or the view has the wrong
    // type.
    target.nameEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'nameEdit'", EditText.class);
    target.nameMaxNumTxt = Utils.findRequiredViewAsType(source, R.id.nameMaxNumTxt, "field 'nameMaxNumTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyDeviceNameFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEdit = null;
    target.nameMaxNumTxt = null;

    super.unbind();
  }
}
