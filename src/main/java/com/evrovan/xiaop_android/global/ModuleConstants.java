/*
 * String identifiers for the app's feature modules, one constant per module. Every value is a
 * short lowercase word without separators, and no two constants share a value. Code that receives
 * a module id must match these exact strings.
 */
package com.evrovan.xiaop_android.global;

/**
 * 各功能模块的标识字符串
 */

public final class ModuleConstants {
    public static final String MODULE_WORK = "work";
    public static final String MODULE_SETTINGS = "settings";
    /**
     * The value is "fav", shorter than the constant name, so match on the value.
     */
    public static final String MODULE_FAVOR = "fav";
    public static final String MODULE_XP_MALL = "xpmall"; // 商城
    public static final String MODULE_N_DISK = "ndisk"; // 云盘
    public static final String MODULE_SERVICE_CENTER = "servicecenter";
    public static final String MODULE_DEF_GROUP = "defgroup";
    public static final String MODULE_APP_MARKET = "appmarket";
    public static final String MODULE_VPN = "vpn";
    public static final String MODULE_MY_CARD = "mycard";
    public static final String MODULE_RED_PACK = "redpack";
    public static final String MODULE_WORK_REPORT = "workreport";
    public static final String MODULE_XP_SIG = "xpsig";
    public static final String MODULE_TODO = "todo";
    public static final String MODULE_REPORT_LINE = "reportline";
    public static final String MODULE_VOIP_KB = "voipkb";
    public static final String MODULE_SPEED_TEST = "speedtest";
    public static final String MODULE_REMINDER = "reminder";
    public static final String MODULE_SMART_TYPE = "smarttype";
    public static final String MODULE_SMART_HOT = "smarthot";
    public static final String MODULE_HAPPY = "happy";
    public static final String MODULE_XP_DEBUG = "xpdebug";
    public static final String MODULE_MEETING = "meeting";
    public static final String MODULE_USER_JOB = "userjob";
    public static final String MODULE_USER_DEPT = "userdept";
    public static final String MODULE_SECKEY = "seckey";
    public static final String MODULE_XP_SHAKE = "xpshake";
    public static final String MODULE_XP_SCAN = "xpscan";
    public static final String MODULE_WALLET = "wallet";
    /**
     * The value uses the prefix "xiaop" in full, while the other XP constants use "xp".
     */
    public static final String MODULE_XP_DA_CHE = "xiaopdache";
    public static final String MODULE_SMART_AIR = "smartair";
    public static final String MODULE_XP_ENV = "xpenv";
    public static final String MODULE_XP_WC = "xpwc";
    /**
     * The value is the plural "xpdocs".
     */
    public static final String MODULE_XP_DOC = "xpdocs";

    //xiaopTV
    public static final String MODULE_XP_TV = "xptv";
    /**
     * The value joins "voip" and "conf" with no separator, like the other multi-word ids.
     */
    public static final String MODULE_VOIP_CONF = "voipconf";
    public static final String MODULE_PHONE_CELL = "phonecell";
    public static final String MODULE_PHONE_EXT = "phoneext";
    public static final String MODULE_MY_TASK = "mytask";

    //用户自己的终端管理
    public static final String MODULE_MY_DEVICE = "mydevice";

    //语音搜索
    public static final String MODULE_U_SEARCH = "usearch";
}
