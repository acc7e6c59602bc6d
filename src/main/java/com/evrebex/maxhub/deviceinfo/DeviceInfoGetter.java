/*
 * Reads device facts from Android: a fixed OS name, the SDK level, the CPU ABI, and a device name
 * from a file or the Bluetooth adapter, falling back to the build model. The user name is the
 * device name.
 */
package com.evrebex.maxhub.deviceinfo;

import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoGetter {
    private static final String TAG = "DeviceInfoGetter";

    public static String getOsName() {
        String OS_NAME_ANDROID = "Android";
        return OS_NAME_ANDROID;
    }

    public static String getOsVersion() {
        // For example, SDK level 29 gives "29".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getArch() {
        return Build.CPU_ABI;
    }


    public static String getDeviceName() {

        String name = null;
        Log.i(TAG, "brand: " + SystemProperties.get("ro.cvte.brand"));
        // Only the two listed brand values read from a file; all others ask the default Bluetooth
        // adapter, which is skipped when it is null.
        if (SystemProperties.get("ro.cvte.brand", "").equals("cvtouch") || SystemProperties.get("ro.cvte.brand", "").equals("maxhub")) {
            // These brands keep the configured device name in a file on external storage
            try (BufferedReader br = new BufferedReader(new FileReader(new File("/sdcard/.mindlinker/device.name")))) {
                // Only the first line is used; an empty file gives null here, which falls back to
                // the model below.
                name = br.readLine();
            } catch (Exception e) {
                Log.e(TAG, "Fail to getUserName from /sdcard/.mindlinker/device.name");
                name = null;
            }
        } else {
            BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
            if (null != myDevice) {
                name = myDevice.getName();
            }
        }
        Log.i(TAG, "getUserName: " + name);
        if (name == null) {
            name = Build.MODEL;
        }
        return name;
    }

    public static String getUserName() {
        return getDeviceName();
    }
}
