package com.evrovan.xiaop_android.business.message.event;

/**
 *  开启选人界面（群成员）
 */
public class StartGroupContactEvent {
}
