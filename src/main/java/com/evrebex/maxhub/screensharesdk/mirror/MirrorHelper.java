package com.evrebex.maxhub.screensharesdk.mirror;

import android.media.projection.MediaProjection;

/**
 * 持有用户授权的录屏（MediaProjection），镜像服务从这里取用
 */
public class MirrorHelper {
    private static volatile MirrorHelper instance;
    private MediaProjection mediaProjection;
    private volatile boolean mirroring;

    public static MirrorHelper getInstance() {
        if (instance == null) {
            synchronized (MirrorHelper.class) {
                if (instance == null) {
                    instance = new MirrorHelper();
                }
            }
        }
        return instance;
    }

    public synchronized void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    synchronized MediaProjection getMediaProjection() {
        return mediaProjection;
    }

    void setMirroring(boolean mirroring) {
        this.mirroring = mirroring;
    }

    public boolean isMirroring() {
        return mirroring;
    }

    /** Ends the capture; the projection may be used again. */
    public void stopProjection() {
        MirrorService.stopMirror2(null);
    }

    /** Ends the capture and gives the projection up. */
    public synchronized void destroyProject() {
        stopProjection();
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
    }
}
