package com.evrovan.plus.device;

/**
 * 移动安全联盟设备标识：OAID、VAID、AAID
 */
public class MiitMode {
    public String oaid;
    public String vaid;
    public String aaid;
}
