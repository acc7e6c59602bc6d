/*
 * Labels messages built on the Huawei path with channel "huawei".
 */
package com.evrovan.push.sdk.message;

public class HuaweiPushMessage extends BasePushMessage {
    @Override
    public String getChannel() {
        return "huawei";
    }
}
