package com.evrovan.eid.qrcode.listener;

import com.evrovan.eid.qrcode.model.BarcodeResult;

/**
 * <pre>
 *  描述：
 *      结果回调接口.
 *      对于扫描得到的二维码结果会回调到这里.
 * </pre>
 */
public interface IScanResultCallback {

    /**
     * Receives failed results as well, so check isSuccess before reading content.
     */
    void onScanResult(BarcodeResult result);
}
