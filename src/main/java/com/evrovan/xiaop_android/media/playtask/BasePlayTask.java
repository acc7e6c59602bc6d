package com.evrovan.xiaop_android.media.playtask;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One audio clip for VoicePlayer: where it is (a local path or a URL), its known duration in ms
 * (used when the player cannot tell), whether play progress is reported, and the tag of the
 * screen that started it.
 */
public class BasePlayTask {

    public final String path;
    public final long duration;
    public final boolean isNeedPlayProgress;
    public String tag;

    public BasePlayTask(String path, long duration, boolean isNeedPlayProgress) {
        this.path = path;
        this.duration = duration;
        this.isNeedPlayProgress = isNeedPlayProgress;
    }

    public BasePlayTask setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public void setDataSource(MediaPlayer mediaPlayer) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path=" + path + ",duration=" + duration + ",tag=" + tag + "]";
    }
}
