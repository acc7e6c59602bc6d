/*
 * Package-private pairing of a session id with its OnMediaPlayListener, fixed at construction and
 * used by MediaPlayReceiver to route commands by id.
 */
package com.evrebex.maxhub.filereceiver.media;

class MediaSession {
    private String mSessionId;
    private OnMediaPlayListener mOnMediaPlayListener;

    public MediaSession(String sessionId, OnMediaPlayListener listener) {
        mSessionId = sessionId;
        mOnMediaPlayListener = listener;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public OnMediaPlayListener getOnMediaPlayListener() {
        return mOnMediaPlayListener;
    }
}
