/*
 * Drives Xiaomi push for the SDK. The constructor reads the app id and keys from manifest
 * meta-data and subscribes to MiPushMessageReceiver, doStart and reconnect go through sendReset,
 * and a successful register result stores the reg id and passes it to handleRegister labeled
 * "xiaomi". Reconnect message 256 is queued while registration is pending and removed once an id
 * is stored or the channel stops. release and markStopped both call f.g on the app context;
 * release also unsubscribes from the receiver, while markStopped clears the id and retry count and
 * reports an unregister result.
 */
package com.evrovan.push.sdk.third.xiaomi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrovan.push.sdk.BasePushImpl;
import com.evrovan.push.sdk.util.MetaDataReader;
import com.evrovan.push.sdk.util.PushLogger;
import com.xiaomi.mipush.sdk.e;
import com.xiaomi.mipush.sdk.f;
import com.xiaomi.mipush.sdk.i;

import java.util.List;

/***
 * 类描述：处理小米push的上下控制，重连等
 */

public class MiPushChannel extends BasePushImpl implements MiPushMessageReceiver.MiPushCallback {

    public static final String TAG2 = MiPushChannel.class.getSimpleName();

    private String regId = null;
    /**
     * Holds the MI_APPKEY value passed to f.a, while the inherited appKey receives MI_APP_SECRET
     * and is the one masked in the log.
     */
    private String appKey2 = null;

    public MiPushChannel(Context context) {
        super(context);
        try {
            appId = stripKeyPrefix(0, MetaDataReader.getMetaData(context, "MI_APPID"));
            appKey2 = stripKeyPrefix(1, MetaDataReader.getMetaData(context, "MI_APPKEY"));
            appKey = stripKeyPrefix(2, MetaDataReader.getMetaData(context, "MI_APP_SECRET"));
            PushLogger.logDebug(TAG2, "appId=" + appId + ",appKey=***" + ",miAppKey=" + appKey2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MiPushMessageReceiver.registerPushCallback(this);
    }

    @Override
    public void attachApplication(Application application) {
        // The anonymous logger sends two-argument messages with their throwable to
        // PushLogger.logDebug and single messages to Log.d.
        e.a(application, new com.xiaomi.a.a.c.a() {
            @Override
            public void a(String content, Throwable t) {
                PushLogger.logDebug(TAG2, "receive mipush log,content =" + content + ",exception=" + t);
            }

            @Override
            public void a(String content) {
                Log.d(TAG2, content);
            }
        });
    }

    /**
     * With the channel disabled or no id held, it queues message 256 and calls f.a with appId and
     * appKey2. Otherwise it rereads the id with f.n: if that is empty it clears enabled and
     * recurses, which now takes the first branch, so the recursion is one level deep; if not, the
     * id goes straight to handleRegister.
     */
    public void sendReset(Context context) {
        if (!enabled || TextUtils.isEmpty(regId)) {

            scheduleReconnect(256);
            f.a(context.getApplicationContext(), appId, appKey2);
            enabled = true;

        } else {
            regId = f.n(context);
            if (TextUtils.isEmpty(regId)) {
                enabled = false;
                sendReset(context);
            } else {
                handleRegister(appContext, regId, "xiaomi");
            }
        }
    }


    @Override
    public void doStart() {
        super.doStart();
        // Clearing regId first makes sendReset always take its f.a branch on start.
        regId = null;
        sendReset(appContext);
    }

    @Override
    public void reconnect() {
        PushLogger.logDebug(TAG2, "reConnectPush,miRegisterId=" + regId);
        // Only retries while pushState is 1 and no id has arrived.
        if (pushState != 1 || !TextUtils.isEmpty(regId)) {
            return;
        }
        sendReset(appContext);
    }

    @Override
    public void release() {
        super.release();
        f.g(appContext);
        MiPushMessageReceiver.unRegisterPushCallback(this);
    }

    @Override
    public boolean markStopped() {
        super.markStopped();
        regId = null;
        reconnectCount = 0;
        handler.removeMessages(256);
        f.g(appContext);

        onUnRegisterResult(appContext, "xiaomi", true);

        return true;
    }


    @Override
    public String getSysType() {
        return "sys_miui";
    }


    @Override
    public void onRegisterResult(Context context, i message) {


        // Only a register result with code 0 counts, and only while pushState is 1; the id is the
        // first argument, or null if the list is null or empty.
        if ("register".equals(message.a()) && message.c() == 0L) {
            if (pushState == 1) {
                List<String> arg = message.b();

                regId = arg != null && arg.size() > 0 ? arg.get(0) : null;
                PushLogger.logInfo(TAG2, "mi push reg id:" + regId);
                handler.removeMessages(256);
                saveRegisterTime();

                handleRegister(context, regId, "xiaomi");


            }


        }

    }

    /**
     * 命令执行结果的回调，仅记录日志
     */
    @Override
    public void onCommandCallback(Context context, i message) {
        // Only logs the result code for known command names; other command names log nothing.
        String command = message.a();
        List<String> arguments = message.b();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        long resultCode = message.c();
        if ("register".equals(command)) {

            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_REGISTER result=" + resultCode);



        } else if ("set-alias".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_SET_ALIAS result=" + resultCode);

        } else if ("unset-alias".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_UNSET_ALIAS result=" + resultCode);

        } else if ("set-account".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_SET_ACCOUNT result=" + resultCode);

        } else if ("unset-account".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_UNSET_ACCOUNT result=" + resultCode);

        } else if ("subscribe-topic".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_SUBSCRIBE_TOPIC result=" + resultCode);

        } else if ("unsubscibe-topic".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_UNSUBSCRIBE_TOPIC result=" + resultCode);

        } else if ("accept-time".equals(command)) {
            PushLogger.logInfo(TAG2, "onCommandResult COMMAND_SET_ACCEPT_TIME result=" + resultCode);

        }
    }


}
