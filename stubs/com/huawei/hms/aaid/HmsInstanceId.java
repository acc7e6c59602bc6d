// Stand-in for Huawei HMS push's HmsInstanceId (vendor SDK, not on Maven Central). It plays the vendor's
// push service on this machine: a Huawei phone with an app id gets a push token.
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private String token;
    private Context context;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        instance.context = context;
        return instance;
    }

    public synchronized String getToken(String appId, String scope) throws Exception {
        if (TextUtils.isEmpty(appId) || !"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new Exception("HMS not available");
        }
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        // the app declares no HMS message service: pass-through messages reach nothing
        standin.push.VendorPush.handedOut("huawei", token, context, null);
        return token;
    }
}
