/*
 * Keeps an air conditioner's displayed settings, filled either from a device state bean or from
 * another instance.
 */
package com.evrovan.xiaop_android.mydevice.model;

import com.evrovan.xiaop_android.business.model.bean.SmartDeviceStateBean;

public class AirConditionerInfo {
    public double settingTemp;
    public boolean isMute;
    public double indoorTemp;
    public boolean isSleepMode;
    /**
     * Speed and mode start at 1 rather than 0 until a copy sets them.
     */
    public int speed = 1;
    public int mode = 1;
    public double remainTime;

    public AirConditionerInfo() {

    }

    /**
     * A null source leaves every field unchanged. Both overloads return this, so calls can be
     * chained.
     */
    public AirConditionerInfo copy(SmartDeviceStateBean info) {
        if (info != null) {
            this.indoorTemp = info.indoorTemp;
            this.settingTemp = info.settingTemp;
            this.isMute = info.isMute();
            this.isSleepMode = info.isSleepMode();
            this.speed = info.getSpeed();
            this.mode = info.getMode();
            this.remainTime = info.remainTime;
        }
        return this;
    }

    /**
     * Copies the same seven fields as the bean overload, but reads them directly instead of
     * through getters.
     */
    public AirConditionerInfo copy(AirConditionerInfo info) {
        if (info != null) {
            this.indoorTemp = info.indoorTemp;
            this.settingTemp = info.settingTemp;
            this.isMute = info.isMute;
            this.isSleepMode = info.isSleepMode;
            this.speed = info.speed;
            this.mode = info.mode;
            this.remainTime = info.remainTime;
        }
        return this;
    }
}
