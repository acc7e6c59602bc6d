package com.evrovan.xiaop_android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.google.gson.Gson;

/**
 * Version and environment settings kept in their own preference file: the server URL (the
 * production server unless the debug URL switch or a run's setting saved another), the version
 * and store versions, the upgrade info and the hot-fix flags.
 */
public final class XiaopVersions {

    public static final String RELEASE_URL = "https://oa.corp.example";

    private static final String SP_NAME = "xiaop_versions";
    private static final String VERSION_CODE = "2020040242";
    private static final int DB_VERSION = 8;

    private XiaopVersions() {
    }

    private static SharedPreferences sp() {
        return AppEnvVars.appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getVersionUrl() {
        return sp().getString("versionUrl", RELEASE_URL);
    }

    public static boolean saveVersionUrl(String url) {
        return sp().edit().putString("versionUrl", url).commit();
    }

    /**
     * Debug mode = pointed at any server other than the production one.
     */
    public static boolean isDebugMode() {
        return !TextUtils.equals(RELEASE_URL, getVersionUrl());
    }

    public static boolean isTestPackage() {
        return false;
    }

    public static String getVersionCode() {
        return sp().getString("versionCode", "");
    }

    public static boolean saveVersionCode() {
        return sp().edit().putString("versionCode", VERSION_CODE).commit();
    }

    public static int getDBVersion() {
        return sp().getInt("dbVersion", 0);
    }

    public static boolean saveDBVersion() {
        return sp().edit().putInt("dbVersion", DB_VERSION).commit();
    }

    public static String getDBVersionSuffix() {
        return "_v" + DB_VERSION;
    }

    public static String getSPVersionSuffix() {
        return "_" + VERSION_CODE;
    }

    public static VersionBean.Data getUpgradeVersionInfo() {
        String json = sp().getString("upgradeInfo", null);
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, VersionBean.Data.class);
    }

    public static boolean setUpgradeVersionInfo(VersionBean.Data data) {
        return sp().edit().putString("upgradeInfo", new Gson().toJson(data)).commit();
    }

    public static boolean removeUpgradeVersionInfo() {
        return sp().edit().remove("upgradeInfo").commit();
    }

    public static long getLastPopupUpgradeDialogTime() {
        return sp().getLong("lastUpgradePopup", 0L);
    }

    public static boolean saveLastPopupUpgradeDialogTime(long time) {
        return sp().edit().putLong("lastUpgradePopup", time).commit();
    }

    public static boolean getNoHotFixUpgrade() {
        return sp().getBoolean("noHotFixUpgrade", false);
    }

    public static boolean removeNoHotFixUpgrade() {
        return sp().edit().remove("noHotFixUpgrade").commit();
    }

    public static String getCurrentNoHotFixVersion() {
        return sp().getString("noHotFixVersion", "");
    }

    public static boolean removeCurrentNoHotFixVersion() {
        return sp().edit().remove("noHotFixVersion").commit();
    }

    public static boolean saveHasNewPatchToRestart(boolean restart) {
        return sp().edit().putBoolean("hasNewPatchToRestart", restart).commit();
    }

    /**
     * Pages of the to-do comments are served from the same server.
     */
    public static String getToDoLeaveWordUrl() {
        return Configs.getBaseUrl();
    }

    /**
     * Cloud-disk downloads are kept apart per user.
     */
    public static String getCloudDiskFileLoadSuffix() {
        return GlobalVars.uid() + "_";
    }
}
