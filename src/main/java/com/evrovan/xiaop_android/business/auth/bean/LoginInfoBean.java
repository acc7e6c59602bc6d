/*
 * Gson-mapped login info carrying a code and an mtp value, parsed with a fallback default.
 */
package com.evrovan.xiaop_android.business.auth.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class LoginInfoBean {

    public LoginInfoBean() {
    }

    @SerializedName("code")
    public String code;

    @SerializedName("mtp")
    public int mtp;

    /**
     * Any parse exception is swallowed; a null result or a failure returns defInfo unchanged.
     */
    public static LoginInfoBean getLoginInfo(String jsonStr, LoginInfoBean defInfo) {
        try {
            Gson gson = new Gson();
            LoginInfoBean log = gson.fromJson(jsonStr, LoginInfoBean.class);
            if (log != null) {
                defInfo = log;
            }
        } catch (Exception e) {
        }
        return defInfo;
    }
}
