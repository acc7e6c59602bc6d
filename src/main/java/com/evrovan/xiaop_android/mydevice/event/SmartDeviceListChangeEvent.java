/*
 * Carries a device list on the event bus with the device type it belongs to. The no-argument
 * constructor leaves deviceType at -1 and the list null.
 */
package com.evrovan.xiaop_android.mydevice.event;

import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;

import java.util.List;

/**
 *
 * 设备列表变化的时候发送
 **/

public class SmartDeviceListChangeEvent {

	public int deviceType = -1;
	public List<SmartDevice> smartDeviceList;

	public SmartDeviceListChangeEvent() {
	}

	public SmartDeviceListChangeEvent(int deviceType, List<SmartDevice> smartDeviceList) {
		this.deviceType = deviceType;
		this.smartDeviceList = smartDeviceList;
	}
}
