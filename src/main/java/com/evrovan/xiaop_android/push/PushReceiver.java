/*
 * Receives push SDK bundles and dispatches on an integer command. Command 4 (pass-through) may
 * start VoIP handling. Command 9 logs the registration info and passes it to
 * NotifySwitchUtils.registePush. Command 10 (push not supported) calls
 * NotifySwitchUtils.unSupportPush. After the first command 10 sets the static flag
 * pushNotSupportNotifyAble to false, later ones skip that notice while it stays false.
 * Pass-through content is parsed as JSON; a tp of 15 starts VoipManager and, when voipuuid is
 * present, posts the call on EventBus as an incoming or disconnected StateChangeEvent.
 */
package com.evrovan.xiaop_android.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.push.sdk.PushMessageReceiver;
import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.xiaop_android.business.model.dao.entity.CallLog;
import com.evrovan.xiaop_android.business.model.dao.entity.HangupLog;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.notify.NotifySwitchUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;

public class PushReceiver extends PushMessageReceiver {
    public static final String TAG = PushReceiver.class.getSimpleName();

    public static boolean pushNotSupportNotifyAble = true;

    @Override
    public void handleMessageBundle(Context context, Bundle bundle) {
        // getInt returns 0 when the key is absent, which falls through to the default case.
        int command = bundle.getInt("com.evrovan.push.sdk.command");
        String channel = bundle.getString("channel");
        String content = bundle.getString("content");
        Log.i(TAG, "handle message command=" + command + ", channel=" + channel + ",content=" + content + ",pushNotSupportNotifyAble=" + pushNotSupportNotifyAble);
        switch (command) {
            // pass-through message
            case 4:
                dealPassThroughMessage(context, channel, content);
                break;
            // register id received
            case 9:
                RegisterInfo registerInfo = (RegisterInfo) bundle.getSerializable("register_info");
                // Only the log is skipped when registerInfo is null; registePush still receives
                // it.
                if (null != registerInfo) {
                    Log.i(TAG, "handle COMMAND_GET_REGID channel=" + registerInfo.channel
                            + ",registerId=" + registerInfo.registerId
                            + ",appId=" + registerInfo.appId
                            + ",appKey=" + registerInfo.appKey
                            + ",deviceId=" + registerInfo.deviceId
                            + ",ptype=" + registerInfo.ptype
                            + ",descs=" + registerInfo.descs);
                }
                NotifySwitchUtils.registePush(registerInfo);
                break;
            // push not supported
            case 10:
                if (pushNotSupportNotifyAble) {
                    NotifySwitchUtils.unSupportPush();
                }
                pushNotSupportNotifyAble = false;
                break;
            default:
                break;
        }
    }

    private void dealPassThroughMessage(Context context, String channel, String content) {
        // Null or empty content is dropped without logging.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject != null) {
                // optInt yields 0 for a missing key, so only a tp of exactly 15 proceeds. The SIP
                // service starts before the payload is checked for a uuid.
                if (jsonObject.optInt("tp") == 15) {
                    VoipManager.getInstance().start();//启动sip服务

                    // optString returns an empty string for missing keys, so absent fields reach
                    // the bean as "".
                    String voipuuid = jsonObject.optString("voipuuid");
                    String voipname = jsonObject.optString("voipname");
                    String voipnumber = jsonObject.optString("voipnumber");
                    String voipcallId = jsonObject.optString("voipcallid");
                    String voiptype = jsonObject.optString("type");
                    if(!TextUtils.isEmpty(voipuuid)){//voipphone有必填字段
                        VoipCallBean callBean = new VoipCallBean();
                        callBean.setType(voiptype);
                        callBean.setVoipcallId(voipcallId);
                        callBean.setVoipname(voipname);
                        callBean.setVoipnumber(voipnumber);
                        callBean.setVoipuuid(voipuuid);
                        // An incoming call is posted only when a user is logged in, no CallLog
                        // exists for this uuid and type, the app is in the background and no
                        // hangup log exists for the uuid. In the foreground it is dropped without
                        // a log line.
                        if(callBean.isIncoming()){
                            if (GlobalVars.isEmptyUid()) {
                                Log.d(TAG,"not login");
                            }else if(CallLog.getCallLogByUUIDAndType(voipuuid,voiptype)!=null){
                                Log.d(TAG,"has deal");
                            }else if(AppEnvVars.isBackground && !HangupLog.checkHangupLog(voipuuid)){
                                EventBus.getDefault()
                                        .post(new StateChangeEvent(Call.State.INCOMING,callBean));
                            }

                        }else{
                                  // A non-incoming payload posts DISCONNECTED without the login or
                                  // duplicate checks.
                                  EventBus.getDefault()
                                      .post(new StateChangeEvent(Call.State.DISCONNECTED,callBean));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including malformed JSON, is printed and swallowed.
            e.printStackTrace();
        }

    }
}
