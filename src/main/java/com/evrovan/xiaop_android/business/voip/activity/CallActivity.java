/*
 * Hosts the call screen: it reads the call details, an optional avatar rectangle and a user from
 * the launching intent, and hands them to a CallFragment in the container. It shuts itself down
 * when no call details arrive. Each time it resumes it calls the floating-view helper and clears
 * the voice-call notification.
 */
package com.evrovan.xiaop_android.business.voip.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.fragment.CallFragment;
import com.evrovan.xiaop_android.notify.NotificationUtils;

import org.obvelia.sipua.VoipCallBean;

public class CallActivity extends BaseActivity {

    private static final String TAG = "CallActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishExitAnim = R.anim.zoom_out;
        setContentView(R.layout.activity_call);
        setSwipeBackEnable(false);

        // The fragment is built only on a fresh start, because after a recreate the restored
        // fragment already holds its arguments and loading again would add a second one.
        if(savedInstanceState == null) {
            try {
                Intent intent = getIntent();
                VoipCallBean callBean = (VoipCallBean) intent.getSerializableExtra("voipCallInfo");
                Rect startBounds = intent.getParcelableExtra("avatarRect");
                User user = (User) intent.getSerializableExtra("user");

                // Without call details there is nothing to show, so the activity closes before any
                // fragment is loaded.
                if (callBean == null) {
                    finish();
                    return;
                }

                loadRootFragment(R.id.fl_container, CallFragment.newInstance(callBean, user, startBounds));
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        }
    }


    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar bar) {
        return super.setImmersionBar(bar).transparentBar();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent means any later getIntent call sees the newest call extras
        // instead of the ones from the first launch.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallUtils.showHideFloatView(1, false);
        // The notification is cleared only while the app is in the foreground, so a backgrounded
        // call keeps its notification visible.
        if(!AppEnvVars.isBackground) {
            NotificationUtils.cancelVoicePhoneNotify();
        }
    }
}
