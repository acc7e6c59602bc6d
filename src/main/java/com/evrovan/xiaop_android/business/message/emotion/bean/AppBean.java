package com.evrovan.xiaop_android.business.message.emotion.bean;

/**
 * An entry of the chat's "+" panel: its action id, icon and name.
 */
public class AppBean {
    private final int id;
    private final int icon;
    private final String funcName;

    public AppBean(int id, int icon, String funcName) {
        this.id = id;
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
