package com.evrovan.xiaop_android.mydevice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.mydevice.fragment.AddDeviceListFragment;

/**
 * 添加设备，选择设备类型的根页面: hosts AddDeviceListFragment as its root fragment.
 */
public class SmartDeviceAddActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.windowRootLayout, AddDeviceListFragment.newInstance());
        }
    }
}
