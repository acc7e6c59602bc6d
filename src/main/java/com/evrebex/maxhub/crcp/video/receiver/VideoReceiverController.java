/*
 * Sends play, pause, teardown, key-frame and aspect requests to a remote session through native
 * code, each keyed by a session id.
 */
package com.evrebex.maxhub.crcp.video.receiver;

public class VideoReceiverController {

    /**
     * No Java code assigns this, so a controller made in Java keeps 0 and every method does
     * nothing.
     */
    private long instance = 0;

    /**
     * Like each method below, this returns silently with no error when instance is 0, so callers
     * cannot tell that the request was skipped.
     */
    public void playFrom (String session_id, int frame_rate) {
        if (instance != 0) {
            nativePlayFrom(session_id, frame_rate);
        }

    }

    public void pauseFrom (String session_id) {
        if (instance != 0) {
            nativePauseFrom(session_id);
        }
    }

    public void teardownFrom (String session_id) {
        if (instance != 0) {
            nativeTeardownFrom(session_id);
        }
    }

    public void requestKeyFrameFrom (String session_id) {
        if (instance != 0) {
            nativeRequestKeyFrame(session_id);
        }
    }

    public void notifyAspectFrom (String session_id, int width, int height) {
        if (instance != 0) {
            nativeNotifyAspectFrom(session_id, width, height);
        }
    }

    private native void nativePlayFrom (String session_id, int frame_rate);

    private native void nativePauseFrom (String session_id);

    private native void nativeTeardownFrom (String session_id);

    private native void nativeRequestKeyFrame(String session_id);

    private native void nativeNotifyAspectFrom(String session_id, int width, int height);
}
