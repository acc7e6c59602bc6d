package com.evrovan.push.sdk.third.huawei;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.push.sdk.BasePushImpl;
import com.evrovan.push.sdk.util.MetaDataReader;
import com.evrovan.push.sdk.util.PushLogger;
import com.huawei.hms.aaid.HmsInstanceId;

/***
 * 类描述：huawei 通道，向厂商推送服务注册并取得 reg id，未取得时重连
 */
public class HuaweiPushChannel extends BasePushImpl {
    private String regId = null;

    public HuaweiPushChannel(Context context) {
        super(context);
        try {
            appId = stripKeyPrefix(0, MetaDataReader.getMetaData(context, "com.huawei.hms.client.appid"));
            appKey = stripKeyPrefix(1, MetaDataReader.getMetaData(context, "com.huawei.hms.client.appkey"));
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
                    onRegIdReceived(HmsInstanceId.getInstance(appContext).getToken(appId, "HCM"));
                } catch (Exception e) {
                    PushLogger.logError(TAG, "huawei register fail," + e);
                }
            }
        });
    }

    private void onRegIdReceived(String id) {
        PushLogger.logInfo(TAG, "huawei reg id:" + id);
        if (pushState == 2 || TextUtils.isEmpty(id)) {
            return;
        }
        regId = id;
        handler.removeMessages(256);
        saveRegisterTime();
        handleRegister(appContext, regId, "huawei");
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
        return "sys_emui";
    }
}
