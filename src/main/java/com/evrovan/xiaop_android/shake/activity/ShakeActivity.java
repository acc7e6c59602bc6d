/*
 * Shows the shake screen as a whole activity: it inflates the shared single-container layout, puts
 * a new ShakeFragment in as its root, and makes the bars transparent on top of the base settings.
 */
package com.evrovan.xiaop_android.shake.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.shake.fragment.ShakeFragment;

public class ShakeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        // ShakeFragment checks for this host class: here it turns off swipe-back and finishes the
        // activity on back.
        loadRootFragment(R.id.windowRootLayout, ShakeFragment.newInstance());
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .transparentBar();
    }
}
