/*
 * Gson-mapped description of one room: its name, code, location and floor, seat count and
 * equipment flags, with location_key read from the JSON key "location-key".
 */
package com.evrovan.xiaop_android.business.meetingroom;

import com.google.gson.annotations.SerializedName;

public class MeetingRoomInfo {
    public String name;
    public String code;
    public String location;
    public int floor;
    @SerializedName("location-key")
    public String location_key;
    public int chairNum;
    public boolean whiteBoard;
    public boolean window;
    public boolean bigDisplayer;
    public boolean projector;
    public boolean frozen;
    public boolean threeWay;
}
