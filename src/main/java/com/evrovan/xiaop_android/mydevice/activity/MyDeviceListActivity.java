package com.evrovan.xiaop_android.mydevice.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.mydevice.fragment.MyDeviceListFragment;

/**
 * 设备列表，我的设备的根页面: hosts MyDeviceListFragment as its root fragment.
 */
public class MyDeviceListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        if (savedInstanceState == null) {
            loadRootFragment(R.id.windowRootLayout, MyDeviceListFragment.newInstance());
        }
    }
}
