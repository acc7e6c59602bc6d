/*
 * Pairs a session id with the listener that PhotoBrowseReceiver calls on stop and scale events for
 * that id; neither value can change after construction.
 */
package com.evrebex.maxhub.filereceiver.photo;

class PhotoSession {

    private String mSessionId;
    private OnPhotoBrowseListener mOnPhotoBrowseListener;

    public PhotoSession(String sessionId, OnPhotoBrowseListener onPhotoBrowseListener) {
        mSessionId = sessionId;
        mOnPhotoBrowseListener = onPhotoBrowseListener;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public OnPhotoBrowseListener getOnPhotoBrowseListener() {
        return mOnPhotoBrowseListener;
    }
}
