package com.evrovan.xiaop_android.business.magicbox.bean;

import java.util.List;

public class NearByDeviceInfoBean {
    public String actioncontent;
    public int actiontype;
    public String descs;
    public int grade;
    public String icon;
    public int id;
    public int rssi;
    public String shwname;
    public List<ShwsItem> shws;
    public String uuid;

    /**
     * Null-safe count: a missing shws list counts as zero items instead of throwing.
     */
    public int getShwsItemSize() {
        return shws == null ? 0 : shws.size();
    }
}
