/*
 * Event pairing a BasePlayTask with a numeric status. The is* methods test status for 1 (start), 0
 * (stop), 2 (buffer progress) and 3 (play progress). Each getter returns the task cast to its
 * subtype, or null when the task is of another type.
 */
package com.evrovan.xiaop_android.media.event;

import android.text.TextUtils;

import com.evrovan.xiaop_android.media.playtask.BasePlayTask;
import com.evrovan.xiaop_android.media.playtask.HappySoundPlayTask;
import com.evrovan.xiaop_android.media.playtask.MagicVoicePlayTask;

public class VoicePlayStateChangeEvent {
    public int status;
    public BasePlayTask playTask;

    public VoicePlayStateChangeEvent(BasePlayTask playTask, int status) {
       this.status = status;
       this.playTask = playTask;
    }

    public MagicVoicePlayTask getMagicVoicePlayTask() {
        if (playTask instanceof MagicVoicePlayTask) {
            return (MagicVoicePlayTask) playTask;
        }
        return null;
    }

    public HappySoundPlayTask getHappySoundPlayTask() {
        if (playTask instanceof HappySoundPlayTask) {
            return (HappySoundPlayTask) playTask;
        }
        return null;
    }

    public boolean isStartPlay() {
        return status == 1;
    }

    public boolean isStopPlay() {
        return status == 0;
    }

    public boolean isBufferProgressUpdate() {
        return status == 2;
    }

    public boolean isPlayProgressUpdate() {
        return status == 3;
    }

    /**
     * Returns false when there is no task. A task with an empty tag matches every tag; otherwise
     * the tags compare ignoring case, so a task tag "Chat" matches "chat".
     */
    public boolean isSameTag(String tag) {
        return playTask != null && (TextUtils.isEmpty(playTask.tag) || playTask.tag.equalsIgnoreCase(tag));
    }
}
