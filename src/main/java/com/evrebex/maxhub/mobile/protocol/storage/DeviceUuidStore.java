/*
 * Saves and reads the device UUID in the private "UUID" preferences file, under the key
 * "device_uuid".
 */
package com.evrebex.maxhub.mobile.protocol.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class DeviceUuidStore {

    public static void saveDeviceUuid(Context context, String uuid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UUID",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("device_uuid", uuid);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }

    public static String getDeviceUuid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("UUID",
                Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved.
        return sharedPreferences.getString("device_uuid", "");
    }
}
