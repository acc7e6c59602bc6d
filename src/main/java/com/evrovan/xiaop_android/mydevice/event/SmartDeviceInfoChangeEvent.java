/*
 * Carries a SmartDevice whose details changed; the no-argument constructor leaves smartDevice
 * null.
 */
package com.evrovan.xiaop_android.mydevice.event;

import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;

/**
 *
 * 设备信息变化的时候
 **/

public class SmartDeviceInfoChangeEvent {

	public SmartDevice smartDevice;

	public SmartDeviceInfoChangeEvent() {
	}

	public SmartDeviceInfoChangeEvent(SmartDevice airCleanerDevice) {
		this.smartDevice = airCleanerDevice;
	}
}
