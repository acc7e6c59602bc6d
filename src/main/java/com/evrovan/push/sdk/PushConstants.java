/*
 * Shared names and codes. They cover each vendor's app id, key and secret setting names, and the
 * broadcast action that SogouPush registers receivers for. They also cover the bundle keys
 * PushMessageReceiver reads, and the command codes carried under COMMAND. Action types, message
 * types, device-control values and channel names complete the set. Values only need to match
 * between the code that writes a bundle and the code that reads it.
 */
package com.evrovan.push.sdk;

public class PushConstants {

    /**
     * The Vivo and Huawei names use dotted, lower-case forms, while the Xiaomi, Oppo and Meizu
     * names are plain upper-case.
     */
    public static final String VIVO_APP_ID = "com.vivo.push.app_id";
    public static final String VIVO_APP_KEY = "com.vivo.push.api_key";
    public static final String VIVO_APP_SECRET = "com.vivo.push.app_secret";
    public static final String MI_APP_ID = "MI_APPID";
    public static final String MI_APP_KEY = "MI_APPKEY";
    public static final String MI_APP_SECRET = "MI_APP_SECRET";
    public static final String OPPO_APP_ID = "OPPO_APP_ID";
    public static final String OPPO_APP_KEY = "OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "OPPO_APP_SECRET";
    public static final String OPPO_MASTER_SECRET = "OPPO_MASTER_SECRET";
    public static final String MEIZ_APP_ID = "MEIZ_APP_ID";
    public static final String MEIZ_APP_KEY = "MEIZ_APP_KEY";
    public static final String MEIZ_APP_SECRET = "MEIZ_APP_SECRET";
    public static final String HW_APP_ID = "com.huawei.hms.client.appid";
    public static final String HW_APP_KEY = "com.huawei.hms.client.appkey";

    /**
     * SogouPush.registerPushMessageReceiver filters on this action, and from API 33 it registers
     * the receiver as not exported.
     */
    public final static String PUSH_BROADCAST_ACTION = "com.evrovan.push.broadcast";

    /**
     * PushMessageReceiver reads the channel name from this bundle key.
     */
    public final static String KEY_CHANNEL = "channel";

    public final static String KEY_REGISTER_INFO = "register_info";

    /**
     * Read only when the command is COMMAND_UDID_CHANGER.
     */
    public final static String KEY_UDID = "udid";

    public final static String KEY_UNREGISTER_RESULT = "unregister_result";

    /**
     * 返回的消息命令类型名称
     */
    public final static String COMMAND = "com.evrovan.push.sdk.command";


    /**
     * 返回码：成功
     */
    public static final int SUCCESSED = 0;

    /**
     * 注册
     */
    public static final int COMMAND_REGISTER = 1;

    /**
     * 反注册
     */
    public static final int COMMAND_UNREGISTER = 2;

    /**
     * 通知被点击
     */
    public static final int COMMAND_NOTIFICATION_CLICK = 3;

    /**
     * 透传消息
     */
    public static final int COMMAND_PASS_THROUGH_MSG = 4;

    /**
     * 设置标签
     */
    public static final int COMMAND_SET_TAG = 5;

    /**
     * 删除标签
     */
    public static final int COMMAND_DELETE_TAG = 6;

    /**
     * 推送点击事件扩展信息
     */
    public static final int COMMAND_CLICK_EVENT_EXTRA = 7;

    /**
     * 修改device_id
     */
    public static final int COMMAND_UDID_CHANGER = 8;

    /**
     * 重新获取用户regId
     */
    public static final int COMMAND_GET_REGID = 9;

    /**
     * 系统不支持
     */
    public static final int COMMAND_UNSUPPORT = 10;

    /**
     * 打开用户机制
     */
    public static final int ACTION_TYPE_OPEN_USER = 0;

    /**
     * 打开应用机制
     */
    public static final int ACTION_TYPE_OPEN_APP = 1;

    /**
     * 打开url机制
     */
    public static final int ACTION_TYPE_OPEN_URL = 2;

    // 消息类型
    /**
     * 注册推送
     */
    public static final int MESSAGE_TYPE_REGISTER_DEVICE = 1;

    /**
     * 设备开关
     */
    public static final int MESSAGE_TYPE_CONTROL_DEVICE = 2;

    /**
     * 取消推送
     */
    public static final int MESSAGE_TYPE_UNREGISTER_DEVICE = 3;

    /**
     * 打开设备
     */
    public static final int CONTROL_DEVICE_OPEN = 0;

    /**
     * 关闭设备
     */
    public static final int CONTROL_DEVICE_CLOSE = 1;

    /**
     * Bundle中的数据键
     */
    public final static String EXTRA_DATA = "data";

    /**
     * 渠道类型
     */
    public static final String CHANNEL_SOGOU = "sogou";
    /**
     * Channel names are lower-case vendor names. They are separate from the sysType strings
     * SogouPush switches on: Xiaomi is "xiaomi" here but "sys_miui" there.
     */
    public static final String CHANNEL_VIVO = "vivo";
    public static final String CHANNEL_OPPO = "oppo";
    public static final String CHANNEL_MI = "xiaomi";
    public static final String CHANNEL_HUAWEI = "huawei";
    public static final String CHANNEL_MEIZ = "meizu";

    /**
     * push的消息text
     */
    public final static String KEY_CONTENT = "content";
}
