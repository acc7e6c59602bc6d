/*
 * Receives vivo push SDK callbacks and forwards each reg id and notification click to every
 * callback in a static list shared by all receiver instances. Registration, removal and dispatch
 * all synchronize on CALLBACK_LOCK, and an exception thrown during dispatch is printed and ends
 * that round.
 */
package com.evrovan.push.sdk.third.vivo;

import android.content.Context;

import com.evrovan.push.sdk.util.PushLogger;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

/***
 * 类描述：处理vivo的callback
 */

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    private static final String TAG = "VivoPushReceiver";

    private static List<VivoPushCallback> pushCallbacks =
            new ArrayList<VivoPushCallback>();

    private static final Object CALLBACK_LOCK = new Object();

    /**
     * Duplicates are kept, so a callback added twice is called twice per event;
     * unRegisterPushCallback removes only one occurrence per call.
     */
    public static void registerPushCallback(VivoPushCallback callback) {

        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }

    }


    public static void unRegisterPushCallback(VivoPushCallback callback) {

        synchronized (CALLBACK_LOCK) {
            pushCallbacks.remove(callback);
        }

    }

    @Override
    public void onReceiveRegId(Context context, String regId) {

        PushLogger.logInfo(TAG,"onReceiveRegId  RegId is:" + regId);
        try {
            // The lock is held while callbacks run, so a callback must not register or unregister
            // itself here: changing the list mid-iteration throws, and the remaining callbacks are
            // skipped.
            synchronized (CALLBACK_LOCK) {

                for (VivoPushCallback callback : pushCallbacks) {

                    // Null entries can be registered and are skipped.
                    if (callback != null) {
                        callback.onRegIdReceived(context, regId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage upsNotificationMessage) {

        PushLogger.logInfo(TAG,"onNotificationMessageClicked  upsNotificationMessage is:" + upsNotificationMessage);

        try {
            synchronized (CALLBACK_LOCK) {
                for (VivoPushCallback callback : pushCallbacks) {
                    if (callback != null) {
                        callback.onNotificationClicked(context, upsNotificationMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented by channels such as VivoPushChannel to receive the events this receiver fans
     * out.
     */
    public static interface VivoPushCallback {

        public void onRegIdReceived(Context context, String regId);


        public void onNotificationClicked(Context context, UPSNotificationMessage upsNotificationMessage);

    }
}
