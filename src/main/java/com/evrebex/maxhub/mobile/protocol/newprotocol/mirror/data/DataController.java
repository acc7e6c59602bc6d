/*
 * Holds mirroring back until the sending side says it has started, then pushes each encoded frame
 * to the DataSender it was given. The sender library drives it through IDataController (setSender,
 * start, teardown, setMaxOutputSize), and the frame path calls sendFrame. Because sendFrame uses
 * the sender once started is true, setSender has to run before start.
 */
package com.evrebex.maxhub.mobile.protocol.newprotocol.mirror.data;

import com.evrebex.maxhub.crcp.video.sender.DataSender;
import com.evrebex.maxhub.crcp.video.sender.IDataController;
import com.evrebex.maxhub.mobile.protocol.media.frame.EncodedFrame;

import java.util.concurrent.atomic.AtomicBoolean;

import mobile.log.RLog;

public class DataController implements IDataController {

    private DataSender sender;
    private ControllerListener2 listener;
    /**
     * Atomic because start and teardown may flip it on one thread while sendFrame reads it on
     * another.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    @Override
    public void setSender(DataSender dataSender) {
        sender = dataSender;
    }

    public void sendFrame(EncodedFrame frame) {
        // Frames that arrive before start or after teardown are dropped silently.
        if (!started.get()) return;
        // The whole frame is sent, from offset 0 for getSize bytes, with the frame's own
        // timestamp.
        sender.sendData(frame.getData(), 0, frame.getSize(), frame.getTimestamp());
    }

    @Override
    public void start() {
        RLog.i("DataController", "onStart");
        // Calling start again sets the flag again and repeats the success notice.
        started.set(true);
        if (listener != null) {
             listener.onMirrorSuccess();
        }
    }

    @Override
    public void teardown() {
        started.set(false);
    }

    @Override
    public void requestKeyFrame() {

    }

    @Override
    public void beginConfguration() {

    }

    @Override
    public void commitConfiguration() {

    }

    @Override
    public void setFramerate(int framerate) {

    }

    @Override
    public void setBitrate(int bitrate) {

    }

    @Override
    public void setMaxOutputSize(int width, int height) {
        // Only relays the size; nothing in this class resizes frames.
        RLog.i("DataController", "setMaxOutputSize:" + width + "/" + height);
        if (listener != null) {
            listener.onResolutionChange(width, height);
        }
    }

    /**
     * controller 回调
     */
    public interface ControllerListener2 {
        /**
         * 开始镜像
         */
        void onMirrorSuccess();
        /**
         * 分辨率变化
         *
         * @param width  横向像素
         * @param height 纵向像素
         */
        void onResolutionChange(int width, int height);
    }

    /**
     * 设置回调
     *
     * @param controllerListener 回调
     */
    public void setListener(ControllerListener2 controllerListener) {
        // A later call replaces the earlier listener, and passing null stops all notices.
        this.listener = controllerListener;
    }
}
