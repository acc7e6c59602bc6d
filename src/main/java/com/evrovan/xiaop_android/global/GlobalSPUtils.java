/*
 * Static helpers that keep a few global values in the preferences file named by
 * XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, through AndroidSharePreferenceUtils. The
 * unread-info bean is stored as Gson JSON under one key, and a boolean marks whether the first
 * offline-message fetch is still pending. Loading the class removes the "xiaop_permission" entry
 * before any method here can run.
 */
package com.evrovan.xiaop_android.global;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.main.model.AllUnReadInfoBean;
import com.evrovan.xiaop_android.utilities.AndroidSharePreferenceUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

/**
 * 是SharedPreferencesHelper的一部分，但是因为前移，所以放到保存在其他地方
 */
public final class GlobalSPUtils {
    static {
        // Runs once per process, the first time the class is touched, so this removal happens
        // again on each launch.
        removePermissionBean();
    }

    public static boolean removePermissionBean() {
        return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "xiaop_permission");
    }

    //unreadinfo
    public static AllUnReadInfoBean getAllUnReadInfoBean() {
        Gson gson = new Gson();
        // Gson returns null for null or empty JSON, so callers must be ready for a null bean.
        return gson.fromJson(AndroidSharePreferenceUtils.getString(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "xiaop_all_unread_info"), AllUnReadInfoBean.class);
    }

    public static boolean saveAllUnReadInfoBean(AllUnReadInfoBean bean) {
        Gson gson = new Gson();
        // A null bean is serialised by Gson as the text "null", and reading that back gives null
        // again.
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "xiaop_all_unread_info", gson.toJson(bean));
    }

    public static boolean removeAllUnReadInfoBean() {
        return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "xiaop_all_unread_info");
    }

    /**
     * 是否第一次获取离线消息
     */
    public static boolean isFirstGetOfflineMsg() {
        // Returns true until saveFirstOfflineMsgFlag stores false. Removing the key makes it
        // return true again.
        return AndroidSharePreferenceUtils.getBoolean(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "firstOfflineFlag", true);
    }

    /**
     * 保存第一次获取离线消息结束的标识
     */
    public static boolean saveFirstOfflineMsgFlag() {
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "firstOfflineFlag",
                false);
    }

    /**
     * 删除第一次获取离线消息结束的标识
     */
    public static boolean removeFirstOfflineMsgFlag() {
        return AndroidSharePreferenceUtils
                .remove(XiaopSharedPreferencesHelper.SP_XIAOP_VERSION, "firstOfflineFlag");
    }

}
