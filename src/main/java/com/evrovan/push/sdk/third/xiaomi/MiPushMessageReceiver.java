/*
 * Handles Xiaomi push receiver callbacks in two ways. Register and command results are fanned out
 * to every MiPushCallback in a static list shared by all instances and guarded by CALLBACK_LOCK;
 * MiPushChannel joins this list in its constructor. Pass-through and arrived notification messages
 * are converted with BasePushMessage.fromXiaomiMessage and dispatched through PushBroadcaster, and
 * a clicked notification forwards only its content as a custom message. Each handler prints and
 * swallows any Exception, so none propagates out of it.
 */
package com.evrovan.push.sdk.third.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.evrovan.push.sdk.message.BasePushMessage;
import com.evrovan.push.sdk.sender.PushBroadcaster;
import com.evrovan.push.sdk.util.PushLogger;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.i;
import com.xiaomi.mipush.sdk.j;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：处理mipush system.receiver的callback
 */

public class MiPushMessageReceiver extends PushMessageReceiver {

    private static final String TAG = "MiPushMessageReceiver";


    private static List<MiPushCallback> pushCallbacks =
            new ArrayList<MiPushCallback>();

    private static final Object CALLBACK_LOCK = new Object();


    /**
     * Adding the same callback twice makes it receive each event twice; unRegisterPushCallback
     * removes one occurrence per call.
     */
    public static void registerPushCallback(MiPushCallback callback) {

        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    public static void unRegisterPushCallback(MiPushCallback callback) {

        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, i message) {

        PushLogger.logInfo(TAG, "onReceiveRegisterResult,message=" + message);

        try {
            synchronized (CALLBACK_LOCK) {
                // Callbacks run under the lock, so one must not register or unregister from inside
                // the call; the list changing mid-loop throws and the remaining callbacks miss the
                // event.
                for (MiPushCallback callback : pushCallbacks) {
                    if (callback != null) {
                        callback.onRegisterResult(context, message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /***
     * 接收透传的消息
     * @param message
     */
    @Override
    public void onReceivePassThroughMessage(Context context, j message) {

        PushLogger.logInfo(TAG, "onReceivePassThroughMessage,message=" + message);

        try {
            // Pass-through and arrived notification messages take the same conversion and dispatch
            // path.
            PushBroadcaster.dispatchPushMessage(context, BasePushMessage.fromXiaomiMessage(message));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /***
     * 接收通知消息
     * @param message
     */
    @Override
    public void onNotificationMessageArrived(Context context, j message) {

        PushLogger.logInfo(TAG, "onNotificationMessageArrived,message=" + message);
        try {
            PushBroadcaster.dispatchPushMessage(context, BasePushMessage.fromXiaomiMessage(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 点击消息
     * @param context PushMessageReceiver的运行上下文
     * @param message 点击的消息
     */
    @Override
    public void onNotificationMessageClicked(Context context, j message) {

        PushLogger.logInfo(TAG, "onNotificationMessageClicked,message=" + message);
        try {

            String content = BasePushMessage.fromXiaomiMessage(message).getContent();

            // A click with empty or null content sends nothing; otherwise only the content string
            // is sent, tagged "xiaomi".
            if (!TextUtils.isEmpty(content)) {
                PushBroadcaster.sendCustomMessage(context, "xiaomi", content);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 命令执行结果的回调
     *
     * @param context
     * @param message
     */
    @Override
    public void onCommandResult(Context context, i message) {

        PushLogger.logInfo(TAG, "onCommandResult,message=" + message);
        try {
            // Each callback gets every command result; MiPushChannel only logs them.
            synchronized (CALLBACK_LOCK) {
                for (MiPushCallback callback : pushCallbacks) {
                    if (callback != null) {
                        callback.onCommandCallback(context, message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets a channel receive register and command results; its methods run on the receiver's
     * calling thread while CALLBACK_LOCK is held.
     */
    public static interface MiPushCallback {

        public void onRegisterResult(Context context, i message);


        public void onCommandCallback(Context context, i message);

    }

}
