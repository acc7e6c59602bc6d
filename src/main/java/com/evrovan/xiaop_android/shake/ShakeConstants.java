/*
 * Integer codes shared by the shake features: display types, sound choices, failure reasons for
 * the sign and door flows, and request codes for Bluetooth enable prompts. The SIGN_ and DOOR_
 * reasons reuse the values 1 to 5, so a reason only has meaning together with its flow.
 */
package com.evrovan.xiaop_android.shake;

/**
 * 摇一摇相关常量
 */
public class ShakeConstants {

    /**
     * no msg display
     */
    public static final int SHAKE_TYPE_NONE = 0;
    /**
     * shake door
     */
    public static final int SHAKE_TYPE_DOOR = 1;
    /**
     * shake sign
     */
    public static final int SHAKE_TYPE_SIGN = 2;
    /**
     * shake nearby
     */
    public static final int SHAKE_TYPE_NEARBY = 3;


    public static final int SHAKE_SOUND_MALE = 0;
    public static final int SHAKE_SOUND_MATCH = 1;
    public static final int SHAKE_SOUND_NOT_MATCH = 2;

    /**
     * 操作系统版本过低
     */
    public static final int SIGN_REASON_OS_VERSION_LOW = 1;
    /**
     * 当前设备不支持蓝牙
     */
    public static final int SIGN_REASON_BLUETOOTH_NOT_SUPPORT = 2;
    /**
     * 蓝牙未开启
     */
    public static final int SIGN_REASON_BLUETOOTH_NOT_OPEN = 3;
    /**
     * 成功获取到蓝牙信息但启动广播失败
     */
    public static final int SIGN_REASON_BLUETOOTH_START_FAIL = 4;

    public static final int SIGN_REASON_NO_ACTIVITY = 5;

    /**
     * 操作系统版本过低
     */
    public static final int DOOR_REASON_OS_VERSION_LOW = 1;
    /**
     * 当前设备不支持蓝牙
     */
    public static final int DOOR_REASON_BLUETOOTH_NOT_SUPPORT = 2;
    /**
     * 蓝牙未开启
     */
    public static final int DOOR_REASON_BLUETOOTH_NOT_OPEN = 3;
    /**
     * 当前设备不支持BLE广播
     */
    public static final int DOOR_REASON_BLE_NOT_SUPPORT = 4;
    /**
     * 客户端网络原因
     */
    public static final int DOOR_REASON_NET_NOT_OK = 5;
    /**
     * 服务器返回Key失败
     */
    public static final int DOOR_REASON_KEY_FAILED = 6;
    /**
     * 蓝牙广播启动失败
     */
    public static final int DOOR_REASON_ADVERTISE_FAIL = 7;

    /**
     * Carried in OpenBluetoothReqEvent and matched in bluetoothCallback. It differs from the sign
     * codes, so onActivityResult can send each result to its own flow.
     */
    public static final int REQ_CODE_OPEN_DOOR_BLUETOOTH = 1342;
    public static final int REQ_CODE_SIGN_BLUETOOTH = 1343;
    public static final int REQ_CODE_SIGN_WEB_BLUETOOTH = 1344;

}
