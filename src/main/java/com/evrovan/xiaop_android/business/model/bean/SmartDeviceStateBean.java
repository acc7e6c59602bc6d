package com.evrovan.xiaop_android.business.model.bean;

/**
 * Run state of a smart device (air conditioner) as the server reports it.
 */
public class SmartDeviceStateBean {
    /** "1" = power on */
    public String state;
    public boolean online;
    public boolean needUpdate;
    public String firmwareVersion;
    public double indoorTemp;
    public double settingTemp;
    public double remainTime;
    public String mute;
    public String sleep;
    public String speed;
    public String mode;

    public boolean isPowerOn() {
        return "1".equals(state);
    }

    public boolean isMute() {
        return "1".equals(mute);
    }

    public boolean isSleepMode() {
        return "1".equals(sleep);
    }

    /** speed and mode default to 1, as AirConditionerInfo does */
    public int getSpeed() {
        return parse(speed);
    }

    public int getMode() {
        return parse(mode);
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 1;
        }
    }
}
