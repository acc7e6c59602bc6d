/*
 * Reports the outcome of a command connection attempt as either success or failure.
 */
package com.evrebex.maxhub.mobile.protocol;

public interface ConnectCallback2 {

    /**
     * 连接成功
     *
     */
    void onSuccess();

    /**
     * 连接失败
     *
     */
    void onFailure();

}
