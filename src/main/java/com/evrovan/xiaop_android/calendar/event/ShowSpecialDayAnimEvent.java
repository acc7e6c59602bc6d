/*
 * Holds one public int type, given at construction and changeable afterwards.
 */
package com.evrovan.xiaop_android.calendar.event;

public class ShowSpecialDayAnimEvent {

    public int type;

    public ShowSpecialDayAnimEvent(int type) {
        this.type = type;
    }
}
