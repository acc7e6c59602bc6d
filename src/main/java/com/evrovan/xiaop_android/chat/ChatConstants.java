/*
 * Shared constants for chat screens: codes for why messages are loaded, counts for paging and for
 * new-message thresholds, Intent extra names, file category and group role codes, and contact list
 * row types.
 */
package com.evrovan.xiaop_android.chat;

public class ChatConstants {

    /**
     * Distinct load-reason codes 0 to 5, compared by value, so each must stay unique.
     */
    public static final int LOAD_TYPE_FIRST = 0;  // chat页面首次查询
    public static final int LOAD_TYPE_SCROLL = 1; // 向上滚动查询
    public static final int LOAD_TYPE_NEW = 2; // 收到新消息时查询
    public static final int LOAD_TYPE_QUOTE = 3; // 引用时查询
    public static final int LOAD_TYPE_LOCATE_NEW = 4;// 跳转到new消息位置
    public static final int LOAD_TYPE_INPUT_SHOW = 5;// 点击输入框，键盘开启

    /**
     * Per-load and per-request message counts used by chat loading code.
     */
    public static final int MAX_NUM_EACH_LOAD = 20;
    public static final int MAX_NUM_SERVER_REQ = 40;
    public static final int MIN_NUM_NEW_MSG_NOTE = 10;

    public static final int MAX_NUM_RESET_LIST = 500;

    public static final int MIN_NUM_NOT_SCROLL_BOTTOM_BY_NEW = 5;

    /**
     * Intent extra names; ChatUtils puts topic, message, file-transfer flag and voice code and
     * seconds under these keys, so readers must use the same strings.
     */
    public static final String KEY_TOPIC = "topic";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_IS_FILE_TRANSFER = "isFileTransfer";
    public static final String KEY_VOICE_CODE = "voiceCode";
    public static final String KEY_VOICE_SECONDS = "voiceSeconds";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_GROUP_MEMBER_ACTION = "groupMemberAction";

    /**
     * Chat file categories, codes 1 to 3.
     */
    public static final int CHAT_FILE_TYPE_FILES = 1;
    public static final int CHAT_FILE_TYPE_MEDIA = 2;
    public static final int CHAT_FILE_TYPE_VOICE = 3;

    //群成员角色权限
    public static final int GROUP_MEMBER_ACTION_RECORD = 1;   //会议记录员权限
    /**
     * Role permission codes: 1 for meeting recorder, 2 for group manager.
     */
    public static final int GROUP_MEMBER_ACTION_MANAGER = 2; // 群管理权限

    public static final String SID_UNEXPAND_SERVICE_NO_ASSISTANT = "serviceno-unexpand-servicenoassistant";
    //群成员列表分类
    //所有人
    public static final int CONTACT_TYPE_AT_ALL = 1;
    //正常联系人
    public static final int CONTACT_TYPE_COMMON = 2;
    //title 备忘录:字母索引
    public static final int CONTACT_TYPE_TITLE = 3;

}
