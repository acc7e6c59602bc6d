/*
 * Request codes and an intent key; QRCodeHelper handles REQUEST_CODE_XIAOP scans itself and
 * forwards scans with other codes.
 */
package com.evrovan.xiaop_android.qrcode;

public final class QRCodeConstants {

    public static final String KEY_REQUEST_CODE = "requestCode";
    public static final int REQUEST_CODE_XIAOP = 9999;
    public static final int REQUEST_CODE_XIAOP_WEB = 9998;
    public static final int REQUEST_CODE_HARDWARE = 9997;
}
