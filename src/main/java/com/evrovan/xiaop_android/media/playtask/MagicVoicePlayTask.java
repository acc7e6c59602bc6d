package com.evrovan.xiaop_android.media.playtask;

import com.evrovan.xiaop_android.mv.bean.MagicVoiceItemBean;

/**
 * Plays a recording changed by one magic-voice tone.
 */
public class MagicVoicePlayTask extends BasePlayTask {

    public MagicVoiceItemBean voiceItem;

    public MagicVoicePlayTask(String path, long duration, boolean isNeedPlayProgress) {
        super(path, duration, isNeedPlayProgress);
    }

    public MagicVoicePlayTask setVoiceItem(MagicVoiceItemBean voiceItem) {
        this.voiceItem = voiceItem;
        return this;
    }
}
