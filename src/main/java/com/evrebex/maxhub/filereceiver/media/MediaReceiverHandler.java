/*
 * Reply handle for one media-play request: it pairs a session id with the MediaPlayReceiver that
 * created it, and each send method forwards to the matching native call with that id, so callers
 * report success, failure, play time, out-of-range and state changes without passing the id.
 */
package com.evrebex.maxhub.filereceiver.media;

public class MediaReceiverHandler {
    private String mSessionId;
    private MediaPlayReceiver mMediaPlayReceiver;

    /**
     * Both values are fixed after construction, since there are no setters.
     */
    public MediaReceiverHandler(String sessionId, MediaPlayReceiver mediaPlayReceiver) {
        mSessionId = sessionId;
        mMediaPlayReceiver = mediaPlayReceiver;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void sendMediaPlaySuccess() {
        mMediaPlayReceiver.nativeSendMediaPlaySuccess(mSessionId);
    }

    public void sendMediaPlayFail() {
        mMediaPlayReceiver.nativeSendMediaPlayFail(mSessionId);
    }

    public void sendOutOfRange(int duration) {
        mMediaPlayReceiver.nativeSendOutOfRange(mSessionId, duration);
    }

    public void sendMediaPlayTime(int time) {
        mMediaPlayReceiver.nativeSendMediaPlayTime(mSessionId, time);
    }

    public void sendStartMediaPlay() {
        mMediaPlayReceiver.nativeSendStartMediaPlay(mSessionId);
    }

    public void sendPauseMediaPlay() {
        mMediaPlayReceiver.nativeSendPauseMediaPlay(mSessionId);
    }

    public void sendExitMediaPlay() {
        mMediaPlayReceiver.nativeSendExitMediaPlay(mSessionId);
    }
}
