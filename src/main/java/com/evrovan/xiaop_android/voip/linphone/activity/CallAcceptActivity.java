/*
 * Accepts a pending call without a UI of its own. onCreate finds the call, registers a core
 * listener and then asks the call manager to accept the call. The activity closes itself once the
 * call reaches Connected, End, Released or Error, and closes at once if no core or no call is
 * found. The listener is added before acceptCall so that state changes caused by accepting are
 * seen, and onDestroy removes it from the same core.
 */
package com.evrovan.xiaop_android.voip.linphone.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.tools.Log;

public class CallAcceptActivity extends BaseActivity {

    /**
     * Core fetched by lookupCurrentCall; when it is null, no listener is added or removed.
     */
    private Core    core;
    private Call       curCall;
    private CoreListenerStub coreListener;

    @Override
    public void onBackPressedSupport() {
        // back is ignored while the call is being accepted
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        setSwipeBackEnable(false);
        lookupCurrentCall();
        // Each handled state closes the screen; any other state, such as ringing, is only logged.
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
                Log.i("[CallAcceptActivity] onCallStateChanged state=" + state + ",message=" + message);
                if (state == Call.State.End || state == Call.State.Released) {
                    curCall = null;
                    finish();
                } else if (state == Call.State.Connected){
                    finish();
                } else if (state == Call.State.Error){
                    finish();
                }
            }
        };
        if (core != null) {
            core.addListener(coreListener);
        }
        // When acceptCall reports failure, a toast is shown but the activity stays open until a
        // later state change finishes it.
        if (curCall == null) {
            finish();
        } else {
            if (!LinphoneManager.getCallManager().acceptCall(curCall)) {
                ToastUtils.toast("来电接通出错");
            }
        }
    }

    /**
     * Prefers the core's current call; otherwise takes the first call in getCalls whose state is
     * IncomingReceived or IncomingEarlyMedia, and leaves curCall null if none matches.
     */
    private void lookupCurrentCall() {
        core = LinphoneManager.getCore();
        if (core == null) {
            curCall = null;
        } else {
            curCall = core.getCurrentCall();
            if (curCall == null) {
                Call[] calls = core.getCalls();
                if (calls != null && calls.length != 0) {
                    int count = calls.length;
                    int i = 0;

                    while(i < count) {
                        Call call = calls[i];
                        Call.State state = call.getState();
                        if (Call.State.IncomingReceived == state || Call.State.IncomingEarlyMedia == state) {
                            curCall = call;
                            break;
                        }
                        ++i;
                    }
                }
            }
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar).transparentBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (core != null) {
            core.removeListener(coreListener);
        }
    }
}
