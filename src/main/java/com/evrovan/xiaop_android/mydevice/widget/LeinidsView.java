/*
 * A translucent SurfaceView drawn above the window by its own background thread. Each pass, that
 * thread spawns batches of items on a circle of radius bigCircleR and draws them around the view's
 * centre. The surface callbacks take circleR and bigCircleR from the measured size and report
 * circleR * 2 to the listener. The isRun and isStop flags are guarded by lock. pause, start,
 * setSpeed, destory and the surface callbacks change them, then notifyAll to wake the thread.
 * speed sets the delay between frames and whether items are drawn at all.
 */
package com.evrovan.xiaop_android.mydevice.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evrovan.xiaop_android.mydevice.MyDeviceConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LeinidsView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    private SurfaceHolder mHolder;

    /**
     * Holds the canvas from lockCanvas only for one frame; run checks it in its finally block to
     * post it back.
     */
    private Canvas mCanvas;

    /**
     * Created and started once, on the first surfaceCreated; a later surface reuses the same
     * thread.
     */
    private Thread mThread;

    /**
     * 是否运行了绘制
     */
    private boolean isRun;

    /**
     * 小图标的颜色
     */
    private int ledisColor = 0xFF72D2FF;

    private Random mRandom = new Random();

    /**
     * Cached from the surface callbacks, used to translate to the centre, and passed to each new
     * item.
     */
    private int mMeasuredHeight;
    private int mMeasuredWidth;

    /**
     * 最大图标的数量
     */
    private int maxLedisNum = 60;

    private int maxSpeed = 6;

    /**
     * 圆点的集合
     */
    private List<Leinids> mCircles = new ArrayList<Leinids>();

    /**
     * circleR is the inner radius: one third of the shorter side, or 330 when the flag is set.
     * bigCircleR is half the shorter side and is the radius new items spawn on.
     */
    private int circleR = 0;
    private int bigCircleR = 0;
    private boolean isStop = false;
    /**
     * Monitor for isRun and isStop and for every wait in run; each change to these flags is
     * followed by notifyAll.
     */
    private Object lock = new Object();

    public LeinidsView(Context context) {
        super(context);
        init(context);
    }

    public LeinidsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeinidsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LeinidsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public int getMaxLedisNum() {
        return maxLedisNum;
    }

    public void setMaxLedisNum(int maxLedisNum) {
        this.maxLedisNum = maxLedisNum;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getCircleR() {
        return circleR;
    }

    public void setCircleR(int circleR) {
        this.circleR = circleR;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
        // notifyAll ends the thread's current timed wait early, so the new delay applies from the
        // next frame.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * 初始化出初始
     *
     * @param context
     */
    private void init(Context context) {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Set in init, before the surface is created, so it takes effect from the first frame.
        setZOrderOnTop(true);// 置于顶层
        mHolder.setFormat(PixelFormat.TRANSLUCENT);// 使得背景透明

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The null check keeps a later surface recreation from starting a second drawing thread.
        if (mThread == null) {
            mThread = new Thread(this);
            mThread.start();
        }
        mMeasuredWidth = getMeasuredWidth();

        mMeasuredHeight = getMeasuredHeight();
        if (MyDeviceConstants.isCuanMob) {
            // Otherwise, for example, a 900x600 view gives circleR 200 and bigCircleR 300.
            circleR = 330;
        } else {
            circleR = Math.min(mMeasuredHeight, mMeasuredWidth) * 1 / 3;
        }
        bigCircleR = Math.min(mMeasuredHeight, mMeasuredWidth) / 2;

        synchronized (lock) {
            // isRun is set only after the radii are computed, so the waiting thread's first frame
            // uses them.
            isRun = true;
            lock.notifyAll();
        }
        if (listener != null) {
            listener.onSizeChange(circleR * 2);
        }
    }

    public OnSizeChangeListener getListener() {
        return listener;
    }

    public void setListener(OnSizeChangeListener listener) {
        this.listener = listener;
    }

    public OnSizeChangeListener listener;

    public interface OnSizeChangeListener {
        void onSizeChange(int size);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Recomputes when the width or the height differs from the stored measurements.
        if (mMeasuredWidth == width && mMeasuredHeight == height) {
            return;
        } else {
            mMeasuredWidth = getMeasuredWidth();
            mMeasuredHeight = getMeasuredHeight();
            // This recomputation has no branch on the flag, so after a size change circleR is
            // always one third of the shorter side.
            circleR = Math.min(mMeasuredHeight, mMeasuredWidth) * 1 / 3;
            bigCircleR = Math.min(mMeasuredHeight, mMeasuredWidth) / 2;
            if (listener != null) {
                listener.onSizeChange(circleR * 2);
            }
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (lock) {
            // The thread parks on its next check and stops locking canvases from the destroyed
            // surface.
            isRun = false;
            lock.notifyAll();
        }
    }

    public void pause() {
        synchronized (lock) {
            isRun = false;
            lock.notifyAll();
        }
    }

    public void start() {
        synchronized (lock) {
            isRun = true;
            lock.notifyAll();
        }
    }


    public void destory() {
        synchronized (lock) {
            // isStop is checked first on every pass, including right after waking, so the thread
            // exits even while paused. mThread stays non-null, so no new thread follows.
            isStop = true;
            lock.notifyAll();
        }
    }

    /**
     * Uptime of the last spawn batch; the initial 0 makes the first batch spawn at once.
     */
    private long time = 0;

    public int getSpeed() {
        return speed;
    }

    private int speed = 1;

    @Override
    public void run() {
        long maxSleepTime = 50;
        long minCircleTime = 200;
        long curSleepTime = minCircleTime;
        while (true) {
            try {
                synchronized (lock) {
                    if (isStop) {
                        break;
                    }
                    if (!isRun) {
                        lock.wait();
                        continue;
                    }
                }
                // Speed 0 waits 300 ms between frames. Otherwise the wait is 50 / speed in integer
                // division: speed 1 gives 50 ms and speed 6 gives 8 ms.
                if (speed == 0) {
                    curSleepTime = minCircleTime * 3 / 2;
                } else {
                    curSleepTime = maxSleepTime / speed;
                }
                try {
                    // Up to 5 items are added at most every 500 ms while the list is below the
                    // cap. With the cap at 60, the list can reach 64 for a moment before the trim
                    // below.
                    if (mCircles.size() < maxLedisNum && SystemClock.uptimeMillis() - time > 500) {
                        time = SystemClock.uptimeMillis();
                        for (int i = 0; i < 5; i++) {
                            double random = mRandom.nextDouble() * 360;
                            float mRandomX = (float) Math.sin(random) * bigCircleR;
                            float mRandomY = (float) Math.cos(random) * bigCircleR;
                            Leinids c = new Leinids(mRandomX, mRandomY, mMeasuredWidth, mMeasuredHeight, circleR, ledisColor);
                            mCircles.add(c);
                        }
                    }
                    if (mCircles.size() > maxLedisNum) {
                        // Trims from the end, so the newest extras are the ones removed.
                        for (int i = mCircles.size() - 1; i >= maxLedisNum; i--) {
                            mCircles.remove(i);
                        }
                    }
                    mCanvas = mHolder.lockCanvas(null);
                    if (mCanvas != null) {
                        synchronized (mHolder) {
                            mCanvas.save();
                            // Translating to the centre puts the items' spawn points, which lie on
                            // a circle around the origin, around the middle of the view.
                            mCanvas.translate(mMeasuredWidth / 2, mMeasuredHeight / 2);
                            // Clears the whole surface to transparent. At speed 0 frames are still
                            // cleared but no items are drawn, so the surface shows empty.
                            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            if (speed != 0) {
                                for (Leinids c : mCircles) {
                                    c.drawItem(mCanvas);
                                }
                            }
                            mCanvas.restore();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posting sits in finally, so a canvas that was locked goes back to the
                    // surface even if drawing threw.
                    if (mCanvas != null)
                        // 将画好的画布提交
                        mHolder.unlockCanvasAndPost(mCanvas);
                }

                synchronized (lock) {
                    // A timed wait rather than sleep, so notifyAll from setSpeed, pause or destory
                    // wakes the thread early.
                    lock.wait(curSleepTime);
                }
            } catch (Exception e) {
                // An InterruptedException from either wait is printed and the loop goes on.
                e.printStackTrace();
            }
        }
    }


}
