package com.evrovan.xiaop_android.business.message.event;

/**
 * 加群分享
 */

public class GroupJoinShareEvent {
}
