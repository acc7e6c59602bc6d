/*
 * Binds the edit field and the counter text of ModifyDeviceAttrFragment to the nameEdit and
 * nameMaxNumTxt ids, after the superclass has bound the toolbar. unbind clears both fields and
 * throws if called a second time.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ModifyDeviceAttrFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ModifyDeviceAttrFragment target;

  @UiThread
  public ModifyDeviceAttrFragment_ViewBinding(ModifyDeviceAttrFragment target, View source) {
    super(target, source);

    this.target = target;

    // This step fails at bind time if the layout lacks nameEdit or the view is not an EditText.
    target.attrEdit = Utils.findRequiredViewAsType(source, R.id.nameEdit, "field 'attrEdit'", EditText.class);
    target.attrMaxNumTxt = Utils.findRequiredViewAsType(source, R.id.nameMaxNumTxt, "field 'attrMaxNumTxt'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyDeviceAttrFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.attrEdit = null;
    target.attrMaxNumTxt = null;

    super.unbind();
  }
}
