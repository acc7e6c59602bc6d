package com.evrovan.xiaop_android.media.playtask;

import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

/**
 * Plays the sound attached to a "happy" post.
 */
public class HappySoundPlayTask extends BasePlayTask {

    public HappyBean.Sound sound;

    public HappySoundPlayTask(String path, long duration, boolean isNeedPlayProgress) {
        super(path, duration, isNeedPlayProgress);
    }

    public HappySoundPlayTask setHappySound(HappyBean.Sound sound) {
        this.sound = sound;
        return this;
    }
}
