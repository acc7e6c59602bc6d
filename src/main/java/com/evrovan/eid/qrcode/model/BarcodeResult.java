/*
 * Mutable holder for one decode attempt: which decoder produced it, whether it succeeded, and
 * either the decoded text, format and corner points or a failure message. The failure and success
 * constructors fix isSuccess and clear the other side, while the type checks and toString read
 * codeType to label the result.
 */
package com.evrovan.eid.qrcode.model;

import android.graphics.PointF;

/**
 * <pre>
 *  描述：
 *      扫码结果，原因信息等包装bean.
 * </pre>
 */
public class BarcodeResult {

    public int codeType = 2;// 码类型(2:zbar 1:zxing)
    public boolean isSuccess;// 是否成功
    public String content;// 解码内容
    public Object codeFormat;// 码格式(zbar或zxing的BarcodeFormat)
    public PointF[] resultPoints; //二维码4个顶点
    public String failMsg;// 失败原因(为空则正常)
    public boolean isNeedAutoZoom = false; //是否需要自动缩放


    /**
     * Leaves isSuccess false and failMsg null, so an object built here reads as a failure until
     * its fields are assigned.
     */
    public BarcodeResult() {
    }

    public BarcodeResult(int codeType) {
        this.codeType = codeType;
    }

    /**
     * 失败.
     */
    public BarcodeResult(int codeType, String failMsg) {
        this.isSuccess = false;
        this.codeType = codeType;
        this.failMsg = failMsg;
    }

    /**
     * 成功.
     */
    public BarcodeResult(int codeType, String content, Object codeFormat, PointF[] resultPoints) {
        this.isSuccess = true;
        this.failMsg = null;
        this.codeType = codeType;
        this.content = content;
        this.codeFormat = codeFormat;
        this.resultPoints = resultPoints;
    }

    /**
     * Success without corner points; resultPoints stays null, so readers must check it before use.
     */
    public BarcodeResult(int codeType, String content, Object codeFormat) {
        this(codeType, content, codeFormat, null);
    }

    /**
     * 是否ZBar结果.
     */
    public boolean isZBarResult() {
        return 2 == codeType;
    }

    /**
     * 是否ZXing结果.
     */
    public boolean isZXingResult() {
        return 1 == codeType;
    }

    public String getCodeTypeDesc() {
        // Any codeType other than 1 or 2 is printed as its number, e.g. 0 gives "0".
        return isZXingResult() ? "zxing" : isZBarResult() ? "zbar" : String.valueOf(codeType);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("BarcodeResult#").append(hashCode())
                .append(",codeType=").append(getCodeTypeDesc())
                .append("[isSuccess=").append(isSuccess);
        // failMsg is shown only for failures; content is printed in both cases and may be null.
        if (!isSuccess) {
            builder.append(",failMsg=").append(failMsg);
        }
        builder.append(",content=").append(content)
                .append("]");

        return builder.toString();
    }
}
