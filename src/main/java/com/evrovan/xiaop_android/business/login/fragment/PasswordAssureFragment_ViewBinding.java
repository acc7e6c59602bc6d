/*
 * Wires PasswordAssureFragment to its layout: the constructor looks up the pwdInput view and
 * stores it in the fragment's pwdEdit. It fails there if the view is absent or is not a
 * ComposeEditText. unbind clears that field before the superclass clears its own bindings.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

public class PasswordAssureFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private PasswordAssureFragment target;

  @UiThread
  public PasswordAssureFragment_ViewBinding(PasswordAssureFragment target, View source) {
    super(target, source);
    this.target = target;

    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwdInput, "field 'pwdEdit'", ComposeEditText.class);
  }

  @Override
  public void unbind() {
    PasswordAssureFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdEdit = null;

    super.unbind();
  }
}
