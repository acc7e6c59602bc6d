package com.evrovan.xiaop_android.business.transferscreen.model.bean;

/**
 * Answer of /meeting/room/info/get/pddvid (nothing reads it yet).
 */
public class TransferScreenMeetingRoomInfo {
}
