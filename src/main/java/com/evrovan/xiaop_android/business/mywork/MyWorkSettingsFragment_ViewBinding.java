/*
 * Binds MyWorkSettingsFragment's two switches by id on top of the toolbar binding from its
 * superclass. The constructor calls the superclass binding first and then looks up both required
 * switches. unbind clears the switches before handing over to the superclass, and a second call
 * throws IllegalStateException.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class MyWorkSettingsFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private MyWorkSettingsFragment target;

  @UiThread
  public MyWorkSettingsFragment_ViewBinding(MyWorkSettingsFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mSwitchMessage = Utils.findRequiredViewAsType(source, R.id.switch_receive_message, "field 'mSwitchMessage'", SwitchCompat.class);
    target.mSwitchEmail = Utils.findRequiredViewAsType(source, R.id.switch_receive_email, "field 'mSwitchEmail'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    MyWorkSettingsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchMessage = null;
    target.mSwitchEmail = null;

    // Called last, so this class's fields are cleared before the superclass releases its own.
    super.unbind();
  }
}
