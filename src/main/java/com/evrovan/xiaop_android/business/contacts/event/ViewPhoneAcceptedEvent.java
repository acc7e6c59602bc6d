package com.evrovan.xiaop_android.business.contacts.event;

/**
 * Description: 对方接受查看手机
 */

public class ViewPhoneAcceptedEvent {
}
