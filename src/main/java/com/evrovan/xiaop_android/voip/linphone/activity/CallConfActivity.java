/*
 * Hosts the conference call screen by placing a CallConfFragment in fl_container of the shared
 * activity_call layout. It uses a transparent system bar, a zoom-out exit animation and no
 * swipe-back.
 */
package com.evrovan.xiaop_android.voip.linphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.voip.linphone.fragment.CallConfFragment;

public class CallConfActivity extends BaseActivity {

    private static final String TAG = "CallConfActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exit animation played when this screen finishes.
        finishExitAnim = R.anim.zoom_out;
        setContentView(R.layout.activity_call);
        setSwipeBackEnable(false);
        // On recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, CallConfFragment.newInstance());
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).transparentBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so later getIntent calls see it rather than the intent that first
        // started the screen.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the voice call notification is cancelled only while AppEnvVars
        // does not mark the app as in the background.
        CallUtils.showHideFloatView(2, false);
        if (!AppEnvVars.isBackground){
            NotificationUtils.cancelVoicePhoneNotify();
        }
    }

}
