package com.evrebex.maxhub.mobile.protocol.newprotocol.event;

/**
 * 与大屏互发的事件（JSON）
 */
public class Event {
    private int type;
    private int version;
    private int id;
    private String body;

    public Event(int type, int version, int id, String body) {
        this.type = type;
        this.version = version;
        this.id = id;
        this.body = body;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public String getBody() {
        return body;
    }
}
