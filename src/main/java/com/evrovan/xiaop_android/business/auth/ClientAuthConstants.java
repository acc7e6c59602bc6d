/*
 * Holds the keys and action codes for the extras passed to the authorization pages and read back
 * by them when they open.
 */
package com.evrovan.xiaop_android.business.auth;

public final class ClientAuthConstants {
    /**
     * The two action-type codes tell a login request apart from a state request.
     */
    public static final int ACTION_TYPE_LOGIN = 0;
    public static final int ACTION_TYPE_STATE = 1;

    public static final String KEY_CODE = "code";
    public static final String KEY_APPID = "appid";
    public static final String KEY_MTP = "mtp";
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_APP_NAME = "appName";
}
