/*
 * Wires views into StartAirConditionWifiConfigFragment. The constructor looks up the four required
 * views by id, stores them in the fragment's fields, and routes clicks on chooseWifiBtn through a
 * debouncing listener to chooseWifiBtnClicked. unbind clears those fields and the listener. It
 * works only once, because it nulls target and a second call then throws.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class StartAirConditionWifiConfigFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  private StartAirConditionWifiConfigFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's field has been cleared.
   */
  private View chooseWifiBtnView;

  @UiThread
  public StartAirConditionWifiConfigFragment_ViewBinding(final StartAirConditionWifiConfigFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.settingBtn = Utils.findRequiredViewAsType(source, R.id.settingBtn, "field 'settingBtn'", TextView.class);
    target.wifiName = Utils.findRequiredViewAsType(source, R.id.wifiName, "field 'wifiName'", TextView.class);
    target.deviceName = Utils.findRequiredViewAsType(source, R.id.deviceName, "field 'deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chooseWifiBtn, "field 'chooseWifiBtn' and method 'chooseWifiBtnClicked'");
    target.chooseWifiBtn = Utils.castView(view, R.id.chooseWifiBtn, "field 'chooseWifiBtn'", RelativeLayout.class);
    chooseWifiBtnView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so quick taps do not open several
    // WifiListFragment requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseWifiBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartAirConditionWifiConfigFragment target = this.target;
    // A null target means unbind already ran, and a second call is refused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.settingBtn = null;
    target.wifiName = null;
    target.deviceName = null;
    target.chooseWifiBtn = null;

    chooseWifiBtnView.setOnClickListener(null);
    chooseWifiBtnView = null;

    // The parent class clears its own bindings only after this class's fields are released.
    super.unbind();
  }
}
