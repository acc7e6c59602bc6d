/*
 * Binds the Wi-Fi input screen's views to the fields of InputWifiInfoFragment and routes its
 * events back to the fragment. Taps on the set-Wi-Fi text and on the next button go to the
 * fragment's click handlers, and each edit to the password field calls passwordChanged. The
 * superclass constructor binds the toolbar views first. unbind detaches the exact listeners that
 * were added, nulls the fragment's fields and then lets the superclass clear its own bindings.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment_ViewBinding;

public class InputWifiInfoFragment_ViewBinding extends ToolbarFragment_ViewBinding {
  /**
   * Set to null by unbind; a null value means the bindings are already cleared.
   */
  private InputWifiInfoFragment target;

  /**
   * These view references and the watcher are kept only so unbind can detach the listeners;
   * removing a TextWatcher needs the same instance that was added.
   */
  private View setWifiTxtViewRef;
  private TextWatcher wifiPwdEditWatcher;
  private View wifiPwdEditRef;
  private View nextBtnRef;

  @UiThread
  public InputWifiInfoFragment_ViewBinding(final InputWifiInfoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout lacks the id, so a missing view
    // shows up at bind time and not later as a null field.
    view = Utils.findRequiredView(source, R.id.setWifiTxtview, "field 'setWifiTxtview' and method 'setWifiTxtViewClicked'");
    target.setWifiTxtview = Utils.castView(view, R.id.setWifiTxtview, "field 'setWifiTxtview'", TextView.class);
    setWifiTxtViewRef = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first is handled, so a
    // quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setWifiTxtViewClicked(p0);
      }
    });
    target.ssid_edit = Utils.findRequiredViewAsType(source, R.id.ssid_edit, "field 'ssid_edit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.wifi_pwd_edit, "field 'wifi_pwd_edit' and method 'passwordChanged'");
    target.wifi_pwd_edit = Utils.castView(view, R.id.wifi_pwd_edit, "field 'wifi_pwd_edit'", EditText.class);
    wifiPwdEditRef = view;
    // onTextChanged fires on every change to the text, so passwordChanged runs on each keystroke
    // and on programmatic setText calls too; the other two callbacks are left empty.
    wifiPwdEditWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.passwordChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(wifiPwdEditWatcher);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextBtnClicked'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    nextBtnRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextBtnClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputWifiInfoFragment target = this.target;
    // A second unbind call throws here instead of failing on the already-nulled references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.setWifiTxtview = null;
    target.ssid_edit = null;
    target.wifi_pwd_edit = null;
    target.nextBtn = null;

    setWifiTxtViewRef.setOnClickListener(null);
    setWifiTxtViewRef = null;
    ((TextView)wifiPwdEditRef).removeTextChangedListener(wifiPwdEditWatcher);
    wifiPwdEditWatcher = null;
    wifiPwdEditRef = null;
    nextBtnRef.setOnClickListener(null);
    nextBtnRef = null;

    // The superclass runs last, after this class has cleared its own fields, so it can release the
    // toolbar bindings.
    super.unbind();
  }
}
