/*
 * Public-field holder for one speed-test report: client network, location and DNS details, the
 * server address, HTTP results, and the tested addresses. Only ostype and model have defaults, and
 * model takes Build.MODEL when the object is created.
 */
package com.evrovan.xiaop_android.business.netcheck.model;

import android.os.Build;

import java.util.List;

public class SpeedReportBean {

    public String batchno;
    public String tts;
    public String data;
    public long appid;
    public String url;
    public String name;
    public String serverip;
    public String nettype;
    public String clientop;
    public String clientip;
    public String clientcity;
    public String clientregion;
    public String clientcountry;
    public String httplength;
    public String longitude;
    public String latitude;
    public String ctp;
    public String location;
    public String clientdns;
    public String clientdnsop;
    public String ostype = "android";
    public String httpstatus;
    public String model = Build.MODEL;

    /**
     * Stays null until the caller assigns the tested addresses.
     */
    public List<SpeedTestAddressBean> addressBeans = null;
}
