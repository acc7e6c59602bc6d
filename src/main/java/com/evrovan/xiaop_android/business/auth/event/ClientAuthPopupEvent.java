/*
 * Event that carries one ClientAuthInfoBean; the no-argument constructor leaves clientAuthInfo
 * null.
 */
package com.evrovan.xiaop_android.business.auth.event;

import com.evrovan.xiaop_android.business.auth.bean.ClientAuthInfoBean;

public class ClientAuthPopupEvent {

    public ClientAuthPopupEvent() {
    }

    public ClientAuthPopupEvent(ClientAuthInfoBean clientAuthInfo) {
        this.clientAuthInfo = clientAuthInfo;
    }

    public ClientAuthInfoBean clientAuthInfo;
}
