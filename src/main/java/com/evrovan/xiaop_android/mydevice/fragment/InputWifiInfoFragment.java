/*
 * Collects the Wi-Fi network name and password, then passes both to
 * StartFreshAirWifiConfigFragment. The name is filled from the phone's current Wi-Fi and locked
 * when available, and typed by hand otherwise. The next button is enabled only while the password
 * field has text; this is checked on each password edit and again when the page becomes visible. A
 * link opens the system Wi-Fi settings.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.wellevio.hutils.phone.PhoneStates;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

@Init(id = R.layout.fragment_input_wifi_info)
public class InputWifiInfoFragment extends ToolbarFragment {


    @BindView(R.id.setWifiTxtview)
    TextView setWifiTxtview;

    @BindView(R.id.ssid_edit)
    EditText ssid_edit;

    @BindView(R.id.wifi_pwd_edit)
    EditText wifi_pwd_edit;

    @BindView(R.id.nextBtn)
    TextView nextBtn;

    public static InputWifiInfoFragment newInstance() {
        InputWifiInfoFragment fragment = new InputWifiInfoFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Html.fromHtml turns the <u> markup into underlined text so the label reads as a link.
        setWifiTxtview.setText(Html.fromHtml("<u>去设置WI-FI</u>"));
        String ssid = PhoneStates.getWIFISSID(getActivity());
        // With a known SSID the field is filled and disabled; with an empty one it stays editable
        // for manual entry.
        if(!TextUtils.isEmpty(ssid)){
            ssid_edit.setEnabled(false);
            ssid_edit.setText(ssid);
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "请选择设备类型", true);
    }

    /**
     * Rechecked on becoming visible, for example after returning from Wi-Fi settings, so the
     * button state matches the password already in the field.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if(!TextUtils.isEmpty(wifi_pwd_edit.getText().toString())){
            nextBtn.setEnabled(true);
            nextBtn.setBackgroundResource(R.drawable.bg_blue_solid_round_corner);
        }else {
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundResource(R.drawable.bg_dark_gray_btn);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @OnClick(R.id.nextBtn)
    public void nextBtnClicked(View view) {
        // The SSID and password are read as entered; only the password has been checked as
        // non-empty.
        startFragment(StartFreshAirWifiConfigFragment.newInstance(ssid_edit.getText().toString(),wifi_pwd_edit.getText().toString()));
    }

    @OnClick(R.id.setWifiTxtview)
    public void setWifiTxtViewClicked(View view){
        Intent i = new Intent( android.provider.Settings.ACTION_WIFI_SETTINGS );
        startActivity(i);
    }

    /**
     * Runs on each password change and applies the same enable and background rule as
     * onSupportVisible; the SSID is not checked here.
     */
    @OnTextChanged(R.id.wifi_pwd_edit)
    public void passwordChanged(){
        if(!TextUtils.isEmpty(wifi_pwd_edit.getText().toString())){
            nextBtn.setEnabled(true);
            nextBtn.setBackgroundResource(R.drawable.bg_blue_solid_round_corner);
        }else {
            nextBtn.setEnabled(false);
            nextBtn.setBackgroundResource(R.drawable.bg_dark_gray_btn);
        }
    }

}
