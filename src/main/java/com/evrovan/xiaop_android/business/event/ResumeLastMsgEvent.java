package com.evrovan.xiaop_android.business.event;

/**
 * Description:继续上次的
 */

public class ResumeLastMsgEvent {
}
