/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.evrovan.xiaop_android.business.meetingroom;

public class MeetingRoomAdapter {
}
