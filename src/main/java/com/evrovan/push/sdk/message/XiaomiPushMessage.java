/*
 * Xiaomi-channel message that adds a notification id to the shared fields and reports "xiaomi".
 */
package com.evrovan.push.sdk.message;

public class XiaomiPushMessage extends BasePushMessage {
    private int notifyId = 0 ;

    @Override
    public String getChannel() {
        return "xiaomi" ;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
