package com.evrovan.xiaop_android.business.my.controller.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器(MDM)开关的接收者; 策略见 res/xml/device_admin.xml
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}
