package com.evrovan.push.sdk.third.oppo;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.push.sdk.BasePushImpl;
import com.evrovan.push.sdk.util.MetaDataReader;
import com.evrovan.push.sdk.util.PushLogger;
import com.heytap.mcssdk.a_2;

/***
 * 类描述：oppo 通道，向厂商推送服务注册并取得 reg id，未取得时重连
 */
public class OppoPushChannel extends BasePushImpl {
    private String regId = null;

    public OppoPushChannel(Context context) {
        super(context);
        try {
            appId = stripKeyPrefix(1, MetaDataReader.getMetaData(context, "OPPO_APPKEY"));
            appKey = stripKeyPrefix(2, MetaDataReader.getMetaData(context, "OPPO_APPSECRET"));
            PushLogger.logDebug(TAG, "appId=" + appId + ",appKey=***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doStart() {
        super.doStart();
        regId = null;
        register();
    }

    /**
     * The vendor service answers on the push thread; a missing id is retried by message 256.
     */
    private void register() {
        scheduleReconnect(256);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    a_2.a().register(appContext, appId, appKey);
                    onRegIdReceived(a_2.a().getRegisterID());
                } catch (Exception e) {
                    PushLogger.logError(TAG, "oppo register fail," + e);
                }
            }
        });
    }

    private void onRegIdReceived(String id) {
        PushLogger.logInfo(TAG, "oppo reg id:" + id);
        if (pushState == 2 || TextUtils.isEmpty(id)) {
            return;
        }
        regId = id;
        handler.removeMessages(256);
        saveRegisterTime();
        handleRegister(appContext, regId, "oppo");
    }

    @Override
    public void reconnect() {
        if (pushState != 1 || !TextUtils.isEmpty(regId)) {
            return;
        }
        register();
    }

    @Override
    public boolean markStopped() {
        super.markStopped();
        regId = null;
        reconnectCount = 0;
        handler.removeMessages(256);
        return true;
    }

    @Override
    public String getSysType() {
        return "sys_oppo";
    }
}
