/*
 * Shared constants for scanning: the config key, scan-line speed values, the request codes
 * QRActivity uses to start and then tell apart its two image pickers, decoder type tags, scan view
 * styles and code format selections.
 */
package com.evrovan.eid.qrcode;

public class QRCodeConstants {

    public static final String KEY_CONFIG = "qrCodeConfig";


    // 扫描线动画速度
    public static final int LINE_SPEED_FAST = 1000;
    public static final int LINE_SPEED_MEDIUM = 2000;
    public static final int LINE_SPEED_SLOW = 3000;


    //读取本地图片
    public static final int REQUEST_IMAGE_GET = 1;
    //打开相册
    public static final int REQUEST_IMAGE_GALLERY = 2;


    // 解码类型
    public static final int CODE_TYPE_AUTO = 0;
    /**
     * QRActivity tags the result of its first decode attempt on a picked image with
     * CODE_TYPE_ZXING.
     */
    public static final int CODE_TYPE_ZXING = 1;
    public static final int CODE_TYPE_ZBAR = 2;


    //扫码样式
    public static final int SCAN_VIEW_TYPE_BARCODE = 2;
    public static final int SCAN_VIEW_TYPE_QRCODE = 1;


    // 识别解析码
    public static final int CODE_FORMAT_ALL = 1;
    public static final int CODE_FORMAT_ONE = 2;
    public static final int CODE_FORMAT_TWO = 3;
    public static final int CODE_FORMAT_QR_CODE = 4;
    public static final int CODE_FORMAT_CODE_128 = 5;
    public static final int CODE_FORMAT_EAN_13 = 6;
    public static final int CODE_FORMAT_HIGH_FREQUENCY = 7;

    public static final int CODE_FORMAT_CUSTOM = 8;


}
