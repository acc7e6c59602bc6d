/*
 * Holds one module's switch settings: its id, display name, reserved text and image, type, target
 * plugin kind, web action, on/off state, group and a prompt deadline. The two longer constructors
 * set atp themselves: the one without an action makes a native module (0), and the one with an
 * action makes a web module (3). The predicates read these coded ints. equals and hashCode compare
 * every field, but action only counts for web modules.
 */
package com.evrovan.xiaop_android.global.bean;

import com.evrovan.util.basic.Objects;

public final class ModuleInfoBean {
    //module 功能开关
    public String appId; //唯一标识
    public String name; //显示名称
    public String descs; //预留文案
    public String path; //预留图片地址
    public int tp; //类型，1 魔法项 2 我的
    public int atp; //目标插件type  0：native 3：web
    public String action; //atp为web时，打开的action地址
    public int state; //使用状态，0开启 1关闭
    public int groupId; //出现在第几组
    /**
     * Epoch milliseconds. isPromptValid holds up to and including this instant, so the default 0
     * means the prompt has already expired.
     */
    public long promptUntil;

    public ModuleInfoBean() {
    }

    /**
     * Leaves tp, atp and groupId at 0, so the bean reads as native and is neither a magic item nor
     * a "my" item.
     */
    public ModuleInfoBean(String appId, String name, int state) {
        this.appId = appId;
        this.name  = name;
        this.state = state;
    }

    public ModuleInfoBean(String appId, String name, int tp, int groupId, int state) {
        this.appId   = appId;
        this.name    = name;
        this.tp      = tp;
        this.atp     = 0;
        this.groupId = groupId;
        this.state   = state;
    }

    public ModuleInfoBean(String appId, String name, int tp, int groupId, String action, int state) {
        this.appId   = appId;
        this.name    = name;
        this.tp      = tp;
        this.atp     = 3;
        this.groupId = groupId;
        this.action  = action;
        this.state   = state;
    }

    public boolean isNative() {
        return 0 == atp;
    }

    public boolean isH5() {
        return 3 == atp;
    }

    public boolean isMagicItem() {
        return 1 == tp;
    }

    public boolean isMyItem() {
        return 2 == tp;
    }

    public boolean isDisable() {
        return state == 1;
    }

    public boolean isPromptValid() {
        return System.currentTimeMillis() <= promptUntil;
    }

    @Override
    public int hashCode() {
        // Null string fields are skipped rather than mixed in as 0, so a null field and an absent
        // one hash the same.
        int code = (tp + 31) * 31 + atp;
        code = code * 31 + state;
        code = code * 31 + groupId;
        // Folds the 64-bit deadline into an int by XORing its high and low halves.
        code = code * 31 + (int) (promptUntil ^ (promptUntil >>> 32));
        if (appId != null) {
            code = code * 31 + appId.hashCode();
        }
        if (name != null) {
            code = code * 31 + name.hashCode();
        }
        if (descs != null) {
            code = code * 31 + descs.hashCode();
        }
        if (path != null) {
            code = code * 31 + path.hashCode();
        }
        // action is mixed in only for web modules, matching equals, so beans that are equal always
        // share a hash.
        if (action != null && isH5()) {
            code = code * 31 + action.hashCode();
        }
        return code;
    }

    @Override
    public boolean equals(Object o) {
        // Because atp must match, when this bean is a web bean the other one is too. Two native
        // beans with different actions compare equal.
        return o instanceof ModuleInfoBean
                && tp == ((ModuleInfoBean) o).tp
                && atp == ((ModuleInfoBean) o).atp
                && state == ((ModuleInfoBean) o).state
                && groupId == ((ModuleInfoBean) o).groupId
                && promptUntil == ((ModuleInfoBean) o).promptUntil
                && Objects.equals(appId, ((ModuleInfoBean) o).appId)
                && Objects.equals(name, ((ModuleInfoBean) o).name)
                && Objects.equals(descs, ((ModuleInfoBean) o).descs)
                && Objects.equals(path, ((ModuleInfoBean) o).path)
                && (!isH5() || Objects.equals(action, ((ModuleInfoBean) o).action));
    }

    @Override
    public String toString() {
        StringBuilder   builder = new StringBuilder();
        // The hash prefix helps tell instances apart in logs. descs, path and promptUntil are not
        // printed.
        builder.append("ModuleInfoBean").append("#").append(hashCode())
                .append("[appId=").append(appId)
                .append(",name=").append(name)
                .append(",tp=").append(tp)
                .append(",atp=").append(atp)
                .append(",state=").append(state)
                .append(",action=").append(action)
                .append(",groupId=").append(groupId)
                .append("]");
        return builder.toString();
    }
}
