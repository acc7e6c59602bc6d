/*
 * Builds the event id and attributes for entering a feature module. A behavior is created either
 * from module numbers or from an explicit event id and optional action. getPlusParams maps the
 * module number to a fixed event id, adds uid, ts and usually an action attribute, and then calls
 * the fillOtherAttr hook so subclasses can append their own entries. Each call builds a fresh
 * PlusEventAttr, while ts stays the creation time fixed in the base constructor.
 */
package com.evrovan.xiaop_android.uba.model;

import android.text.TextUtils;

import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.uba.UbaConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能模块进入
 */
public class ModuleEnterBehavior extends BaseUserBehavior {

    // 上报到sogou plus的event id
    public String eventID;
    // 上报到sogou plus进行模块区分的action
    public String action;
    // 进入模块枚举
    public int moduleType;
    //二级子模块类型
    public int subModuleType;
    // 上一级模块类型
    public int fromModuleType;
    // 上一级二级子模块类型
    public int fromSubModuleType;

    /**
     * 模块进入行为构造函数
     *
     * @param moduleType 模块类型,必须为以MODULE_开头的UbaConstants定义的模块类型
     */
    public ModuleEnterBehavior(int moduleType) {
        // The other three levels default to 0 and eventID and action stay null, so whether
        // anything is reported depends only on moduleType matching a case.
        this(moduleType, 0, 0, 0);
    }

    /**
     * 模块进入行为构造函数
     *
     * @param moduleType 模块类型,必须为以MODULE_开头的UbaConstants定义的模块类型
     * @param subModuleType 子模块类型,定义依赖于具体模块
     */
    public ModuleEnterBehavior(int moduleType, int subModuleType) {
        // Used when only the sub-module is known; both from-module values default to 0.
        this(moduleType, subModuleType, 0, 0);
    }

    /**
     * 模块进入行为构造函数
     *
     * @param moduleType     模块类型,必须为以MODULE_开头的UbaConstants定义的模块类型
     * @param subModuleType  子模块类型,定义依赖于具体模块
     * @param fromModuleType 上一级模块类型
     */
    public ModuleEnterBehavior(int moduleType, int subModuleType, int fromModuleType) {
        this(moduleType, subModuleType, fromModuleType, 0);
    }

    /**
     * 模块进入行为构造函数
     *
     * @param moduleType        模块类型,必须为以MODULE_开头的UbaConstants定义的模块类型
     * @param subModuleType     子模块类型,定义依赖于具体模块
     * @param fromModuleType    上一级模块类型
     * @param fromSubModuleType 上一级二级子模块类型
     */
    public ModuleEnterBehavior(int moduleType, int subModuleType, int fromModuleType, int fromSubModuleType) {
        // The sub-module and from-module values are only stored here; the switch below chooses the
        // event by moduleType alone.
        this.moduleType = moduleType;
        this.subModuleType = subModuleType;
        this.fromModuleType = fromModuleType;
        this.fromSubModuleType = fromSubModuleType;
    }

    /**
     * 以自定义event id上报的构造函数
     *
     * @param eventID 上报的event id
     * @param action  上报的action,可为空
     */
    public ModuleEnterBehavior(String eventID, String action) {
        // moduleType stays 0, which no case matches, so getPlusParams takes the default branch and
        // uses this event id; a null or empty id means nothing is reported.
        this.eventID = eventID;
        this.action = action;
    }

    /**
     * Every instance, including those built from an explicit event id, reports through the
     * event-attribute path in UbaReport.
     */
    @Override
    public int getPlusReportType() {
        return UbaConstants.PLUS_REPORT_TYPE_EVENT_ATTR;
    }

    @Override
    public PlusBaseParam getPlusParams() {
        // A new attribute object is built on each call, so repeated calls neither share nor
        // accumulate entries.
        PlusEventAttr plusEventAttr = new PlusEventAttr();

        // uid and ts go in first, so entries from fillOtherAttr can replace them.
        plusEventAttr.attribs.put(UbaConstants.KEY_UID, GlobalVars.uid());
        plusEventAttr.attribs.put(UbaConstants.KEY_TS, String.valueOf(timeMillis));

        // When a case matches, the eventID and action fields are ignored even if set.
        switch (moduleType) {
            // The two work-detail cases use the "work_" prefix and set no action, leaving url and
            // op to the subclasses' fillOtherAttr.
            case UbaConstants.MY_WORK_DETAIL:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_WORK.concat("detail");
                break;
            case UbaConstants.MY_WORK_DETAIL_OP:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_WORK.concat("action");
                break;
            // Each MODULE_ case sends "xiaop_etc_" plus a fixed name and that same name as the
            // action, e.g. MODULE_MY_WALLET (2) gives event "xiaop_etc_wallet" and action
            // "wallet"; a module with no case here and no eventID returns null.
            case UbaConstants.MODULE_MY_TASK:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("mytask");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "mytask");
                break;
            case UbaConstants.MODULE_MY_WALLET:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("wallet");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "wallet");
                break;
            case UbaConstants.MODULE_MY_WORK:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("work");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "work");
                break;
            case UbaConstants.MODULE_MY_TODO:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("todo");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "todo");
                break;
            case UbaConstants.MODULE_MY_CARD:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("mycard");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "mycard");
                break;
            case UbaConstants.MODULE_MY_DEVICE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("mydevice");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "mydevice");
                break;
            case UbaConstants.MODULE_HAPPY:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("happy");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "happy");
                break;
            case UbaConstants.MODULE_XP_MALL:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpmall");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpmall");
                break;
            // Several names differ from their constants, e.g. MODULE_XP_DACHE gives
            // "xiaop_etc_xiaopdache", so look reports up by these strings rather than by constant
            // name.
            case UbaConstants.MODULE_XP_DACHE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xiaopdache");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xiaopdache");
                break;
            case UbaConstants.MODULE_XP_SIG:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpsig");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpsig");
                break;
            // MODULE_XP_PHONE is reported as "voipkb".
            case UbaConstants.MODULE_XP_PHONE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("voipkb");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "voipkb");
                break;
            case UbaConstants.MODULE_XP_SPEED_TEST:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("speedtest");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "speedtest");
                break;
            case UbaConstants.MODULE_XP_SHAKE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpshake");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpshake");
                break;
            case UbaConstants.MODULE_XP_SCAN:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpscan");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpscan");
                break;
            case UbaConstants.MODULE_XP_ENV:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpenv");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpenv");
                break;
            case UbaConstants.MODULE_XP_WC:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpwc");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpwc");
                break;
            case UbaConstants.MODULE_XP_DEBUG:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xpdebug");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xpdebug");
                break;
            case UbaConstants.MODULE_RED_PACKAGE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("redpack");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "redpack");
                break;
            case UbaConstants.MODULE_SERVICE_CENTER:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("servicecenter");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "servicecenter");
                break;
            case UbaConstants.MODULE_SCHEDULE_REMINDER:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("reminder");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "reminder");
                break;
            // The cloud disk module is reported as "ndisk".
            case UbaConstants.MODULE_CLOUD_DISK:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("ndisk");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "ndisk");
                break;
            case UbaConstants.MODULE_APP_MARKET:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("appmarket");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "appmarket");
                break;
            case UbaConstants.MODULE_MEETING_ROOM_BOOK:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("meeting");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "meeting");
                break;
            case UbaConstants.MODULE_VPN:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("vpn");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "vpn");
                break;
            // The dynamic code module is reported as "seckey".
            case UbaConstants.MODULE_DYNAMIC_CODE:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("seckey");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "seckey");
                break;
            case UbaConstants.MODULE_SMART_AIR:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("smartair");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "smartair");
                break;
            case UbaConstants.MODULE_WORK_REPORT:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("workreport");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "workreport");
                break;
            // This gives "xiaop_etc_voipconf", which does not start with the "voip_" prefix used
            // by the PRE_VOIP ids.
            case UbaConstants.MODULE_XP_CONF:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("voipconf");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "voipconf");
                break;
            case UbaConstants.MODULE_XP_TV:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("xptv");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "xptv");
                break;
            // These two sub-module values also use the module prefix, giving "xiaop_etc_plusmenu"
            // and "xiaop_etc_searchbox".
            case UbaConstants.PLUS_MENU_OP:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("plusmenu");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "plusmenu");
                break;
            case UbaConstants.SEARCH_BOX_OP:
                plusEventAttr.eventID = UbaConstants.PRE_PLUS_MODULE_EVENT_ATTR_ID.concat("searchbox");
                plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, "searchbox");
                break;
            default:
                // Reached by the explicit-id constructor and by any unmatched number; without an
                // event id the method returns null before fillOtherAttr runs, and UbaReport treats
                // that as nothing to send.
                if (TextUtils.isEmpty(eventID)) {
                    return null;
                }

                plusEventAttr.eventID = eventID;
                // The action is optional here; when it is empty, no action key is written at all.
                if (!TextUtils.isEmpty(action)) {
                    plusEventAttr.attribs.put(UbaConstants.KEY_ACTION, action);
                }
                break;
        }

        // Runs after every matched case and after the default branch with an id, so subclass
        // entries replace any same-named keys set above.
        fillOtherAttr(plusEventAttr);

        return plusEventAttr;
    }

    /**
     * Hook for subclasses to add attributes; it does nothing here, so overriding classes need not
     * call super.
     */
    protected void fillOtherAttr(PlusEventAttr plusEventAttr) {
    }

    /**
     * Parameter object for event reports: eventID stays null until getPlusParams sets it, and
     * attribs is a new final HashMap for each instance, so null keys and values are accepted.
     */
    public static class PlusEventAttr implements PlusBaseParam {
        //任意的event id
        public String eventID;
        // 属性参数
        public final Map<String, String> attribs = new HashMap<>();
    }
}
