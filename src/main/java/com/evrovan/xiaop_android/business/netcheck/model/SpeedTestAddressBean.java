package com.evrovan.xiaop_android.business.netcheck.model;

/**
 * 测速地址 (/stool/speedtest/list 的一项)
 */
public class SpeedTestAddressBean {
    private long id;
    private String name;
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
