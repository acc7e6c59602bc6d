package com.evrovan.eid.qrcode.zbar;

import com.evrovan.eid.qrcode.zbar.model.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * ZBar 可识别码制的分组（对应 QRCodeConfig.codeFormat）
 */
public final class ZBarConstants {

    private ZBarConstants() {
    }

    public static final Collection<BarcodeFormat> ALL_FORMAT_LIST = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.PDF417, BarcodeFormat.QRCODE, BarcodeFormat.CODABAR, BarcodeFormat.CODE128,
            BarcodeFormat.CODE39, BarcodeFormat.CODE93, BarcodeFormat.DATABAR, BarcodeFormat.DATABAR_EXP,
            BarcodeFormat.EAN8, BarcodeFormat.EAN13, BarcodeFormat.I25, BarcodeFormat.ISBN10,
            BarcodeFormat.ISBN13, BarcodeFormat.UPCA, BarcodeFormat.UPCE));

    public static final Collection<BarcodeFormat> ONE_DIMENSION_FORMAT_LIST = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.CODABAR, BarcodeFormat.CODE128, BarcodeFormat.CODE39, BarcodeFormat.CODE93,
            BarcodeFormat.DATABAR, BarcodeFormat.DATABAR_EXP, BarcodeFormat.EAN8, BarcodeFormat.EAN13,
            BarcodeFormat.I25, BarcodeFormat.ISBN10, BarcodeFormat.ISBN13, BarcodeFormat.UPCA, BarcodeFormat.UPCE));

    public static final Collection<BarcodeFormat> TWO_DIMENSION_FORMAT_LIST = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.PDF417, BarcodeFormat.QRCODE));

    public static final Collection<BarcodeFormat> QR_CODE_FORMAT_LIST = Collections.singletonList(BarcodeFormat.QRCODE);

    public static final Collection<BarcodeFormat> CODE_128_FORMAT_LIST = Collections.singletonList(BarcodeFormat.CODE128);

    public static final Collection<BarcodeFormat> EAN_13_FORMAT_LIST = Collections.singletonList(BarcodeFormat.EAN13);

    public static final Collection<BarcodeFormat> HIGH_FREQUENCY_FORMAT_LIST = Collections.unmodifiableList(Arrays.asList(
            BarcodeFormat.QRCODE, BarcodeFormat.UPCA, BarcodeFormat.EAN13, BarcodeFormat.CODE128));
}
