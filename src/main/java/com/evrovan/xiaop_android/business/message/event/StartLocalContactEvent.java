package com.evrovan.xiaop_android.business.message.event;

/**
 * 开启选人界面（全部通讯录）
 */
public class StartLocalContactEvent {
}
