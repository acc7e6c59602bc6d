// Stand-in for the OPPO (HeyTap) push SDK's (obfuscated) client (vendor SDK, not on Maven Central). It
// plays the vendor's push service on this machine: only an OPPO phone supports it; registering with the
// key and secret the vendor gave the app hands out a registration id.
package com.heytap.mcssdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    /** The app's key and secret at the vendor (the manifest's OPPO_APPKEY/OPPO_APPSECRET behind the push SDK's type prefixes). */
    private static final String APP_KEY = "standin";
    private static final String APP_SECRET = "standin";
    private Context context;
    private String registerId;

    public static a_2 a() {
        return INSTANCE;
    }

    /** isSupportPush */
    public static boolean c(Context context) {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oppo".equalsIgnoreCase(Build.BRAND);
    }

    public synchronized void register(Context context, String appKey, String appSecret) {
        this.context = context.getApplicationContext();
        if (registerId == null && c(context) && APP_KEY.equals(appKey) && APP_SECRET.equals(appSecret)) {
            registerId = UUID.randomUUID().toString().replace("-", "");
        }
        if (registerId != null) {
            // the app declares no OPPO push service: pass-through messages reach nothing
            standin.push.VendorPush.handedOut("oppo", registerId, context, null);
        }
    }

    public synchronized String getRegisterID() {
        return registerId;
    }

    /** clearNotifications */
    public void f() {
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancelAll();
            }
        }
    }
}
