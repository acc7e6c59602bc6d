package com.evrovan.xiaop_android.business.main.event;

/**
 * The unread counts of the modules (GlobalVars.unReadInfo) changed; posted sticky.
 */
public class AllUnReadInfoChangeEvent {
}
