/*
 * Plain holder for a host, a port and a protocol name.
 */
package com.evrovan.xiaop_android.business.login.bean;

public class TcpHostBean {
    public String host;
    public int port;
    public String protocol;
}
