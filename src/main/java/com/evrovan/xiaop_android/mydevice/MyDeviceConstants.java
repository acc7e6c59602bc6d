/*
 * Shared constants for the device screens: device type codes, mode and fan-speed codes, Intent
 * extra keys, a default name length limit and request codes, plus a few flags.
 */
package com.evrovan.xiaop_android.mydevice;

import com.evrovan.util.ui.ViewUtils;

public final class MyDeviceConstants {

    public static final boolean isTest = false;
    public static final float scale = 2.87f;
    /**
     * Evaluated once, when this class is first initialized, from the screen height at that moment;
     * it does not change afterwards.
     */
    public static final boolean isCuanMob = ViewUtils.getScreenHeight() >= 2265;

    public static final int DEVICE_TYPE_UNKNOWN = 0;
    public static final int DEVICE_TYPE_AIR_CLEANER = 1;
    public static final int DEVICE_TYPE_AIR_CONDITIONER = 2;

    //通用模式
    public static final int MODE_AUTO = 1;//自动
    public static final int MODE_COOL = 2;//制冷
    public static final int MODE_HEAT = 3;//制热
    public static final int MODE_DRY = 4;//除湿
    public static final int MODE_BLOW = 5;//送风

    //通用风速(1-自动、2-低、3-中、4-高)
    public static final int SPEED_AUTO = 1;
    public static final int SPEED_LOW = 2;
    public static final int SPEED_MID = 3;
    public static final int SPEED_HIGH = 4;


    public static final String KEY_DEVICE_NAME = "deviceName";
    public static final String KEY_SMART_DEVICE = "smartDevice";

    public static final String KEY_DEVICE_MODIFY_TITLE = "title";
    public static final String KEY_DEVICE_MODIFY_HINT = "deviceAttrHint";
    public static final String KEY_DEVICE_MODIFY_ATTR = "deviceAttr";
    public static final String KEY_DEVICE_MODIFY_MAX_LENGTH = "maxLength";

    public static final String KEY_NAME_MAX_LENGTH = "nameMaxLength";
    public static final int DEVICE_NAME_DEFAULT_MAX_LENGTH = 30;


    /**
     * The four request codes 0xFF01 to 0xFF04 (65281 to 65284) are distinct, so results from each
     * launched screen can be told apart.
     */
    public static final int REQ_CODE_AUTH_MEMBER = 0xFF01;
    public static final int REQ_CODE_MODIFY_NAME = 0xFF02;
    public static final int REQ_CODE_MODIFY_LOCATION = 0xFF03;
    public static final int REQ_CODE_MODIFY_MARK = 0xFF04;
}
