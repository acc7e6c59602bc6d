/*
 * Describes a logout: whether the app should exit, the reason code (-1 when unset) and an optional
 * source, which setSource sets and returns this for chaining.
 */
package com.evrovan.xiaop_android.business.login.event;

import com.evrovan.xiaop_android.business.login.LoginConstants;

public class LogoutEvent {
    public boolean isExit = false;
    /**
     * 注销源，是哪个界面触发的注销操作
     */
    public String source;
    public int reasonCode = -1;

    public LogoutEvent() {
    }

    public LogoutEvent(boolean isExit, int reasonCode) {
        this.isExit = isExit;
        this.reasonCode = reasonCode;
    }

    public boolean isLogoutByOtherDevice() {
        // True only for the other-device reason code 8.
        return reasonCode == LoginConstants.LOGOUT_REASON_OTHER_DEVICE_LOGIN;
    }

    public LogoutEvent setSource(String source) {
        this.source = source;
        return this;
    }
}
