/*
 * Event that carries a QrcodeActionObjectBean and, optionally, the Activity it relates to.
 */
package com.evrovan.xiaop_android.business.auth.event;

import android.app.Activity;

import com.evrovan.xiaop_android.qrcode.bean.QrcodeActionObjectBean;

public class DesktopAuthPopupEvent {

    public DesktopAuthPopupEvent() {
    }

    /**
     * Leaves activity null, so receivers must handle that case.
     */
    public DesktopAuthPopupEvent(QrcodeActionObjectBean qrcodeActionObjectBean) {
        this.qrcodeActionObjectBean = qrcodeActionObjectBean;
    }

    public DesktopAuthPopupEvent(Activity activity, QrcodeActionObjectBean qrcodeActionObjectBean) {
        this.activity = activity;
        this.qrcodeActionObjectBean = qrcodeActionObjectBean;
    }

    /**
     * Public and mutable; only the two-argument constructor sets it, unless callers assign it
     * directly.
     */
    public Activity activity;
    public QrcodeActionObjectBean qrcodeActionObjectBean;
}
