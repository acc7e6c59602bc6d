/*
 * Finds the required EditText with id edt_groupName for ModifyGroupNameFragment after the toolbar
 * bindings, and nulls it on unbind. Because unbind clears target before anything else, a second
 * call throws IllegalStateException instead of touching the fragment again.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ModifyGroupNameFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ModifyGroupNameFragment target;

  @UiThread
  public ModifyGroupNameFragment_ViewBinding(ModifyGroupNameFragment target, View source) {
    super(target, source);

    this.target = target;

    target.edtGroupName = Utils.findRequiredViewAsType(source, R.id.edt_groupName, "field 'edtGroupName'", android.widget.EditText.class);
  }

  @Override
  public void unbind() {
    ModifyGroupNameFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtGroupName = null;

    super.unbind();
  }
}
