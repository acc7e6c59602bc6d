/*
 * Has no fields; DailyAllFragment refreshes its first row when it receives this event.
 */
package com.evrovan.xiaop_android.editor.event;

/**
 * 简报状态变化通知
 */
public final class DailyStateChangeEvent {

    public DailyStateChangeEvent(){

    }
}
