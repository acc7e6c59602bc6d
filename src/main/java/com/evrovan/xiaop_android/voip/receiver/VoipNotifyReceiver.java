/*
 * Handles the two notification reject actions for VoIP calls. For the first action, it records a
 * hangup log for the current call when that call has a uuid. It then disconnects the call through
 * VoipManager. For the second action, it ends the current Linphone call or conference, but only
 * once Linphone is ready.
 */
package com.evrovan.xiaop_android.voip.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.xiaop_android.business.model.dao.entity.HangupLog;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.voip.linphone.LinphoneContext;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import org.obvelia.sipua.VoipCallBean;

public class VoipNotifyReceiver extends BroadcastReceiver {
    private static final String TAG = "VoipNotifyReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent gives a null action, and equalsIgnoreCase(null) returns false, so nothing
        // happens.
        String action = intent == null ? null : intent.getAction();
        Log.d(TAG, "onReceive action=" + action);
        if ("xiaop.intent.action.voip.call.reject".equalsIgnoreCase(action)) {
            VoipCallBean voipBean = VoipManager.getInstance().voipCallBean;
            Log.d(TAG, "onReceive voipCallBean=" + voipBean);
            // The log is written before disconnecting, while voipCallBean still describes the
            // call. The disconnect below runs even when there is no bean or uuid.
            if (voipBean != null && !TextUtils.isEmpty(voipBean.voipuuid)) {
                HangupLog.addOrUpdateCallLog(new HangupLog(voipBean.voipuuid));
            }
            VoipManager.getInstance().disConnectCall(true);
        } else if ("xiaop.intent.action.voip.newcall.reject".equalsIgnoreCase(action)) {
            Log.d(TAG, "onReceive isLinphoneReady=" + LinphoneContext.isReady());
            // Without this guard, the call manager would be used before Linphone has started.
            if (LinphoneContext.isReady()) {
                LinphoneManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
            }
        }
    }
}
