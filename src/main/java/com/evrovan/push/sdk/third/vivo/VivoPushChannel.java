/*
 * Connects the app to vivo push. The constructor reads the app id, key and secret from manifest
 * meta-data, attachApplication or startPush initializes PushClient, and startPush either turns
 * push on or rereads the current reg id. A reg id arriving through onRegIdReceived is stored and
 * handed to handleRegister labeled "vivo", which also cancels the reconnect message 256 that
 * startPush queues. reconnect retries only while no reg id is held, and markStopped clears the id
 * and retry state so the next doStart begins fresh.
 */
package com.evrovan.push.sdk.third.vivo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evrovan.push.sdk.BasePushImpl;
import com.evrovan.push.sdk.util.MetaDataReader;
import com.evrovan.push.sdk.util.PushLogger;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.model.UPSNotificationMessage;

/***
 * 类描述：vivo channel, 监听reg id,控制开关与重连
 */

public class VivoPushChannel extends BasePushImpl implements VivoPushMessageReceiver.VivoPushCallback {

    String appSecret = null;

    /**
     * Null or empty means no id yet; startPush and reconnect branch on this, and markStopped
     * resets it to null.
     */
    private String regId = null;

    public VivoPushChannel(Context context) {
        super(context);
        // Any exception while reading meta-data is printed and swallowed, so fields not yet
        // assigned keep their prior values.
        try {
            appId = stripKeyPrefix(0, MetaDataReader.getMetaData(context, "com.vivo.push.app_id"));
            appSecret = stripKeyPrefix(2, MetaDataReader.getMetaData(context, "com.vivo.push.app_secret"));
            appKey = stripKeyPrefix(1, MetaDataReader.getMetaData(context, "com.vivo.push.api_key"));
            PushLogger.logDebug(TAG, "appId=" + appId + ",appKey=" + appKey + ",appSecret=***");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachApplication(Application application) {
        super.attachApplication(application);
        PushClient.getInstance(application.getApplicationContext()).initialize();
        enabled = true;
    }

    @Override
    public void doStart() {
        super.doStart();
        startPush(appContext);
    }


    private void startPush(final Context context) {
        // Queued before anything else so a retry stays pending until onRegIdReceived or
        // markStopped removes message 256.
        scheduleReconnect(256);
        if (!enabled) {
            PushClient.getInstance(context.getApplicationContext()).initialize();
            enabled = true;
        }
        // With no id held, turnOnPush is requested and the id is expected later through
        // onRegIdReceived; with an id held, the current one is read back from PushClient and
        // reported at once.
        if (TextUtils.isEmpty(regId)) {
            PushClient.getInstance(context.getApplicationContext()).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state != 0) {
                        PushLogger.logError(TAG, "打开push异常[" + state + "]");
                    } else {
                        PushLogger.logDebug(TAG, "打开push成功[" + state + "]");
                    }
                }
            });
        } else {
            regId = PushClient.getInstance(context.getApplicationContext()).getRegId();
            onRegIdReceived(context, regId);
        }
    }

    @Override
    public void reconnect() {
        PushLogger.logDebug(TAG, "reConnectPush,miRegisterId=" + regId);
        if (TextUtils.isEmpty(regId)) {
            startPush(appContext);
        }
    }


    @Override
    public String getSysType() {
        return "sys_vivo";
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
    public void onRegIdReceived(Context context, String regId) {

        PushLogger.logInfo(TAG, "onReceiveRegId, regId=" + regId);

        // Ignored unless pushState is 1 and the id is non-empty, so no state changes and the
        // pending reconnect stays queued.
        if (pushState != 1 || TextUtils.isEmpty(regId)) {
            return;
        }

        this.regId = regId;

        handler.removeMessages(256);

        saveRegisterTime();

        handleRegister(appContext, this.regId, "vivo");

    }


    @Override
    public void onNotificationClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

    }


}
