package com.evrovan.xiaop_android.business.ad.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;

/**
 * Full-screen host of the splash ad (AdFragment reads the ad's "code" from this activity's
 * intent). Swipe-back is off: the ad leaves by its timer or its skip button.
 */
public class AdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        setSwipeBackEnable(false);
        loadRootFragment(R.id.windowRootLayout, new AdFragment());
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).transparentBar();
    }
}
