/*
 * Drives remote control of the other screen: local touches are sent as fractions of this screen's
 * size, and video frames from the remote-touch service are decoded onto a supplied Surface. start
 * must run before touch handling, because it caches the screen size that every coordinate is
 * divided by. initSurface must run before frames can show, since frames that arrive without a
 * decoder are dropped. Control requests and button commands go straight to the service, and its
 * control outcomes are forwarded to an optional listener. stop releases the decoder and ends
 * remote touch.
 */
package com.evrebex.maxhub.screensharesdk.remotecontrol;

import android.view.MotionEvent;
import android.view.Surface;

import com.evrebex.maxhub.mobile.protocol.ClientManager;
import com.evrebex.maxhub.mobile.protocol.base.ExtensionContract;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.AsyncVideoHwDecoder;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.ReceivedFrame;
import com.evrebex.maxhub.mobile.protocol.newprotocol.decoder.VideoDecoder;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.common.utils.ScreenUtil;

public class RemoteControlManager implements ExtensionContract.RemoteControlCallback {

    private static final String TAG = "RemoteControlManager";

    private ExtensionContract.ExtensionApi mService;
    /**
     * Created by initSurface and null until then.
     */
    private VideoDecoder mVideoHwDecoder;

    private OnRemoteControlListener mOnRemoteControlListener;

    /**
     * Zero until start runs; dividing a coordinate by a zero size gives an infinite or NaN
     * fraction.
     */
    private int mScreenHeight;
    private int mScreenWidth;

    public RemoteControlManager() {
        mService = ClientManager.getInstance().getRemoteTouchService();
        mService.setRemoteControlCallback(this);
    }

    public void setOnRemoteControlListener(OnRemoteControlListener onRemoteControlListener) {
        mOnRemoteControlListener = onRemoteControlListener;
    }

    /**
     * The size is read only here, so a later change in screen size is not seen until start runs
     * again.
     */
    public void start() {
        mScreenHeight = ScreenUtil.getScreenHeight(ScreenShare.getInstance().getContext());
        mScreenWidth = ScreenUtil.getScreenWidth(ScreenShare.getInstance().getContext());
    }

    /**
     * The decoder is stopped before it is released, then the service is told to stop remote touch.
     */
    public void stop() {
        if (mVideoHwDecoder != null) {
            mVideoHwDecoder.stop();
            mVideoHwDecoder.release();
        }
        mService.stopRemoteTouch();
    }

    /**
     * Coordinates are divided by the cached size, e.g. a touch at x = 540 on a 1080-pixel-wide
     * screen is sent as 0.5. Down and up events send only the pointer at the action index, named
     * by its pointer id, which stays stable while indexes shift; other actions such as
     * ACTION_CANCEL send nothing.
     */
    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN:
                //先换算屏幕比例
                float downWidth = event.getX(event.getActionIndex()) / mScreenWidth;
                float downHeight = event.getY(event.getActionIndex()) / mScreenHeight;
                int downPointerId = event.getPointerId(event.getActionIndex());
                mService.touchDown(downWidth, downHeight, downPointerId);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every active pointer, so each one is sent with its current
                // position.
                for (int i = 0; i < event.getPointerCount(); i++) {
                    int moveId = event.getPointerId(i);
                    float moveWidth = event.getX(i) / mScreenWidth;
                    float moveHeight = event.getY(i) / mScreenHeight;
                    mService.touchMove(moveWidth, moveHeight, moveId);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                int upId = event.getPointerId(event.getActionIndex());
                mService.touchUp(upId);
                break;
            default:
                break;
        }
    }

    /**
     * Any previous decoder is stopped and released first, so a repeated call for a new Surface
     * never leaves two decoders running. The service is told the decoder is ready only once the
     * asynchronous start calls onReady.
     */
    public void initSurface(Surface surface) {
        if (mVideoHwDecoder != null) {
            mVideoHwDecoder.stop();
            mVideoHwDecoder.release();
        }
        mVideoHwDecoder = new AsyncVideoHwDecoder();
        mVideoHwDecoder.setSurface(surface);
        mVideoHwDecoder.start(new VideoDecoder.StartCallback() {
            @Override
            public void onReady() {
                mService.notifyDecoderReady();
            }
        });
    }

    public void requestRemoteDoBack() {
        mService.sendBack();
    }

    public void requestRemoteDoHome() {
        mService.sendHome();
    }

    public void requestRemoteDoTask() {
        mService.sendTask();
    }

    public void requestRemoteDoAnnotation(){
        mService.sendAnnotation();
    }

    public void requestRemoteDoSidebar() {
        mService.sendSidebar();
    }

    public void requestExitRemoteControl() {
        mService.exitRemoteControl();
    }

    /**
     * True enables touch on the service side, false disables it.
     */
    public void openTouch(boolean openTouch) {
        if (openTouch) {
            mService.enableTouch();
        } else {
            mService.disableTouch();
        }
    }

    public void requestRemoteControl() {
        mService.requestControl();
    }

    public void requestForceRemoteControl() {
        mService.forceRequestControl();
    }

    /**
     * Frames that arrive before initSurface are discarded, not queued.
     */
    @Override
    public void onReceiveData(ReceivedFrame frame) {
        if (mVideoHwDecoder != null) {
            mVideoHwDecoder.addVideoFrame(frame);
        }
    }

    @Override
    public void onRemoteControlReplace() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlReplace();
        }
    }

    @Override
    public void onRemoteControlOccupied(String userId) {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlOccupied(userId);
        }
    }

    @Override
    public void onRemoteControlSuccess() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlSuccess();
        }
    }

    @Override
    public void onRemoteControlFail() {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlFail();
        }
    }

    @Override
    public void onRemoteControlResult(int result) {
        if (mOnRemoteControlListener != null) {
            mOnRemoteControlListener.onRemoteControlResult(result);
        }
    }
}
