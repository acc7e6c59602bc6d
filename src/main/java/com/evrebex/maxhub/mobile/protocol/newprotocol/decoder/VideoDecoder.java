package com.evrebex.maxhub.mobile.protocol.newprotocol.decoder;

import android.media.MediaFormat;
import android.view.Surface;

/**
 * 解码器的抽象类。
 */
public abstract class VideoDecoder {

    /** 事件监听器，用于同步解码器的相关事件回调 */
    protected DecoderListener listener;

    /**
     * Prefixed to the subclass's log lines to tell decoder instances apart.
     */
    protected String tag;

    /** 起始完成的回调 */
    protected StartCallback startCallback;

    /**
     * 通知格式变化，由 mediaCodec 的 onOutputFormatChanged() 回调中调用。
     *
     * @param format MediaFormat
     */
    protected void onFormatChanged(MediaFormat format) {
        // Width and height are read before the listener check, so a format missing either key
        // fails here even when no listener is set.
        int width = format.getInteger(MediaFormat.KEY_WIDTH);
        int height = format.getInteger(MediaFormat.KEY_HEIGHT);
        if (this.listener != null) {
            this.listener.onSizeChanged(width, height);
        }
    }

    /**
     * 解码开始。由 mediaCodec 的 onOutputBufferAvailable() 回调中调用。
     */
    protected void notifyStart() {
        if (this.listener != null) {
            this.listener.onStart();
        }
    }

    /**
     * 解码结束。
     */
    protected void notifyEnd() {
        if (this.listener != null) {
            this.listener.onEnd();
        }
    }

    /**
     * 停止解码。
     */
    public abstract void stop();

    /**
     * 设置 Surface
     *
     * @param surface Surface
     */
    public abstract void setSurface(Surface surface);

    /**
     * 开始解码。
     * @param startCallback 回调
     */
    public abstract void start(StartCallback startCallback);

    /**
     * 添加一个视频帧
     *
     * @param frame VideoFrame
     */
    public abstract void addVideoFrame(ReceivedFrame frame);

    /**
     * 释放解码器。
     */
    public abstract void release();

    /**
     * 解码器的事件监听回调
     */
    public interface DecoderListener {

        /**
         * 收到第一个解码帧时候回调。
         */
        void onStart();

        /**
         * 尺寸变化的时候调用。
         * @param width 宽
         * @param height 高
         */
        void onSizeChanged(int width, int height);

        /**
         * 送帧后长时间没有解码输出，或解码器出错时调用。
         */
        void onEnd();
    }

    /**
     * onReady runs on the Handler's thread after the codec is configured and before it is started,
     * so the state is still Configured while it runs.
     */
    public interface StartCallback {
        /**
         * 解码器就绪的时候会回调此方法
         */
        void onReady();
    }
}
