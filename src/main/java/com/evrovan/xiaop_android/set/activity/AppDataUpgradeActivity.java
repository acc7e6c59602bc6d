/*
 * Hosts the upgrade fragment full screen. It loads AppDataUpgradeFragment into windowRootLayout of
 * the common layout, turns swipe-back off so leaving goes only through the fragment's own exit
 * paths, and makes the system bars transparent.
 */
package com.evrovan.xiaop_android.set.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.set.fragment.AppDataUpgradeFragment;

public class AppDataUpgradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setSwipeBackEnable(false);
        loadRootFragment(R.id.windowRootLayout, AppDataUpgradeFragment.newInstance());
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .transparentBar();
    }
}
