/*
 * Event carrying how many media items are currently selected.
 */
package com.evrovan.xiaop_android.chat.event;

public class MediaSelectNumChangeEvent {
    public int selectNum;

    public MediaSelectNumChangeEvent(int selectNum) {
        this.selectNum = selectNum;
    }
}
