/*
 * Event describing a finished login: the server login data, the SMS code used, the request type
 * and an optional intent to run next.
 */
package com.evrovan.xiaop_android.business.login.event;

import android.content.Intent;

import com.evrovan.xiaop_android.business.login.LoginConstants;
import com.evrovan.xiaop_android.business.login.bean.LoginBean;

public class LoginEvent {
    public final LoginBean loginBean;
    public final String smsCode;
    public final int reqType;
    public final Intent nextIntent;
    /**
     * Unlike the other fields it is not final, so it can be changed after construction.
     */
    public long loginTime;

    public LoginEvent(LoginBean loginBean, String smsCode, long loginTime) {
        // Normal request type with no follow-up intent.
        this(loginBean, smsCode, LoginConstants.REQ_TYPE_NORMAL, loginTime, null);
    }

    /**
     * @param nextIntent 下一个要执行的intent
     */
    public LoginEvent(LoginBean loginBean, String smsCode, int reqType, long loginTime , Intent nextIntent) {
        this.loginBean = loginBean;
        this.smsCode = smsCode;
        this.reqType = reqType;
        this.nextIntent = nextIntent;
        this.loginTime = loginTime;
    }
}
