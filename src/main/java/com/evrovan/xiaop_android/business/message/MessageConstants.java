/*
 * Holds the bundle keys and mode values for forwarding a list of messages, either one by one or
 * merged, and the ids of the actions offered on a long-pressed message bubble. Each action id is
 * distinct.
 */
package com.evrovan.xiaop_android.business.message;

public final class MessageConstants {

    public static final String KEY_MESSAGE_LIST = "messageList";
    public static final String KEY_MESSAGE_FWD_TYPE = "messageFwdType";

    public static final int MESSAGE_FWD_TYPE_EACH = 1;
    public static final int MESSAGE_FWD_TYPE_MERGE = 2;

    //长按消息气泡功能项
    public static final int MSG_FUN_TYPE_FWD = 0xff01;//转发
    public static final int MSG_FUN_TYPE_REVOKE = 0xff02;//撤回
    public static final int MSG_FUN_TYPE_DELETE = 0xff03;//删除
    public static final int MSG_FUN_TYPE_MORE = 0xff04;//更多
    public static final int MSG_FUN_TYPE_MORE_SELECT = 0xff05;//多选
    public static final int MSG_FUN_TYPE_SAVE_CLOUD_DISK = 0xff07;//保存到云盘
    public static final int MSG_FUN_TYPE_TRANSLATE = 0xff08;//翻译
    public static final int MSG_FUN_TYPE_QUOTE = 0xff09;//引用
    public static final int MSG_FUN_TYPE_MUTE_PLAY = 0xff0a;//静音播放
    public static final int MSG_FUN_TYPE_FAVOR = 0xff0b;//收藏
    public static final int MSG_FUN_TYPE_EDIT = 0xff0c;//编辑
    /**
     * Copy uses 0xff06, between multi-select and save-to-cloud-disk, even though it is declared
     * last.
     */
    public static final int MSG_FUN_TYPE_COPY = 0xff06;//复制
}
