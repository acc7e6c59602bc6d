package com.evrovan.xiaop_android.qrcode.bean;

/**
 * 二维码携带数据，公共回传(qsact)字段。
 */
public class QrCodeActionBean {
    /*扫码文件标识*/
    public String fileId;
    /*扫码参数对象*/
    public QrcodeActionObjectBean qsobj;
    /*跳转链接*/
    public String qsurl;
    /*行为 “op” 打开窗口，”query” 查询结果回传到服务端*/
    public String qsact;
}
