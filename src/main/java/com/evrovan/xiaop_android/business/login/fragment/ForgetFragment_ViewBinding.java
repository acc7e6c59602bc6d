/*
 * Binds the two ComposeEditText inputs of ForgetFragment by id after the parent binding runs. It
 * throws if either view is missing or has another type.
 */
package com.evrovan.xiaop_android.business.login.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;
import com.evrovan.xiaop_android.ui_component.ComposeEditText;

public class ForgetFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ForgetFragment target;

  @UiThread
  public ForgetFragment_ViewBinding(ForgetFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mailInput = Utils.findRequiredViewAsType(source, R.id.mailInput, "field 'mailInput'", ComposeEditText.class);
    target.identityInput = Utils.findRequiredViewAsType(source, R.id.identityInput, "field 'identityInput'", ComposeEditText.class);
  }

  @Override
  public void unbind() {
    ForgetFragment target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mailInput = null;
    target.identityInput = null;

    // Parent unbinding runs last, after this class's fields are nulled.
    super.unbind();
  }
}
