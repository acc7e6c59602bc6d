/*
 * Holds the attribute keys, report type codes, event id strings and prefixes, and module and
 * sub-module numbers that the behavior reporting code shares. UbaReport compares against the
 * report codes. ModuleEnterBehavior and ScheduleBehavior switch on the numbers to pick an event
 * id, so the numbers used in one switch must stay distinct or that switch no longer compiles.
 * Because these are compile-time constants they are copied into calling classes, which must be
 * rebuilt when a value changes.
 */
package com.evrovan.xiaop_android.uba;

/**
 * Uba常量定义类
 */
public final class UbaConstants {

    //通用的key
    public static final String KEY_UID = "uid";
    /**
     * Under this key the behaviors' getPlusParams store the behavior's creation time in
     * milliseconds, written as a decimal string.
     */
    public static final String KEY_TS = "ts";
    public static final String KEY_ACTION = "action";
    public static final String KEY_OP = "op";
    public static final String KEY_INTERVAL = "intervalTs";

    // QAAPI_INFO_Tag
    // 子模块类型：网络请求非200
    public static final String EVENTID_HTTP_NOT_OK = "xiaop_http_req_not_ok";
    // 子模块类型：i未登录
    public static final String EVENTID_HTTP_ERROR_LOGOUT = "xiaop_http_req_error_logout";

    // QADATA_INFO_Tag
    // 子模块类型：数据库名称为空
    public static final String EVENTID_DB_NAME_EMPTY = "xiaop_db_empty";

    // DOWNLOAD_Tag
    // 子模块类型：http下载文件
    public static final String EVENTID_HTTP_FILE_DOWNLOAD = "http_file_download";
    // 子模块类型：Web下载文件
    public static final String EVENTID_WEB_FILE_DOWNLOAD = "web_file_download";
    // 上报参数key：url
    public static final String KEY_URL = "url";

    // UBA_Tag 使用上报sogou plus
    public static final int REPORT_TYPE_PLUS = 1; // 上报到sogou plus
    /**
     * UbaReport handles only these two codes from getPlusReportType: the first sends an event id
     * with attributes, the second sends a Throwable, and any other code is dropped without a
     * report.
     */
    public static final int PLUS_REPORT_TYPE_EVENT_ATTR = 1; // 上报event id对应的属性参数
    public static final int PLUS_REPORT_TYPE_THROWABLE = 2; // 捕获异常并上报

    // event id前缀
    public static final String PRE_PLUS_MODULE_EVENT_ATTR_ID = "xiaop_etc_";
    // schedule:日程 event id前缀
    public static final String PRE_PLUS_SCHEDULE = "schedule_";
    // 声网统计前缀
    public static final String PRE_VOIP = "voip_";
    // 工作详情event id前缀
    public static final String PRE_PLUS_WORK = "work_";

    // 模块类型枚举定义

    public static final int MODULE_MY_TASK = 1; // 我的任务
    public static final int MODULE_MY_WALLET = 2; // 我的钱包
    public static final int MODULE_MY_WORK = 3; // 我的工作
    public static final int MODULE_MY_TODO = 4; // 我的待办
    public static final int MODULE_MY_CARD = 5; // 我的卡券
    public static final int MODULE_MY_DEVICE = 6; // 我的设备
    public static final int MODULE_HAPPY = 7; // 乐
    public static final int MODULE_XP_MALL = 8; // 小P商城
    public static final int MODULE_XP_DACHE = 9; // 小P打车
    public static final int MODULE_XP_SIG = 10; // 小P签到
    public static final int MODULE_XP_PHONE = 11; // 小P电话
    public static final int MODULE_XP_SPEED_TEST = 12; // 小P测速
    public static final int MODULE_XP_SHAKE = 13; // 小P摇一摇
    public static final int MODULE_XP_SCAN = 14; // 小P扫一扫
    public static final int MODULE_XP_ENV = 15; // 小P环境监测
    public static final int MODULE_XP_WC = 16; // 小P文件传输
    public static final int MODULE_XP_DEBUG = 17; // 环境切换
    public static final int MODULE_RED_PACKAGE = 18; // 红包
    public static final int MODULE_SERVICE_CENTER = 19; // 服务中心
    public static final int MODULE_SCHEDULE_REMINDER = 20; // 提醒
    public static final int MODULE_CLOUD_DISK = 21; // 云盘
    public static final int MODULE_APP_MARKET = 22; // 应用市场
    public static final int MODULE_MEETING_ROOM_BOOK = 23;  // 会议模块
    public static final int MODULE_VPN = 24;  // VPN模块
    public static final int MODULE_DYNAMIC_CODE = 25;  // 动态码模块
    public static final int MODULE_SMART_AIR = 26;  //智能空屏模块
    public static final int MODULE_WORK_REPORT = 27; // 工作汇报模块
    public static final int MODULE_XP_CONF = 28; // 小P会议模块
    public static final int MODULE_XP_TV = 29; // 小P TV

    // +模块 子模块枚举 细化
    // 我的工作子模块
    public static final int MY_WORK_DETAIL = 3840; // 进入详情
    /**
     * The two work-detail values, PLUS_MENU_OP and SEARCH_BOX_OP are passed as moduleType, not
     * subModuleType, and ModuleEnterBehavior's switch handles them beside the MODULE_ numbers, so
     * none may equal a MODULE_ value.
     */
    public static final int MY_WORK_DETAIL_OP = 3841; // 进入详情到操作的交互
    // + 菜单
    public static final int PLUS_MENU_OP = 3842;
    // 搜索框
    public static final int SEARCH_BOX_OP = 3843;

    // 日程相关子模块
    public static final int SCHEDULE_OPEN = 3857; // 根目录打开
    /**
     * ScheduleBehavior switches on these values, so each must stay unique among them; a value it
     * has no case for makes it report nothing unless an explicit event id was given.
     */
    public static final int SCHEDULE_NEW = 3858; // 根目录新建
    public static final int SCHEDULE_SAVE = 3859; // 编辑
    public static final int SCHEDULE_CLICK = 3860; // 点击
    public static final int SCHEDULE_DELETE = 3861; // 删除
    public static final int SCHEDULE_NOTICE_DETAIL = 3862; // 提醒详情
    public static final int SCHEDULE_PUSH = 3863; // 今日推送
    public static final int SCHEDULE_OPEN_WEEK = 3864; // 打开方式：收起（周视图）
    public static final int SCHEDULE_OPEN_MONTH = 3865; // 打开方式：展开（月视图）
    public static final int SCHEDULE_OPEN_LIST = 3866; // 打开方式：列表（时间轴）
    public static final int SCHEDULE_SAVE_FROM_CHAT = 3867; // 从小助手消息创建日程

    // 声网初始点击
    public static final String VOPI_CONF_INVITE_XIAOP = PRE_VOIP + "conf_invite_xiaop";
    // 会议成功邀请复制
    public static final String VOPI_CONF_INVITE_COPY = PRE_VOIP + "conf_invite_copy";
    // 使用会议，个呼弹窗展示
    public static final String VOIP_CALLBACK_DIALOG_SHOW = PRE_VOIP + "callback_dialog_show";
    // 使用会议，个呼弹窗确定
    public static final String VOIP_CALLBACK_DIALOG_ASSURE = PRE_VOIP + "callback_dialog_assure";
    // 使用会议，个呼弹窗取消
    public static final String VOIP_CALLBACK_DIALOG_CANCEL = PRE_VOIP + "callback_dialog_cancel";
}
