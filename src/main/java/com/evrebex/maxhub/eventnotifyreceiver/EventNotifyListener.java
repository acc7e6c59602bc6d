package com.evrebex.maxhub.eventnotifyreceiver;

public interface EventNotifyListener {
    void onRecvEvent(String deviceId, String event);
}
