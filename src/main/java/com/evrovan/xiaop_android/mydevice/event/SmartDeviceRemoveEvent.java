/*
 * Carries a removed SmartDevice on the event bus; the no-argument constructor leaves smartDevice
 * null.
 */
package com.evrovan.xiaop_android.mydevice.event;

import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;

/**
 *
 * 有设备移除的时候发送的事件
 **/

public class SmartDeviceRemoveEvent {

	public SmartDevice smartDevice;

	public SmartDeviceRemoveEvent() {
	}

	public SmartDeviceRemoveEvent(SmartDevice airCleanerDevice) {
		this.smartDevice = airCleanerDevice;
	}
}
