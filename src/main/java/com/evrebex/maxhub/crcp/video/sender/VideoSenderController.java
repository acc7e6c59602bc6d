/*
 * Controls mirroring for one sender session: play at a bit rate, pause, resume and teardown, all
 * forwarded natively.
 */
package com.evrebex.maxhub.crcp.video.sender;

public class VideoSenderController {

    /**
     * Neither field is assigned in Java, so instance stays 0 unless set from native code.
     */
    private long instance;
    private String sessionId;

    public boolean play (int bitRate) {
        // The result is false both on native failure and when there is no handle, so false alone
        // cannot tell the two apart.
        if (instance != 0) return nativePlay(bitRate);
        return false;
    }

    public boolean pause () {
        if (instance != 0) return nativePause();
        return false;
    }

    public  boolean resume () {
        if (instance != 0) return nativeResume();
         return false;
    }

    public boolean teardown () {
        if (instance != 0) return nativeTeardown();
        return false;
    }

    private native boolean nativePlay (int bitRate);

    private native boolean nativePause ();

    private native boolean nativeResume ();

    private native boolean nativeTeardown ();
}
