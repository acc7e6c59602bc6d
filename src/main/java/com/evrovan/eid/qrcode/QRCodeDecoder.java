/*
 * Abstract base for decoders that turn a preview frame or photo byte buffer into a BarcodeResult,
 * keeping the QRCodeConfig that subclasses read their settings from.
 */
package com.evrovan.eid.qrcode;

import android.graphics.Rect;

import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.eid.qrcode.model.QRCodeConfig;

/**
 * @description: 解码器
 */
public abstract class QRCodeDecoder {
    protected QRCodeConfig qrCodeConfig;

    public QRCodeDecoder() {
        this.qrCodeConfig = QRCodeManager.getInstance().getQRCodeConfig();
    }

    /**
     * A null argument falls back to the QRCodeManager singleton's current config, the same as the
     * no-argument constructor.
     */
    public QRCodeDecoder(QRCodeConfig qrCodeConfig) {
        this.qrCodeConfig = (qrCodeConfig == null) ?
                QRCodeManager.getInstance().getQRCodeConfig() : qrCodeConfig;
    }

    public abstract QRCodeDecoder setupConfig();

    /**
     * 处理数据
     *
     * @param data
     * @param rect
     * @param width             Preview的width
     * @param height            Preview的height
     * @param isFromSystemPhoto 是否来源于系统相册
     * @return
     */
    public abstract BarcodeResult processData(byte[] data, Rect rect, int width, int height, boolean isFromSystemPhoto);

}
