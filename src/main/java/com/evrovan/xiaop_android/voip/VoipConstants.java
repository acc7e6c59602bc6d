/*
 * Holds the VoIP constants: number-type codes that VoipVars stores and switches on, and string
 * keys and action names for incoming calls, the floating call view and call rejection.
 */
package com.evrovan.xiaop_android.voip;

/**
 * Voip常量配置
 */
public final class VoipConstants {
    //是否使用新的语音/视频页面
    public final static boolean IS_NEW_PHONE = true;
    public final static String KEY_IS_NEW_PHONE = "isNewPhone";

    /**
     * Number types say which field of a user a call number came from; VoipVars picks or looks up
     * numbers by them, and UNKNOWN marks a raw number whose source was not given.
     */
    public static final int NUM_TYPE_UNKNOWN = 0;
    public static final int NUM_TYPE_VOIP = 1;
    public static final int NUM_TYPE_EXT_NO = 2;
    public static final int NUM_TYPE_MOBILE_PHONE = 3;
    public static final int NUM_TYPE_CONTACT = 4;

    public static final String EXTRA_KEY_INCOMING = "xiaop.intent.extra.incoming";

    public static final String EXTRA_KEY_FLOAT_TYPE = "xiaop.intent.extra.float.type";
    public static final String EXTRA_KEY_FLOAT_SHOW = "xiaop.intent.extra.float.show";
    public static final String ACTION_FLOAT_VIEW_STATE = "xiaop.intent.action.float.view.state";

    public static final String ACTION_REJECT_CALL = "xiaop.intent.action.voip.call.reject";
    public static final String ACTION_REJECT_NEW_CALl = "xiaop.intent.action.voip.newcall.reject";
}
