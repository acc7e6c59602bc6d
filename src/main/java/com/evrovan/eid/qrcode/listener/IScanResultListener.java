/*
 * Receives a decoded BarcodeResult together with the current Activity, so the receiver can act on
 * the scanned content.
 */
package com.evrovan.eid.qrcode.listener;

import android.app.Activity;

import com.evrovan.eid.qrcode.model.BarcodeResult;

/**
 * <pre>
 *  描述：
 *      结果回调接口.
 *      对扫描得到的二维码内容，是否自动处理的判断回调到这里.
 * </pre>
 */
public interface IScanResultListener {

    void onScanResult(final Activity activity, BarcodeResult result);
}
