// Stand-in for the Meizu push SDK's PushManager (vendor SDK, not on Maven Central). It plays the vendor's
// push service on this machine: registering on a Meizu phone hands out a push id.
package com.meizu.cloud.pushsdk;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.UUID;

public class PushManager {
    private static String pushId;

    public static synchronized void register(Context context, String appId, String appKey) {
        if (pushId == null && MzSystemUtils.isBrandMeizu(context) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
            pushId = UUID.randomUUID().toString().replace("-", "");
        }
        if (pushId != null) {
            // the app declares no Meizu push receiver: pass-through messages reach nothing
            standin.push.VendorPush.handedOut("meizu", pushId, context, null);
        }
    }

    public static synchronized String getPushId(Context context) {
        return pushId;
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancelAll();
        }
    }
}
