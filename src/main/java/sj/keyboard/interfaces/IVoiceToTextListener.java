/*
 * Callback given the recording's seconds and code when switching to text.
 */
package sj.keyboard.interfaces;

public interface IVoiceToTextListener {
    //录音模式转文字模式
    public void onStart(int second, String audioCode);
}
