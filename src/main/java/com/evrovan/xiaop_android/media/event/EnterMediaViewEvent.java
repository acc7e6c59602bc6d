/*
 * Event that carries a tag and the list position from which the media viewer was opened.
 */
package com.evrovan.xiaop_android.media.event;

public class EnterMediaViewEvent {

    public String tag;

    /**
     * 进入媒体查看器图片页面的位置，在列表中的位置
     */
    public int position;

    public EnterMediaViewEvent(String tag, int position) {
        this.tag = tag;
        this.position = position;
    }
}
