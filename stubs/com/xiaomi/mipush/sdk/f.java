// Stand-in for the Xiaomi push SDK's (obfuscated) client, MiPushClient (vendor SDK, not on Maven Central).
// It plays the vendor's push service on this machine: registering hands out a registration id for the
// app and answers with a "register" command broadcast; deliver() is what the vendor's server does when
// it pushes a message to the device (standin.push.VendorPush hands pass-through messages to it).
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class f {
    private static final Map<String, String> regIds = new HashMap<>();

    /** registerPush: the result arrives as a broadcast, as from the vendor's service */
    public static void a(Context context, String appId, String appKey) {
        i result;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            result = new i("register", Collections.<String>emptyList(), 70000001L);
        } else {
            String regId;
            synchronized (regIds) {
                regId = regIds.get(context.getPackageName());
                if (regId == null) {
                    regId = UUID.randomUUID().toString().replace("-", "");
                    regIds.put(context.getPackageName(), regId);
                }
            }
            result = new i("register", Collections.singletonList(regId), 0L);
            standin.push.VendorPush.handedOut("xiaomi", regId, context, content -> deliver(context, content, true, null));
        }
        e.log("register " + appId + " -> " + result);
        send(context, PushMessageReceiver.ACTION_RECEIVE_MESSAGE, result);
    }

    /** getRegId */
    public static String n(Context context) {
        synchronized (regIds) {
            return regIds.get(context.getPackageName());
        }
    }

    /** unregisterPush */
    public static void g(Context context) {
        synchronized (regIds) {
            regIds.remove(context.getPackageName());
        }
    }

    /** clearNotification */
    public static void m(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }

    /** The vendor's server pushing a message to a registered app. */
    public static boolean deliver(Context context, String content, boolean passThrough, Map<String, String> extra) {
        if (n(context) == null) {
            return false;
        }
        j message = new j();
        message.content = content;
        message.passThrough = passThrough ? 1 : 0;
        if (extra != null) {
            message.extra = new HashMap<>(extra);
        }
        send(context, passThrough ? PushMessageReceiver.ACTION_RECEIVE_MESSAGE : PushMessageReceiver.ACTION_MESSAGE_ARRIVED, message);
        return true;
    }

    private static void send(Context context, String action, Serializable payload) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }
}
