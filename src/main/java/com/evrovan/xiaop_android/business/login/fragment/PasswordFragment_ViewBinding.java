/*
 * Binds PasswordFragment's views. pwdInput goes to pwdEdit and pwdDescTxt goes to noteTv, and
 * construction fails on a missing or wrongly typed view. unbind clears both fields once, throws on
 * a repeat call, then hands over to the superclass.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

public class PasswordFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private PasswordFragment target;

  @UiThread
  public PasswordFragment_ViewBinding(PasswordFragment target, View source) {
    super(target, source);
    this.target = target;

    target.pwdEdit = Utils.findRequiredViewAsType(source, R.id.pwdInput, "field 'pwdEdit'", ComposeEditText.class);
    target.noteTv = Utils.findRequiredViewAsType(source, R.id.pwdDescTxt, "field 'noteTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PasswordFragment target = this.target;
    // The target reference doubles as the bound flag, so a repeated unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pwdEdit = null;
    target.noteTv = null;

    super.unbind();
  }
}
