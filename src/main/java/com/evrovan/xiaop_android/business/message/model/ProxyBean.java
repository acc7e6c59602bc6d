package com.evrovan.xiaop_android.business.message.model;

/**
 * Answer of /pubno/proxysetting: whether a public account's pages need the company proxy
 * (flag "on") and the proxy's address.
 */
public class ProxyBean {
    private String flag;
    private String ip;

    public String getFlag() {
        return flag;
    }

    public String getIp() {
        return ip;
    }
}
