/*
 * Detects double taps on a view from raw touch events by timing consecutive ACTION_DOWN events.
 * Each down stores its time in whichever of two timestamp fields is older and compares the two. A
 * gap under 300 ms calls onDoubleClick(). When a single-click handler exists, an ACTION_UP that
 * did not end a consumed double click posts a delayed main-thread message that calls onOneClick(),
 * and the next down removes it.
 */
package com.evrovan.xiaop_android.ui_component.listener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class AnalogDoubleClick implements View.OnTouchListener {

    private static final String TAG = "AnalogDoubleClick";
    private static final int MSG_ONE_CLICK = 305;

    /**
     * -1 marks a timestamp as not yet set.
     */
    long firstClickMillis = -1L;
    long secondClickMillis = -1L;

    private boolean isDoubleClickResume = false;

    private Handler handler;

    /**
     * Without the handler no message is ever posted, so onOneClick() never runs.
     */
    public AnalogDoubleClick(boolean isNeedOneClick) {
        if(isNeedOneClick) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case MSG_ONE_CLICK:
                            onOneClick();
                            break;
                        default:
                            // do nothing
                            break;
                    }
                }
            };
        }
    }

    public AnalogDoubleClick() {
        this(false);
    }

    /**
     * 非双击响应, 回调激活点击事件
     */
    protected void onOneClick() {
        Log.d(TAG, "onOneClick execute");
    }

    /**
     * 双击回调, 返回是否消费该事件
     */
    protected abstract boolean onDoubleClick();

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        Log.d(TAG, "onTouch event=" + event);

        boolean result = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                result = onActionDown();
                break;
            case MotionEvent.ACTION_UP:
                result = onActionUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                result = onActionCancel();
                break;
            default:
                //do nothing;
                break;
        }

        return result;
    }

    protected boolean onActionDown() {

        // The fields alternate: downs at 1000 and 1200 give a distance of 200 and a double click,
        // and a third down at 1400 overwrites the older first value, again giving 200, so each
        // down is compared with the one before it.
        if (firstClickMillis == -1L || firstClickMillis < secondClickMillis) {
            firstClickMillis = SystemClock.uptimeMillis();
        } else if (secondClickMillis == -1L || secondClickMillis < firstClickMillis) {
            secondClickMillis = SystemClock.uptimeMillis();
        }

        // A new press cancels any pending single click from the previous release.
        removeOneClickMsg();

        long clickDistance = Math.abs(secondClickMillis - firstClickMillis);
        Log.d(TAG, "onActionDown clickDistance=" + clickDistance);

        // The result both decides whether the down is consumed and, on release, suppresses the
        // single-click message.
        isDoubleClickResume = clickDistance < 300L ? onDoubleClick() : false;
        return isDoubleClickResume;
    }

    private void removeOneClickMsg() {
        if(handler != null) {
            handler.removeMessages(MSG_ONE_CLICK);
        }
    }

    private void sendOneClickMsg() {
        removeOneClickMsg();

        if(handler != null) {
            // The delay is just above the 300 ms double-click window, so a second press within the
            // window removes the message first.
            handler.sendEmptyMessageDelayed(MSG_ONE_CLICK, 310L);
        }
    }

    protected boolean onActionUp() {
        if(!isDoubleClickResume) {
            sendOneClickMsg();
        }

        // Releases are never consumed.
        return false;
    }

    protected boolean onActionCancel() {
        // A cancel does not remove a pending single-click message.
        return false;
    }
}
