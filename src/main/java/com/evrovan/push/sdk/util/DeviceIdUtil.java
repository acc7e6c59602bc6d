/*
 * Reads several hardware and system identifiers and folds them into one hashed device id. Each
 * getter catches any failure, logs it, and returns what its variable held: "" if the call threw,
 * or the platform's own result, which may be null. getHashedDeviceId concatenates all five getters
 * in a fixed order and MD5-hashes the text into uppercase hex, so changing that order or any
 * getter changes the resulting id.
 */
package com.evrovan.push.sdk.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {
    /**
     * Reading the IMEI needs phone-state permission; without it the call throws and "" comes back.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            // Returning from finally discards any exception still in flight, including one raised
            // by Log.e itself, so this getter never throws.
            return imei;
        }
    }

    public static String getMacAddress(Context context) {
        String macAddress = "";
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMan.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            return macAddress;
        }
    }

    public static String getBluetoothAddress(Context context) {
        String bluetoothAddress = "";
        try {
            BluetoothAdapter m_BluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            bluetoothAddress = m_BluetoothAdapter.getAddress();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            return bluetoothAddress;
        }
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            return androidId;
        }
    }

    /**
     * Builds a digit string: the literal prefix, then one digit per Build field, that field's
     * length mod 10. Example: a BRAND of "google" (6 chars) adds 6 and a 10-char MODEL adds 0. Any
     * failure before the last assignment leaves "".
     */
    public static String getBuildFingerprint(Context context) {
        String buildFingerprint = "";
        try {
            StringBuffer buffer = new StringBuffer();
            buffer.append("35");
            buffer.append(Build.BOARD.length() % 10);
            buffer.append(Build.BRAND.length() % 10);
            buffer.append(Build.CPU_ABI.length() % 10);
            buffer.append(Build.DEVICE.length() % 10);
            buffer.append(Build.DISPLAY.length() % 10);
            buffer.append(Build.HOST.length() % 10);
            buffer.append(Build.ID.length() % 10);
            buffer.append(Build.MANUFACTURER.length() % 10);
            buffer.append(Build.MODEL.length() % 10);
            buffer.append(Build.PRODUCT.length() % 10);
            buffer.append(Build.TAGS.length() % 10);
            buffer.append(Build.TYPE.length() % 10);
            buffer.append(Build.USER.length() % 10);
            buildFingerprint = buffer.toString();
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        } finally {
            return buildFingerprint;
        }
    }

    /**
     * A null getter result is appended by StringBuffer as the text "null", so it still contributes
     * to the hash input.
     */
    public static String getHashedDeviceId(Context context) {
        String deviceIdMD5 = new String();
        try {
            StringBuffer input = new StringBuffer();
            input.append(getImei(context));
            input.append(getBuildFingerprint(context));
            input.append(getAndroidId(context));
            input.append(getMacAddress(context));
            input.append(getBluetoothAddress(context));

            MessageDigest messageDigest = null;
            byte[] byteArray = null;
            try {
                try {
                    messageDigest = MessageDigest.getInstance("MD5");
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                messageDigest.update(input.toString().getBytes(), 0, input.length());
                byteArray = messageDigest.digest();
                for (int i = 0; i < byteArray.length; i++) {
                    // Masking turns the signed byte into 0..255, and values up to 0xf get a
                    // leading zero so each byte yields two hex digits. Example: byte -1 becomes
                    // 255, "ff"; byte 10 becomes "0a"; the 16 digest bytes give 32 characters.
                    int codeInt = 0xff & (int) byteArray[i];
                    if (codeInt <= 0xf) {
                        deviceIdMD5 += "0";
                    }
                    deviceIdMD5 += Integer.toHexString(codeInt);
                }
                deviceIdMD5 = deviceIdMD5.toUpperCase();
            } catch (Exception e) {
                Log.e("error", e.getMessage());
            }
        } finally {
            // If no MD5 digest is available, update throws, the inner catch logs it, and "" is
            // returned.
            return deviceIdMD5;
        }
    }

}
