/*
 * Shows the incoming-call wait screen through a CallWaitFragment. It takes the call details from
 * the intent, or else from the shared VoipManager instance. The accept-call action is handled in
 * two places: at creation it is passed to the fragment as the from-notification flag, and on a
 * later intent it answers the call.
 */
package com.evrovan.xiaop_android.business.voip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.fragment.CallWaitFragment;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.notify.NotificationUtils;

import org.obvelia.sipua.VoipCallBean;

public class CallWaitActivity extends BaseActivity {

    public static final String ACTION_ACCEPT_CALL = "action.sogo.voice.call.accept";
    private static final String TAG = "CallWaitActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishExitAnim = R.anim.zoom_out;
        setContentView(R.layout.activity_call);

        setSwipeBackEnable(false);
        Intent intent = getIntent();
        // The action comparison ignores case; a missing action gives false, so a plain launch is
        // never treated as an accept.
        boolean isFromNotify = ACTION_ACCEPT_CALL.equalsIgnoreCase(intent.getAction());
        VoipCallBean callBean = (VoipCallBean) intent.getSerializableExtra("voipCallInfo");
        Log.d(TAG, "onCreate isFromNotify="+isFromNotify+",callBean="+callBean);
        // Falls back to the call already held by VoipManager, so the screen can be opened with no
        // extras at all.
        if (callBean == null) {
            callBean = VoipManager.getInstance().voipCallBean;
        }

        if(callBean == null){
            finish();
            return;
        }

        // On a recreate the restored fragment is reused, so a second one is not loaded.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, CallWaitFragment.newInstance(callBean, isFromNotify));
        }
    }


    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar bar) {
        return super.setImmersionBar(bar).transparentBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
        checkIntent(intent);
    }

    /**
     * When the action is accept and the fragment exists, it follows the same path as a tap on its
     * accept button; any other action returns false and does nothing.
     */
    private boolean checkIntent(Intent intent){
        String action = intent == null ? null : intent.getAction();
        Log.d(TAG, "checkIntent action="+action);
        if(ACTION_ACCEPT_CALL.equalsIgnoreCase(action)){
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(CallWaitFragment.class.getName());
            if(fragment instanceof CallWaitFragment){
                ((CallWaitFragment)fragment).onAcceptBtnClick();
            }else {
                //页面还没有初始化。
                VoipManager.getInstance().acceptCall();
                // Stores the accept moment on the monotonic clock, which keeps counting during
                // sleep and ignores wall-clock changes.
                VoipManager.getInstance().lastActiveTime = SystemClock.elapsedRealtime();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CallUtils.showHideFloatView(1, false);
        if(!AppEnvVars.isBackground) {
            NotificationUtils.cancelVoicePhoneNotify();
        }
    }
}
