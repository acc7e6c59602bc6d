package com.evrovan.xiaop_android.business.magicbox.event;

/**
 * Status of a shake-for-nearby-devices scan, as the text shown under the shake picture
 * ("正在扫描周围设备..." while scanning, "未发现周围设备" or "" when it ends).
 */
public class NearByShakeEvent {
    private final String txt;

    public NearByShakeEvent(String txt) {
        this.txt = txt;
    }

    public String getTxt() {
        return txt;
    }
}
