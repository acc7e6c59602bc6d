// Stand-in for the OPPO (HeyTap) push SDK's (obfuscated) client (vendor SDK, not on Maven Central). It
// plays the vendor's push service on this machine: only an OPPO phone supports it; registering hands
// out a registration id.
package com.heytap.mcssdk;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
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
        if (registerId == null && c(context) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret)) {
            registerId = UUID.randomUUID().toString().replace("-", "");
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
