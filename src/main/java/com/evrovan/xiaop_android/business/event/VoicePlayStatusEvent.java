/*
 * Playback status update keyed by a server id, with a send flag and a status code.
 */
package com.evrovan.xiaop_android.business.event;

public class VoicePlayStatusEvent {
    public long serverID;
    /**
     * 0播放完毕，1播放中.
     */
    public int status;
    public boolean isSend;


    public VoicePlayStatusEvent(long serverID, int status, boolean isSend) {
        this.serverID = serverID;
        this.status = status;
        this.isSend = isSend;
    }


    public boolean isPlaying() {
        return status == 1;
    }

    public boolean isStop() {
        return status == 0;
    }

    /**
     * True for any status other than 0 and 1, for example 2 or -1.
     */
    public boolean isNotPlayAndStop() {
        return status != 0 && status != 1;
    }

}
