/*
 * Gson-mapped authorization info with type, name, code and app fields, plus a parser that falls
 * back to a default supplied by the caller.
 */
package com.evrovan.xiaop_android.business.auth.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ClientAuthInfoBean {

    public ClientAuthInfoBean() {
    }

    @SerializedName("type")
    public int type;
    @SerializedName("name")
    public String name;

    @SerializedName("code")
    public String code;
    @SerializedName("app")
    public int app;

    /**
     * True only for type 1.
     */
    public boolean isConnectStateChange() {
        return type == 1;
    }

    /**
     * Returns defInfo when Gson yields null or throws, so the caller gets either the parsed bean
     * or its own default, never an exception.
     */
    public static ClientAuthInfoBean getAuthInfo(String jsonStr, ClientAuthInfoBean defInfo) {
        try {
            Gson gson = new Gson();
            ClientAuthInfoBean log = gson.fromJson(jsonStr, ClientAuthInfoBean.class);
            if (log != null) {
                defInfo = log;
            }
        } catch (Exception e) {
        }
        return defInfo;
    }
}
