/*
 * Event reporting that a media item's selected state changed, with an optional extraID to tell
 * pages apart.
 */
package com.evrovan.xiaop_android.media.event;

public final class MediaCheckStateChangeEvent {

    public boolean isSelected;
    public long mediaID;

    /**
     * 用于区分当前页面
     */
    public String extraID;

    public MediaCheckStateChangeEvent(long mediaID, boolean isSelected) {
        this.mediaID = mediaID;
        this.isSelected = isSelected;
    }

    /**
     * Returns this so the call can be chained after the constructor; extraID stays null unless it
     * is set.
     */
    public MediaCheckStateChangeEvent setExtraID(String extraID) {
        this.extraID = extraID;
        return this;
    }
}
