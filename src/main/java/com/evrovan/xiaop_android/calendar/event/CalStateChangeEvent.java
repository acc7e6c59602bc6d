/*
 * Holds one public, mutable int position, set through the constructor.
 */
package com.evrovan.xiaop_android.calendar.event;

public class CalStateChangeEvent {

    public int position;

    public CalStateChangeEvent(int position) {
        this.position = position;
    }
}
