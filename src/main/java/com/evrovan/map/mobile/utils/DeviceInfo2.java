/*
 * Collects device and app facts for the rest of the app: version name and code, device
 * identifiers, process type, screen metrics, carrier codes and a hardware performance score. Most
 * getters store their first result in a static field and return it on later calls, so the work
 * runs once per process. The uvid is kept in three places, a preference entry, a hidden .uvid file
 * in the provider's directory and a system setting, and getUvid reconciles them. setProvider must
 * therefore run before any uncached getUvid call reaches the file step. getPerformanceScore
 * combines getCpuCount, getMaxCpuFreq and getTotalMemory.
 */
package com.evrovan.map.mobile.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;
import com.evrovan.map.mobile.store.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class DeviceInfo2 {

    /**
     * Each cached field below starts at null, -1 or 0 to mean "not yet computed", and its getter
     * tests that value first.
     */
    private static String versionName = null;
    private static int versionCode = -1;
    private static String deviceId = null;
    private static String cachedDeviceKey = null;
    private static String uvid = null;
    private static String deviceFingerprint = null;
    private static String cachedSerial = null;

    private static int processType = -1;

    private static DisplayMetrics metrics = null;
    private static Display defaultDisplay = null;

    private static float density;
    private static String mnc = null;
    private static String mcc = null;

    private static int defaultLevel = 2;

    /**
     * Supplies the directory where getUvid and saveUvid keep the hidden .uvid file, and the name
     * that getProviderName reports.
     */
    public static interface DirectoryProvider {
        File getDirectory();

        String getCacheName();

        String getCacheTag();
    }

    private static DirectoryProvider provider;

    public static void setProvider(DirectoryProvider p) {
        provider = p;
    }

    public static DirectoryProvider getProvider() {
        return provider;
    }

    public static String getProviderName() {
        return provider != null ? provider.getCacheName() : null;
    }

    public static String getAppVersionName(Context context) {
        if (versionName != null) {
            return versionName;
        }
        // On NameNotFoundException versionName stays null, so the lookup is tried again on the
        // next call.
        try {
            String pn = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo packinfo = pm.getPackageInfo(pn, 0);
            versionName = packinfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return versionName;
        }
    }

    public static int getAppVersionCode(Context context) {
        if (versionCode != -1) {
            return versionCode;
        }
        try {
            String pn = context.getPackageName();

            PackageManager pm = context.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageInfo(pn, 0);
            versionCode = pkgInfo.versionCode;

            // With logging enabled, a code whose digit string is shorter than Global.cacheSizeMb
            // gets a "0" inserted at index cacheSizeMb - 3; for code 1234 and cacheSizeMb 6, "123"
            // + "0" + "4" gives 12304.
            if (Global.logEnabled) {
                String beta = String.valueOf(versionCode);
                if (beta.length() < Global.cacheSizeMb) {
                    String str = beta.substring(Global.cacheSizeMb - 3);
                    beta = beta.substring(0, Global.cacheSizeMb - 3) + "0"
                            + str;
                    if (NumberChecker.isNumeric(beta)) {
                        versionCode = Integer.valueOf(beta);
                    }
                }
            }
        }
        catch (Exception e) {
        }
        // Any failure leaves versionCode at -1 or at the unmodified code read from the package.
        return versionCode;
    }

    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        // Tries sources in order: the telephony id as is, then ANDROID_ID prefixed "ad_", then the
        // uvid prefixed "uv_"; the first one with text wins.
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                String telephonyId = tm.getDeviceId();
                if (StringUtils2.hasText(telephonyId)) {
                    deviceId = telephonyId;
                    return deviceId;
                }
            } catch (Exception e) {
            }
        }

        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (StringUtils2.hasText(androidId)) {
                deviceId = "ad_" + androidId;
                return deviceId;
            }
        } catch (Exception e) {
        }

        String uvid = getUvid(context);
        if (StringUtils2.hasText(uvid)) {
            deviceId = "uv_" + uvid;
        } else {
            // The empty result is cached too, since only null triggers a new lookup.
            deviceId = "";
        }

        return deviceId;
    }

    public static String getUvid(Context context) {
        // Grades 1 and 2 return fixed values without touching storage or the cache.
        if (Global.grade == 2) {
            return "143885714923vvip";
        }
        if (Global.grade == 1) {
            return "143885714923vip";
        }
        if (StringUtils2.hasText(uvid)) {
            return uvid;
        }
        // A null context returns "" and caches nothing, so a later call with a context can still
        // resolve the value.
        if (context == null) {
            return "";
        }

        boolean needSave = false;

        PreferenceStore ps = new PreferenceStore();
        ps.setContext(context);
        // The preference entry is read first; when it is missing, the code falls back to the file
        // and marks the value for saving.
        uvid = ps.get("sogou.map.uvid.key");
        ps.shutdown();
        // getProvider() must be non-null here, so setProvider has to run before the first uncached
        // call.
        String path = getProvider().getDirectory() + File.separator + ".uvid";
        File uvidFile = new File(path);
        if (uvid == null) {
            if (uvidFile.exists()) {
                try {
                    InputStream fi = new FileInputStream(uvidFile);
                    try {
                        // The buffer is sized by available(), and the bytes decode with the
                        // platform default charset.
                        int cnt = fi.available();
                        byte[] buf = new byte[cnt];
                        if (fi.read(buf) != -1) {
                            uvid = new String(buf);
                        }
                    } finally {
                        fi.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            needSave = true;
        }

        // A missing file forces a save even when the preference held the value, so the three
        // copies converge.
        if (!uvidFile.exists()) {
            needSave = true;
        }

        try {
            String systemUvid = Settings.System.getString(
                    context.getContentResolver(), "sogou.map.uvid.key");
            // The system setting is read last and used only when both the preference and the file
            // were empty; its absence also forces a save.
            if (uvid == null) {
                uvid = systemUvid;
            }
            if (systemUvid == null) {
                needSave = true;
            }
        } catch (Exception e) {
        }

        // The fallback id is the current millis followed by three random digits: at 1000 ms with
        // digits 4, 0, 7 it is "1000407".
        if (uvid == null) {
            uvid = "" + System.currentTimeMillis()
                    + ((int) (Math.random() * 10))
                    + ((int) (Math.random() * 10))
                    + ((int) (Math.random() * 10));
        }

        if (needSave) {
            saveUvid(context, uvid);
        }

        return uvid;
    }

    /**
     * Always rewrites the preference entry, creates the .uvid file only when it is absent so an
     * existing file is never overwritten, and ignores failures writing the system setting.
     */
    private static void saveUvid(Context context, String value) {
        PreferenceStore ps = new PreferenceStore();
        ps.setContext(context);
        ps.put("sogou.map.uvid.key", value);
        ps.shutdown();
        String path = getProvider().getDirectory() + File.separator + ".uvid";
        File uvidFile = new File(path);
        if (!uvidFile.exists()) {
            try {
                uvidFile.createNewFile();
                OutputStream w = new FileOutputStream(uvidFile);
                try {
                    w.write(value.getBytes());
                } finally {
                    w.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            Settings.System.putString(context.getContentResolver(),
                    "sogou.map.uvid.key", value);
        } catch (Exception e) {
        }
    }

    /**
     * Joins the telephony id, Wi-Fi MAC and ANDROID_ID with underscores; a null part prints as
     * "null", and a SecurityException leaves the phone part as "".
     */
    public static String getDeviceFingerprint(Context context) {
        if (deviceFingerprint != null) {
            return deviceFingerprint;
        }
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String phone = "";
        try {
            phone = manager.getDeviceId();
        } catch (SecurityException e) {
        }
        WifiManager wifiManager = (WifiManager) context
                .getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();

        // If the ANDROID_ID lookup throws, the fingerprint stays null and the next call rebuilds
        // it.
        try {
            String androidId = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            deviceFingerprint = phone + "_" + mac + "_" + androidId;
        } catch (Exception e) {
        }
        return deviceFingerprint;
    }

    /**
     * 0: process name unknown, 1: main process, 2: another process of the app.
     */
    public static int getProcessType(Context context) {
        if (processType != -1) {
            return processType;
        }

        if (context == null) {
            return 0;
        }

        String currentProcessName = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // Scans all running processes for this pid; if several entries match, the name of the
            // last one is kept.
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                    .getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed lookup caches 0; the process counts as main only when its name equals the
        // package name.
        if (currentProcessName == null) {
            processType = 0;
        } else {
            if (context.getPackageName().equals(currentProcessName)) {
                processType = 1;
            } else {
                processType = 2;
            }
        }

        return processType;
    }

    public static float getDensity(Context context) {
        // Zero marks density as unread; the value comes from the metrics cached by
        // getDisplayMetrics.
        if (density == 0) {
            density = getDisplayMetrics(context).density;
        }
        return density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Metrics are read from the default display once and reused, so later display changes are
        // not reflected.
        if (metrics == null) {
            metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    public static String getOsVersion() {
        String release = Build.VERSION.RELEASE;
        // No separator is added, so release "9" yields "Android9".
        return new StringBuilder().append("Android").append(release).toString();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getMnc(Context context) {
        if (mnc != null) {
            return mnc;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator string is the 3-digit MCC followed by the MNC, so "12345" gives MNC
            // "45" here and MCC "123" in getMcc.
            String mncMmc = tm.getNetworkOperator();
            // An empty operator string leaves mnc null, so the next call asks again, whereas
            // getMcc caches "" in that case.
            if (!StringUtils2.isEmpty(mncMmc)) {
                mnc = mncMmc.substring(3);
            }
        } catch (Exception e) {
            mnc = "";
        }
        return mnc;
    }

    public static String getMcc(Context context) {
        if (mcc != null) {
            return mcc;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String mmc = tm.getNetworkOperator();

            if (!StringUtils2.isEmpty(mmc)) {
                mcc = mmc.substring(0, 3);
            } else {
                mcc = "";
            }
        } catch (Exception e) {
            mcc = "";
        }
        return mcc;
    }

    private static float performanceScore = -1;

    public static float getPerformanceScore() {
        if (performanceScore != -1) {
            return performanceScore;
        }

        // Sums CPU count / 4, max frequency / 1024² / 1.6 × 4 and MemTotal / 1024² / 1.9 × 5, then
        // rounds to two decimals; 8 CPUs, frequency 3355443 and MemTotal 3984589 give about 2 + 8
        // + 10 = 20.0. A failed sub-read counts as 0.
        performanceScore = (float) (Math.round((getCpuCount() / 4.0 * 1.0
                + (getMaxCpuFreq() / 1024.0 / 1024.0 / 1.6) * 4.0 + (getTotalMemory() / 1024.0 / 1024.0 / 1.9) * 5.0) * 100)) / 100;

        return performanceScore;
    }

    private static int cpuCount = -1;

    public static int getCpuCount() {
        if (cpuCount != -1) {
            return cpuCount;
        }

        // Counts the entries of the CPU sysfs directory that CpuDirFilter accepts; a null listing
        // throws inside the try, so it and any other error cache 0.
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            cpuCount = files.length;
        } catch (Exception e) {
            e.printStackTrace();
            cpuCount = 0;
        }

        return cpuCount;
    }

    private static long maxCpuFreq = -1;

    public static long getMaxCpuFreq() {
        if (maxCpuFreq != -1) {
            return maxCpuFreq;
        }

        try {
            // Reads the first line of cpu0's cpuinfo_max_freq through a cat child process; a
            // missing or non-numeric line fails parseLong and caches 0.
            String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder pb = new ProcessBuilder(cmd);
            Process prcss = pb.start();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(prcss.getInputStream()));
                try {
                    String line = reader.readLine();
                    maxCpuFreq = Long.parseLong(line);
                } finally {
                    reader.close();
                }
            } finally {
                // The child process is destroyed even when reading fails.
                prcss.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
            maxCpuFreq = 0;
        }

        return maxCpuFreq;
    }

    private static String cachedLabel = null;

    public static long getTotalMemory() {
        if (totalMemory != -1) {
            return totalMemory;
        }

        BufferedReader reader = null;
        FileReader fileReader = null;

        try {
            fileReader = new FileReader("/proc/meminfo");
            reader = new BufferedReader(fileReader, 8192);

            String line;
            while ((line = reader.readLine()) != null) {
                // Takes the first MemTotal line and strips everything but its number: "MemTotal:
                // 3984589 kB" becomes 3984589.
                if (line.contains("MemTotal")) {
                    line = line.replaceAll("[^\\d]+(\\d+)[^\\d]+", "$1");
                    totalMemory = Long.parseLong(line);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read or parse error caches 0; if no MemTotal line exists, the value stays -1 and
            // is read again on the next call.
            totalMemory = 0;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Exception e) {
            }
        }

        return totalMemory;
    }

    /**
     * -1 marks total memory as not yet read.
     */
    private static long totalMemory = -1;

}
