/*
 * Shows the detail screen for one device passed in the Intent as JSON under KEY_SMART_DEVICE. The
 * device is parsed and an air cleaner or air conditioner detail fragment is chosen; if parsing
 * yields null or the device is neither type, it toasts an invalid-device message and finishes
 * without loading a fragment.
 */
package com.evrovan.xiaop_android.mydevice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.MyDeviceConstants;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerDetailFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirConditionerDetailFragment;

public class SmartDeviceDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        BaseFragment fragment = parseParams(getIntent());
        if (fragment == null) {
            ToastUtils.toast("非法的设备信息");
            finish();
        } else {
            loadRootFragment(R.id.windowRootLayout, fragment);
        }
    }

    private BaseFragment parseParams(Intent intent) {
        ToolbarFragment fragment = null;
        SmartDevice smartDevice = SmartDevice.getSmartDevice(intent.getStringExtra(MyDeviceConstants.KEY_SMART_DEVICE), null);
        if (smartDevice != null) {
            // Air cleaner is checked first, so a device reporting both types gets the cleaner
            // fragment.
            if (smartDevice.isAirCleaner()) {
                fragment = AirCleanerDetailFragment.newInstance(smartDevice);
            } else if (smartDevice.isAirConditioner()) {
                fragment = AirConditionerDetailFragment.newInstance(smartDevice);
            }
        }
        return fragment;
    }
}
