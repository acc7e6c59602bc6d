/*
 * Shared intent extra keys, request types, a logout action and reason codes used by the login
 * screens and events.
 */
package com.evrovan.xiaop_android.business.login;

public class LoginConstants {
    /**
     * 1:正常登陆，其他主动登陆
     */
    public static final int REQ_TYPE_NORMAL = 1;
    public static final int REQ_TYPE_SHARE = 2;
    public static final String KEY_LOGIN_REQ_TYPE = "loginReqType";
    /**
     * 登陆注销原因
     */
    public static final String KEY_LOGOU_REASON = "logouReason";
    public static final String KEY_NEXT_INTENT = "nextIntent";
    public static final String KEY_PWD_RESET_INFO = "pwdResetInfo";
    public static final String ACTION_LOGOUT = "action.app.logout";
    /**
     * Reason code that LoginUtils, LoginActivity and LogoutEvent compare against to single out a
     * logout forced by another device.
     */
    public static final int LOGOUT_REASON_OTHER_DEVICE_LOGIN = 8;

    public static final int REQ_CODE_DEBUG_URL = 4900;
}
