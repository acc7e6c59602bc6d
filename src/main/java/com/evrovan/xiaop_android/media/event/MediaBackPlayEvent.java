/*
 * Event that asks for playback of the given url and is marked with a tag.
 */
package com.evrovan.xiaop_android.media.event;

public class MediaBackPlayEvent {
    public String tag;     // 标签
    public String url;     // 待播放Url

    public MediaBackPlayEvent(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }
}
