/*
 * Callback given a finished recording's length in seconds and its code.
 */
package sj.keyboard.interfaces;

public interface OnAudioRecordSuccessListener {
    //录音成功后的动作
    void onFinished(int second, String audioCode);
}
