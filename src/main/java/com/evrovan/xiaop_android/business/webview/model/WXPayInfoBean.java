package com.evrovan.xiaop_android.business.webview.model;

import com.google.gson.annotations.SerializedName;

/**
 * The opt payload of xiaop://wxpay: the WeChat PayReq fields, and where the page goes after the
 * payment (callbackUrl + succ.html / fail.html with the orderId).
 */
public class WXPayInfoBean {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    @SerializedName("package")
    private String mypackage;
    private String sign;
    private String callbackUrl;
    private String orderId;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getMypackage() {
        return mypackage;
    }

    public String getSign() {
        return sign;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getOrderId() {
        return orderId;
    }
}
