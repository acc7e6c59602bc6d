/*
 * Tracks the red-dot prompt for one module: a deadline in epoch milliseconds and a click count.
 * The normal red label shows only while the deadline has not passed and nothing has been clicked.
 * The web-view label also survives the first click.
 */
package com.evrovan.xiaop_android.global.bean;

public class ModuleRedInfoBean {

    public String appId;
    public long promptUntil;
    public int clickTimes;

    public ModuleRedInfoBean() {
    }

    public ModuleRedInfoBean(String appId, long promptUntil, int clickTimes) {
        this.appId = appId;
        this.promptUntil = promptUntil;
        this.clickTimes  = clickTimes;
    }

    public boolean isPromptValid() {
        return System.currentTimeMillis() <= promptUntil;
    }

    public boolean isRedLabelAble() {
        return isPromptValid() && clickTimes == 0;
    }

    public boolean isWebViewRedLabelAble() {
        return isPromptValid() && clickTimes <= 1;
    }

}
