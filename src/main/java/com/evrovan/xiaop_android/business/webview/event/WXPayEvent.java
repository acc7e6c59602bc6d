package com.evrovan.xiaop_android.business.webview.event;

/**
 * Result of a WeChat payment, handed on from the WeChat pay callback: the prepay id it belongs to
 * and the BaseResp error code (0 = paid).
 */
public class WXPayEvent {

    private final String id;
    private final int result;

    public WXPayEvent(String id, int result) {
        this.id = id;
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public int getResult() {
        return result;
    }
}
