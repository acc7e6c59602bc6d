/*
 * Keeps per-user notification switches in the SP_XIAOP preferences, taking the user from
 * GlobalVars.uid() on every call. The three Config flags are stored together as one JSON string.
 * getConfig caches the parsed object and reloads it when the uid-based key changes, the is*
 * getters read from that cache, and each save* setter changes the cached object and writes all of
 * it back. Two more flags are kept as separate boolean entries under their own uid-based keys.
 */
package com.evrovan.xiaop_android.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.xiaop_android.global.GlobalVars;

public class UserConfigs {

    public static class Config {
        // 是否开启新消息通知
        public boolean notify;
        // 是否显示便签的消息缩略
        public boolean todoNotifyMessage = true;
        // 是否显示邮件缩略
        public boolean todoNotifyEmail =  true;
    }

    /**
     * The cached Config and the key it was loaded under; getConfig reads and writes both only
     * inside its lock.
     */
    private static Config sInstance = null;
    private static String sInstanceKey = null;

    private static String getSpKey() {
        // A null uid gives a key with an empty prefix instead of failing.
        String uid = (GlobalVars.uid() == null) ? "" : GlobalVars.uid();
        return uid + "_config_json";
    }

    private static String getMemNotifySpKey() {
        String uid = (GlobalVars.uid() == null) ? "" : GlobalVars.uid();
        return uid + "_config_mem_notify";
    }

    private static String getMemPCNotifySpKey() {
        String uid = (GlobalVars.uid() == null) ? "" : GlobalVars.uid();
        return uid + "_config_mem_pc_notify";
    }

    private static Config loadConfig() {
        // Falls back to "{}" when nothing is stored yet, so Gson returns a Config with default
        // values instead of null.
        String configJsonStr = AndroidSharePreferenceUtils.getString(XiaopSharedPreferencesHelper.SP_XIAOP, getSpKey(), "{}");
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(configJsonStr, Config.class);
    }

    private static void saveConfig(Config config) {
        Gson gson = new GsonBuilder().create();
        String configJsonStr = gson.toJson(config);
        AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP, getSpKey(), configJsonStr);
    }

    /**
     * Read from storage on first use for the current uid. Later calls for the same uid return the
     * same object, which the save methods change in place.
     */
    private static Config getConfig() {
        String key = getSpKey();
        // The key is compared under the lock, so after a uid switch the new user's settings load
        // before returning, and sInstance and sInstanceKey change together.
        synchronized (UserConfigs.class) {
            if (sInstance == null || !key.equals(sInstanceKey)) {
                sInstance = loadConfig();
                sInstanceKey = key;
            }
            return sInstance;
        }
    }

    public static boolean isGlobalNotify() {
        Config config = getConfig();
        return config.notify;
    }

    public static void saveGlobalNotify(boolean notify) {
        Config config = getConfig();
        config.notify = notify;
        // Writes the whole Config, so all three flags are saved together.
        saveConfig(config);
    }

    public static boolean isTodoNotifyMessage() {
        Config config = getConfig();
        return config.todoNotifyMessage;
    }

    public static void saveTodoNotifyMessage(boolean notify) {
        Config config = getConfig();
        config.todoNotifyMessage = notify;
        saveConfig(config);
    }


    public static boolean isTodoNotifyEmail() {
        Config config = getConfig();
        return config.todoNotifyEmail;
    }

    public static void saveTodoNotifyEmail(boolean notify) {
        Config config = getConfig();
        config.todoNotifyEmail = notify;
        saveConfig(config);
    }

    /**
     * 全局开启消息提醒（默认为未开启）
     */
    private static boolean isGlobalMemNotify(){
        // A separate boolean entry, not part of the JSON Config.
        return AndroidSharePreferenceUtils.getBoolean(XiaopSharedPreferencesHelper.SP_XIAOP,getMemNotifySpKey(),false);
    }

    /**
     * 设置全局消息提醒
     */
    private static boolean saveGlobalMemNotify(boolean isNotify){
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP,getMemNotifySpKey(),isNotify);
    }

    /**
     * 全局开启PC端消息提醒（默认为开启）
     */
    private static boolean isPCMemNotify(){
        return AndroidSharePreferenceUtils.getBoolean(XiaopSharedPreferencesHelper.SP_XIAOP,getMemPCNotifySpKey(),true);
    }

    /**
     * 设置全局PC端消息提醒
     */
    private static boolean savePCMemNotify(boolean isNotify){
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP,getMemPCNotifySpKey(),isNotify);
    }
}
