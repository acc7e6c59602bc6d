/*
 * Contract for a recorder that starts, cancels and releases with success flags and reports voice
 * level, saved file path and maximum seconds.
 */
package sj.keyboard.interfaces;

public interface IAudioRecordManager {
    /**
     * 开始录音
     */
    boolean startRecord();
    /**
     * 取消录音
     */
    boolean cancel();
    /**
     * 释放资源
     */
    boolean release();
    /**
     * 获取声音级别
     */
    int getVoiceLevel();
    /**
     * 获取录音存储路径
     */
    String getSavedAudioFile();
    /**
     * 获取最大录音时长（秒数）
     */
    int getMaxRecordTime();
}
