/*
 * Callback for an outcome: either success, or failure with an error code.
 */
package com.evrovan.push.sdk;

/**
 * 推送SDK返回值处理接口
 */
public interface IResponseListener {
    void onSuccess();

    void onFail(int errorCode);
}
