package com.evrovan.xiaop_android.business.message.event;

/**
 * 设备登录状态发生改变
 */

public class DeviceLoginStatusChangeEvent {
}
