package com.evrovan.xiaop_android.business.transferscreen.model.bean;

/**
 * A cast to a meeting-room screen (/meeting/room/project/info): its code, the file shown, the room
 * and when it started.
 */
public class TransferScreenStateInfo {
    private String code;
    private String file;
    private String room;
    private long start;

    public String getCode() {
        return code;
    }

    public String getFile() {
        return file;
    }

    public String getRoom() {
        return room;
    }

    public long getStart() {
        return start;
    }
}
