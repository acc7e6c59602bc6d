/*
 * Keeps the remembered login name and the last login user in the app's shared preferences, with
 * the user stored as a Gson JSON string under one key. The static block runs once, when the class
 * is first used and before any of its methods. If the older separate mobile-number and work-number
 * keys exist, it copies them into a User, saves that as the JSON record and deletes the old keys.
 * Later reads then see only the JSON form.
 */
package com.evrovan.xiaop_android.business.login;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.utilities.AndroidSharePreferenceUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

public final class LoginSPUtils {

    static {
        SharedPreferences sp = XiaopSharedPreferencesHelper.SP_XIAOP;
        // convert sp
        if (sp.contains("userMobileNum")) {
            User user = new User();
            user.setMobphone(AndroidSharePreferenceUtils.getString(sp, "userMobileNum", null));
            user.setUno(AndroidSharePreferenceUtils.getString(sp, "userWorkNum", null));
            saveLoginUserRecord(user);
            AndroidSharePreferenceUtils.remove(sp, "userWorkNum");
            AndroidSharePreferenceUtils.remove(sp, "userMobileNum");
        }
    }

    public static final String getLoginRecordName() {
        return AndroidSharePreferenceUtils.getString(XiaopSharedPreferencesHelper.SP_XIAOP, "userRecordName", null);
    }

    public static final boolean saveLoginRecordName(String userName) {
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP, "userRecordName", userName);
    }

    public static final boolean removeLoginRecordName() {
        return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, "userRecordName");
    }

    public static final User getLoginUserRecord() {
        // With no stored record, getString returns the null default and Gson's fromJson returns
        // null for null input, so callers must handle a null User.
        User user = new Gson().fromJson(AndroidSharePreferenceUtils.getString(XiaopSharedPreferencesHelper.SP_XIAOP, "loginUserRecord", null), User.class);
        return user;
    }

    public static final boolean saveLoginUserRecord(User user) {
        return AndroidSharePreferenceUtils.save(XiaopSharedPreferencesHelper.SP_XIAOP, "loginUserRecord", new Gson().toJson(user));
    }

    public static final boolean removeLoginUserRecord() {
        return AndroidSharePreferenceUtils.remove(XiaopSharedPreferencesHelper.SP_XIAOP, "loginUserRecord");
    }

}
