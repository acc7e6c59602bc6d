/*
 * ButterKnife binding for ShakeSettingFragment. The constructor lets the superclass bind its own
 * views, then looks up both switches by id in the source view, each required to exist and to be a
 * SwitchCompat. unbind clears those fields before delegating to the superclass. A second call to
 * unbind throws.
 */
package com.evrovan.xiaop_android.shake.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class ShakeSettingFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private ShakeSettingFragment target;

  @UiThread
  public ShakeSettingFragment_ViewBinding(ShakeSettingFragment target, View source) {
    super(target, source);

    this.target = target;

    target.anyOpenDoorSwitch = Utils.findRequiredViewAsType(source, R.id.anyOpenDoorSwitch, "field 'anyOpenDoorSwitch'", SwitchCompat.class);
    target.audioSwitch = Utils.findRequiredViewAsType(source, R.id.audioSwitch, "field 'audioSwitch'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    ShakeSettingFragment target = this.target;
    // A null target means unbind already ran, so calling it twice fails fast with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.anyOpenDoorSwitch = null;
    target.audioSwitch = null;

    super.unbind();
  }
}
