package com.evrovan.xiaop_android.business.model.bean;

/**
 * A smart device as the server lists it (/shw/mydevice/list, /shw/mydevice/detail).
 */
public class SmartDeviceBean {
    public String sn;
    public String mac;
    public String name;
    public String location;
    public String remark;
    /** device type as text, e.g. "2" */
    public String type;
    /** "1" = activated */
    public String status;
    public SmartDeviceStateBean runtime;

    public int getDeviceType() {
        try {
            return Integer.parseInt(type);
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isActive() {
        return "1".equals(status);
    }
}
