/*
 * Opens the shake settings screen by inflating the shared single-container layout and loading a
 * new ShakeSettingFragment into its root view; ShakeFragment starts it from its menu.
 */
package com.evrovan.xiaop_android.shake.activity;

import android.os.Bundle;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.shake.fragment.ShakeSettingFragment;

public class ShakeSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        loadRootFragment(R.id.windowRootLayout, ShakeSettingFragment.newInstance());
    }
}
