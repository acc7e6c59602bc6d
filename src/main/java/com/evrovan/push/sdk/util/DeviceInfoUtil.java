/*
 * Supplies device identity and environment facts for the push SDK. getDeviceId computes an id once
 * and caches it in PushPreferences, so later calls return the stored value; getDeviceDesc builds
 * and stores a JSON description. getRomName picks a ROM label from Build fields, vendor SDK checks
 * and a system property read by reflection, and the Huawei helpers read the EMUI API level and the
 * installed com.huawei.hwid version code.
 */
package com.evrovan.push.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.evrovan.push.sdk.storage.PushPreferences;
import com.vivo.push.PushClient;

import java.lang.reflect.Method;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceInfoUtil {

    /**
     * Fallback order: cached value, then IMEI, then the hashed id from DeviceIdUtil. A non-blank
     * result is prefixed with the package name and turned into a name-based (version 3, MD5) UUID,
     * so two apps on one device get different ids. Only if the value is still blank is a random
     * UUID used. The result is stored, so later calls keep it even if the inputs change.
     */
    public static String getDeviceId(Context context){

        // The key must keep this exact spelling, matching the write below, or the cache is never
        // hit.
        String deviceId = PushPreferences.getInstance(context).getString("devivce_id",null);
        if(TextUtils.isEmpty(deviceId)){
            String packageName = context.getPackageName();
            try {
                deviceId = DeviceIdUtil.getImei(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(deviceId) || TextUtils.getTrimmedLength(deviceId) == 0){
                deviceId = DeviceIdUtil.getHashedDeviceId(context);
            }
            if(!TextUtils.isEmpty(deviceId) && TextUtils.getTrimmedLength(deviceId) != 0){
                // Example: package "a.b" and id "X1" give the UUID input "a.bX1".
                deviceId = packageName + deviceId;
                try {
                    UUID uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf-8"));
                    deviceId = uuid.toString();
                } catch (Exception e) {
                   e.printStackTrace();
                }
            }

            if (TextUtils.isEmpty(deviceId) || TextUtils.getTrimmedLength(deviceId) == 0){
                    deviceId = UUID.randomUUID().toString();
            }

            PushPreferences.getInstance(context).putString("devivce_id",deviceId);

        }
        return deviceId ;
    }



    /**
     * Each call rebuilds the JSON and overwrites the stored "devivce_desc"; if anything throws
     * before that write, it returns "" and stores nothing.
     */
    public static String getDeviceDesc(Context context){
        String deviceDesc = "";
        try {
            JSONObject deviceDescJson = new JSONObject();
            deviceDescJson.put("menufacturer", Build.MANUFACTURER);
            deviceDescJson.put("model", Build.MODEL);
            deviceDescJson.put("brand", Build.BRAND);
            deviceDescJson.put("sdk", Build.VERSION.SDK_INT);
            String imei = DeviceIdUtil.getImei(context);
            deviceDescJson.put("imei", imei);
            String mac = DeviceIdUtil.getMacAddress(context);
            deviceDescJson.put("mac", mac);
            String androidId = DeviceIdUtil.getAndroidId(context);
            deviceDescJson.put("androidId", androidId);
            PushPreferences.getInstance(context).putString("devivce_desc",deviceDescJson.toString());
            deviceDesc = deviceDescJson.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return deviceDesc;
    }

    /**
     * Checks run in a fixed order and the first match wins: Meizu via the Meizu SDK, then Huawei
     * by manufacturer or a non-empty EMUI property, then Xiaomi by manufacturer, model or brand,
     * then OPPO by manufacturer or brand. Anything else, including an exception, leaves
     * "sys_other". Example: a device passing the Meizu check reports "sys_flyme" whatever its
     * manufacturer.
     */
    public static String getRomName(Context context){
        String romName = "sys_other";
        try {
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            PushLogger.logInfo("MobileUtil" , "getSystem board="+
                    ",MANUFACTURER="+manufacturer+",brand="+brand);
            if(MzSystemUtils.isBrandMeizu(context)){
                //是否是flyme系统
                romName = "sys_flyme" ;

            }else if("HUAWEI".equalsIgnoreCase(manufacturer)
                    || !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui" ,null))){
                //华为手机
                romName = "sys_emui";
            }else if("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) //检测小米手机
                    || "Xiaomi".equalsIgnoreCase(Build.MODEL) // BUILD标签
                    || "Xiaomi".equalsIgnoreCase(brand)){
                romName = "sys_miui" ;
            }else if(TextUtils.equals(manufacturer.toUpperCase() , "OPPO")
                    || "OPPO".equalsIgnoreCase(brand)){
                romName = "sys_oppo" ;
            }else if(!TextUtils.equals(manufacturer.toUpperCase(), "VIVO")
                    && PushClient.getInstance(context.getApplicationContext()).isSupport()){
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return romName ;
    }

    /**
     * android.os.SystemProperties is hidden from the public SDK, so get(key, def) is reached by
     * reflection; any reflective failure returns defaultValue.
     */
    private static String getSystemProperty(String key,String defaultValue){
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getMethod("get", String.class, String.class);
            String value = (String)method.invoke(clz, key, defaultValue);
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /*
     *@Description 获取华为emui版本号
     */
    public static int getEmuiApiLevel() {
        // Returns 0 when the property is missing or not an integer, because parseInt throws and
        // the catch keeps level at 0. Example: "21" gives 21, "" gives 0.
        int level = 0;
        try {
            Class<?> SystemPropertiesClazz = Class.forName("android.os.SystemProperties");
            Method combinedVerMehtod = SystemPropertiesClazz.getDeclaredMethod("get", new Class[]{String.class});
            String combinedVer = (String) combinedVerMehtod.invoke(SystemPropertiesClazz, new Object[]{"ro.build.hw_emui_api_level"});
            level = Integer.parseInt(combinedVer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }
    /*
     *@Description 获取华为hwid版本号
     */
    public static int getHuaweiIdVersionCode(Context context){
        // Returns 0 when com.huawei.hwid is not installed; the NameNotFoundException is printed
        // and swallowed.
        int version = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.huawei.hwid", 0);
            if(null != pi){
                version = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


}
