/*
 * Static helpers built on the application Context in AppEnvVars.appContext. They check
 * connectivity, read package and version data, find the launcher activity, read location and
 * rotation settings, copy text to the clipboard, start or stop services, install an APK file, and
 * compare SDK levels. Most methods read that shared context, so it must be assigned before they
 * run. Failures are mostly swallowed and turned into fallback values (null, "", 0, "-1" or false)
 * rather than thrown. Every isAndroidX overload ends in isAndroidMeet, and installApk uses
 * isAndroidQ to choose its URI form.
 */
package com.evrovan.eid.utils.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;

import java.io.File;

public class AndroidUtils {

    /**
     * Log tag taken from the simple class name; only installApk's debug output uses it.
     */
    private static final String TAG = AndroidUtils.class.getSimpleName();

    /****************************************************网络相关************************************/

    /**
     * 获取活跃的网络对象
     */
    public static NetworkInfo getActiveNetworkInfo() {
        // getSystemService may return null, and the guard then returns null instead of throwing,
        // so callers must accept a null NetworkInfo both here and when no network is active.
        ConnectivityManager cm = (ConnectivityManager) AppEnvVars.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * 网络是否正常
     */
    public static boolean isNetworkOK() {
        NetworkInfo info = getActiveNetworkInfo();
        // All three checks must pass; a null info, from no active network or no
        // ConnectivityManager, gives false.
        return (info != null) && (info.isAvailable()) && (info.isConnected());
    }

    /**
     * 是否为Wifi网络
     */
    public static boolean isWifiConnect() {
        NetworkInfo info = getActiveNetworkInfo();
        // Only the active network is examined, so a connected Wi-Fi that is not the active network
        // gives false.
        return (info != null) && (info.isConnected()) && (info.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * 网络是否处于高宽带状态
     */
    public static boolean isHighBandwidthConnection() {
        NetworkInfo info = getActiveNetworkInfo();
        // A connected network counts as high bandwidth unless isConnectionFast rejects its type
        // and subtype.
        return (info != null) && (info.isConnected()) && (isConnectionFast(info.getType(), info.getSubtype()));
    }

    /**
     * 判断网络连接速度是否是快速
     * 移动网络下 GPRS、EDGE、IDEN 视为低速，其余均视为快速
     */
    private static boolean isConnectionFast(int type, int subType) {
        // Only mobile networks can be judged slow: any other type, e.g. TYPE_WIFI, takes the else
        // branch and returns true. Trace: TYPE_MOBILE with NETWORK_TYPE_EDGE hits the first group
        // and returns false, while TYPE_MOBILE with NETWORK_TYPE_LTE returns true.
        if (type == ConnectivityManager.TYPE_MOBILE) {
            switch (subType) {
                // 低速类型
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN: {
                    return false;
                }

                // 3G类型
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                // The 3G, 4G and 5G groups below all return true, the same as default, so moving a
                // subtype between them does not change the result.
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA: {
                    return true;
                }

                // 4G类型
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP: {
                    return true;
                }

                // 5G类型
                case TelephonyManager.NETWORK_TYPE_NR: {
                    return true;
                }

                // 未知网络类型
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                // Unknown and unlisted subtypes are treated as fast.
                default: {
                    return true;
                }
            }
        } else {
            return true;
        }
    }


    /****************************************************APP包信息相关************************************/

    /**
     * 获得当前包数据信息
     */
    public static PackageInfo getPkgInfo(int flag) {
        // Looks up this app's own package; returns null when the lookup fails.
        return getPkgInfo(getPackageName(), flag);
    }

    /**
     * 获得PackageInfo
     */
    public static PackageInfo getPkgInfo(String pkgName, int flags) {
        PackageInfo info = null;
        try {
            // An empty or null name skips the lookup and yields null; an unknown package throws
            // NameNotFoundException, which is printed and also yields null.
            if (!TextUtils.isEmpty(pkgName)) {
                info = AppEnvVars.appContext.getPackageManager().getPackageInfo(pkgName, flags);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;

    }

    /**
     * 获得当前包的版本名字
     */
    public static String getVersionName() {
        return getVersionName(getPackageName());
    }

    /**
     * 获得指定包的版本名
     */
    public static String getVersionName(String packageName) {
        // "-1" is returned when getPkgInfo yields null, e.g. for an empty or unknown package name.
        String versionName = "-1";
        PackageInfo info = getPkgInfo(packageName, 0);
        if (info != null) {
            versionName = info.versionName;
        }
        return versionName;
    }

    /**
     * 返回当前包的版本号
     */
    public static int getVersionCode() {
        return getVersionCode(getPackageName());
    }

    /**
     * 返回指定包的版本号
     */
    public static int getVersionCode(String packageName) {
        // Returns 0 for an empty or unknown package; reads the int versionCode field.
        int versionCode = 0;
        PackageInfo info = getPkgInfo(packageName, 0);
        if (info != null) {
            versionCode = info.versionCode;
        }
        return versionCode;
    }

    /**
     * 获得targetVersion
     */
    public static int getTargetVersion() {
        int targetVersion = 0;
        try {
            // Any exception leaves the result at 0. Because every named SDK code compared below is
            // above 0, all isAndroidX(false, true) checks then return false.
            targetVersion = AppEnvVars.appContext.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
        }
        return targetVersion;
    }

    /**
     * 返回当前应用包名
     */
    public static String getPackageName() {
        return AppEnvVars.appContext.getPackageName();
    }

    /*********************************Activity相关*****************************/
    public static ComponentName getLauncherComponentName() {
        PackageManager packageManager = AppEnvVars.appContext.getPackageManager();
        // getLaunchIntentForPackage returns null when the package has no launcher entry; that null
        // is passed on so the badge helpers can skip their work.
        Intent intent = packageManager.getLaunchIntentForPackage(AppEnvVars.appContext.getPackageName());
        return intent == null ? null : intent.getComponent();
    }

    public static String getLauncherClassName() {
        ComponentName component = getLauncherComponentName();
        // No launcher activity is signalled by an empty string, not null; callers test the result
        // with TextUtils.isEmpty.
        return component == null ? "" : component.getClassName();
    }

    /**************************************安装app相关 **************************************/
    public static boolean installApk(String filePathName) {
        // Starts in mode 0, which picks the URI form from the SDK level and may retry once.
        return installApk(filePathName, 0);
    }

    /**
     * 安装app
     * type：
     * 0：Android 10 以下使用file形式uri进行安装，否则使用FileProvider
     * 1：使用FileProvider形式uri进行安装
     * 2：Android 10 及以上失败后使用FileProvider形式uri重试
     * @param filePathName 文件路径+名称
     * @param type type
     */
    private static boolean installApk(String filePathName, int type) {
        boolean success = false;

        // When FileUtils.isFileExist reports the file missing, nothing is launched and false is
        // returned.
        if (FileUtils.isFileExist(filePathName, true)) {
            // Android 10 及以上使用FileProvider进行appInstall
            boolean isUseFileProvider = isAndroidQ(false);
            Log.d(TAG, "installApk filePath=" + filePathName + ",isNormalPath=" + FilePathUtils.IS_NORMAL_PATH + ",useFileProvider=" + isUseFileProvider);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A FileProvider content URI is used in mode 1, or whenever the device SDK is Q (29)
            // or higher; otherwise a file URI is used. getUriForFile only resolves if the manifest
            // declares a provider whose authority is the package name plus ".provider".
            if (type == 1 || isUseFileProvider) {
                String authority = getPackageName() + ".provider";
                Uri fileUri = FileProvider.getUriForFile(AppEnvVars.appContext, authority, new File(filePathName));
                Log.d(TAG, "installApk fileUri=" + fileUri);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI; the file-URI branch adds
                // no grant.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                File file = new File(filePathName);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }

            try {
                // The current activity is preferred as the starter, with the application context
                // as fallback; the FLAG_ACTIVITY_NEW_TASK added above is what allows starting from
                // a non-activity context.
                Context activity = AppEnvVars.getCurrentActivity();
                Log.d(TAG, "installApk type=" + type + ",activity=" + activity);
                Context context = activity == null ? AppEnvVars.appContext : activity;
                context.startActivity(intent);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Only a mode-0 attempt retries, so the recursion is at most one level deep.
                // Trace: on SDK 28, mode 0 used a file URI; when it fails, type becomes 1 and the
                // retry uses FileProvider. On SDK 29, mode 0 already used FileProvider; type
                // becomes 2 and the retry sends the same FileProvider intent. A failure in mode 1
                // or 2 shows the toast and returns false.
                if (type == 0) {
                    // 先使用file形式的uri进行app安装，不行则使用FileProvider形式的uri进行app安装
                    type = isUseFileProvider ? 2 : 1;
                    if (installApk(filePathName, type)) {
                        success = true;
                    }
                } else {
                    ToastUtils.toast("App安装器未找到");
                }
            }
        }
        return success;
    }



    /**
     * 判断是否开启了手机屏幕旋转
     *
     * @return 1 开启，0 未开启
     */
    public static int getScreenRotationSwitch() {
        // 0 is returned both when rotation is off and when the setting is absent.
        int result = 0;
        try {
            result = Settings.System.getInt(AppEnvVars.appContext.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 当前设备的定位系统是否开启
     * 注意：此方法与权限是否开启无关
     */
    public static boolean isLocationEnable() {
        // Starts at true, so only an explicit off mode or an empty provider list reports location
        // as disabled.
        boolean enableStatus = true;
        try {
            // On KitKat (19) and later the LOCATION_MODE value decides. Earlier SDKs read the
            // allowed-providers string instead, where an empty string means no provider is
            // enabled.
            if (AndroidUtils.isAndroidKitKat(false)) {
                int locMode = Settings.Secure.getInt(AppEnvVars. appContext.getContentResolver(), Settings.Secure.LOCATION_MODE);
                enableStatus =  Settings.Secure.LOCATION_MODE_OFF != locMode;
            } else {
                String providers = Settings.Secure.getString(AppEnvVars.appContext.getContentResolver(),
                        Settings.System.LOCATION_PROVIDERS_ALLOWED);
                enableStatus = !TextUtils.isEmpty(providers);
            }
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting falls back to asking LocationManager directly.
            e.printStackTrace();
            // 无LocationMode 或 LocationProvider
            enableStatus = isLocationEnableByService();
        }
        return enableStatus;
    }

    /**
     * 当前设备定位系统是否开启
     * 注意：此方法与权限是否开启无关
     */
    public static boolean isLocationEnableByService() {
        LocationManager locationManager = (LocationManager) AppEnvVars.appContext.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is enabled; a null LocationManager gives
        // false.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 将数据复制到剪切板
     */
    public static void copyClipBoard(String text) {
        // A null label sends the text through the plain setText path below.
        copyClipBoard(null, text);
    }

    /**
     * 将数据复制到剪切板
     */
    public static void copyClipBoard(String label, String text) {
        // Empty or null text is ignored and leaves the clipboard unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ClipboardManager cm = (ClipboardManager) AppEnvVars.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no label the older setText call is used; with a label, a plain-text ClipData
        // carries it.
        if (TextUtils.isEmpty(label)) {
            cm.setText(text);
        } else {
            ClipData clip = ClipData.newPlainText(label, text);
            cm.setPrimaryClip(clip);
        }
    }

    /************************************************服务相关**************************************************/

    public static void startService(Intent serviceIntent) {
        // Every Throwable is swallowed, so a refused start is silent and the caller gets no
        // signal.
        try {
            AppEnvVars.appContext.startService(serviceIntent);
        } catch (Throwable e) {
        }
    }

    /**
     * Failures are swallowed here the same way as in startService.
     */
    public static void stopService(Intent serviceIntent) {
        try {
            // 停止服务
            AppEnvVars.appContext.stopService(serviceIntent);
        } catch (Throwable e) {
        }
    }

    /************************************************Android版本相关**************************************************/

    /**
     * 是否是android kitkat及以上版本
     */
    public static boolean isAndroidKitKat(boolean targetOnly) {
        // The single-argument forms compare the running device SDK, never the app's target SDK.
        return isAndroidKitKat(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidKitKat(boolean targetOnly, boolean targetVersion) {
        // With targetVersion true, the app's targetSdkVersion is compared instead; it is 0 if it
        // could not be read.
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidKitKat(targetOnly, version);
    }

    public static boolean isAndroidKitKat(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.KITKAT);
    }

    /**
     * 是否是android Lollipop及以上版本
     */
    public static boolean isAndroidLollipop(boolean targetOnly) {
        return isAndroidLollipop(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidLollipop(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidLollipop(targetOnly, version);
    }

    public static boolean isAndroidLollipop(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.LOLLIPOP);
    }

    /**
     * 是否是android LollipopMR1及以上版本
     */
    public static boolean isAndroidLollipopMR1(boolean targetOnly) {
        return isAndroidLollipopMR1(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidLollipopMR1(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidLollipopMR1(targetOnly, version);
    }

    public static boolean isAndroidLollipopMR1(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * 是否是android M及以上版本
     */
    public static boolean isAndroidM(boolean targetOnly) {
        return isAndroidM(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidM(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidM(targetOnly, version);
    }

    public static boolean isAndroidM(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.M);
    }

    /**
     * 是否是android N及以上版本
     */
    public static boolean isAndroidN(boolean targetOnly) {
        return isAndroidN(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidN(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidN(targetOnly, version);
    }

    public static boolean isAndroidN(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.N);
    }

    /**
     * 是否是android O及以上版本
     */
    public static boolean isAndroidO(boolean targetOnly) {
        return isAndroidO(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidO(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidO(targetOnly, version);
    }

    public static boolean isAndroidO(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.O);
    }

    /**
     * 是否是android P及以上版本
     */
    public static boolean isAndroidP(boolean targetOnly) {
        return isAndroidP(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidP(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidP(targetOnly, version);
    }

    public static boolean isAndroidP(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.P);
    }

    /**
     * 是否是android Q及以上版本
     */
    public static boolean isAndroidQ(boolean targetOnly) {
        // installApk calls this with targetOnly false, so it is true on SDK 29 and above.
        return isAndroidQ(targetOnly, Build.VERSION.SDK_INT);
    }

    public static boolean isAndroidQ(boolean targetOnly, boolean targetVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidQ(targetOnly, version);
    }

    public static boolean isAndroidQ(boolean targetOnly, int version) {
        return isAndroidMeet(targetOnly, version, Build.VERSION_CODES.Q);
    }

    public static boolean isAndroidMeet(boolean targetOnly, int meetSDKVersion) {
        // Generic form for levels without a named helper; e.g. isAndroidMeet(false, 30) is true on
        // SDK 30 or 31.
        return isAndroidMeet(targetOnly, Build.VERSION.SDK_INT, meetSDKVersion);
    }

    public static boolean isAndroidMeet(boolean targetOnly, boolean targetVersion, int meetSDKVersion) {
        int version = targetVersion ? getTargetVersion() : Build.VERSION.SDK_INT;
        return isAndroidMeet(targetOnly, version, meetSDKVersion);
    }

    /**
     * @param targetOnly true: 目标需要与meetSDKVersion完全匹配；false: 目标只需要大于等于meetSDKVersion即可
     * @param version sdk version
     * @param meetSDKVersion sdk version
     * @return isMeet
     */
    public static boolean isAndroidMeet(boolean targetOnly, int version, int meetSDKVersion) {
        // Trace: version 29 against meetSDKVersion 28 gives true when targetOnly is false but
        // false when it is true; version 28 gives true in both modes.
        boolean isMeet;
        if (targetOnly) {
            isMeet = version == meetSDKVersion;
        } else {
            isMeet = version >= meetSDKVersion;
        }
        return isMeet;
    }

}
