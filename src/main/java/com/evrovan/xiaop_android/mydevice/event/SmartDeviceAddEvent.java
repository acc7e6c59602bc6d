/*
 * Carries a newly added SmartDevice on the event bus; the no-argument constructor leaves
 * smartDevice null.
 */
package com.evrovan.xiaop_android.mydevice.event;

import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;

/**
 *
 * 有新的设备添加的时候发送的时间
 **/

public class SmartDeviceAddEvent {

	public SmartDevice smartDevice;

	public SmartDeviceAddEvent() {
	}

	public SmartDeviceAddEvent(SmartDevice airCleanerDevice) {
		this.smartDevice = airCleanerDevice;
	}
}
