/*
 * Draggable overlay window that shows the current call: an icon flipping between two images and a
 * chronometer line reading waiting, elapsed time or ended. The constructor inflates the layout and
 * adds the view to the WindowManager hidden. updateState(true) subscribes to EventBus and renders
 * from the state of Receiver.ccCall, after which StateChangeEvent posts drive the updates.
 * updateState(false) or destroy unsubscribes and hides the view. A disconnect shows the ended
 * text, closes media and hides the view one second later, unless a new waiting or active state
 * cancels that. A tap opens the wait or call page, while a drag moves the window and snaps it to
 * the nearer side edge on release.
 */
package com.evrovan.xiaop_android.business.voip.floating;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.anim.NineAnimatorListenerAdapter;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.phone.Call;

public class FloatView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "FloatView";

    private Context context;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted from raw coordinates while dragging
     * so the grabbed point stays under the finger.
     */
    private float mTouchStartY;
    private float mTouchStartX;
    /**
     * Set once a move passes the threshold; on release it decides whether the gesture was a tap.
     */
    private boolean mDraging;
    /**
     * Whether the window last snapped to the right edge; used to dock it again after a rotation.
     */
    private boolean mIsRight;

    private ImageView labelIcon;
    private Chronometer callTimeTxt;

    private ValueAnimator switchAnim;
    /**
     * Kept as fields so removeCallbacks can cancel the exact instances that were posted.
     */
    Runnable refreshRun = () -> refreshCurrentState();
    Runnable destroyRun = () -> destroy();

    public FloatView(Context context) {
        super(context);
        this.context = context;

        // The children must exist before initViewParams adds this view to the window.
        addChildView();
        initViewParams();
    }

    private void initViewParams() {
        mWindowManager = (WindowManager) AppEnvVars.appContext.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = ViewUtils.getScreenWidth();
        mScreenHeight = ViewUtils.getScreenHeight();
        mWmParams = new WindowManager.LayoutParams();

        //设置type.系统提示级别
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The overlay window type is chosen by API level; from Android O, app overlays must
            // use TYPE_APPLICATION_OVERLAY.
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        //不获取焦点
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        //左上角对齐
        mWmParams.gravity = Gravity.TOP | Gravity.LEFT;
        //初始位置
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // Measured from the top-left gravity, the window starts 90 px left of the right edge of
        // the display and 90 px down.
        mWmParams.x = mScreenWidth - 90;
        mWmParams.y = 90;
        //设置宽高
        mWmParams.width = LayoutParams.WRAP_CONTENT;
        mWmParams.height = LayoutParams.WRAP_CONTENT;

        //显示全局浮窗
        mWindowManager.addView(this, mWmParams);
        //初始状态为隐藏
        setVisibility(View.GONE);
    }


    private void addChildView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(ResUtils.getLayoutId("widget_float_view"), null);
        rootFloatView.setOnTouchListener(this);
        // Measured with unspecified specs so the child reports its natural wrap-content size.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        labelIcon = rootFloatView.findViewById(ResUtils.getId("labelIcon"));
        callTimeTxt = rootFloatView.findViewById(ResUtils.getId("callTimeTxt"));
        callTimeTxt.setOnChronometerTickListener(chronometer -> {
            if (callTimeTxt != null) {
                // Replaces the default chronometer text on each tick, using whole seconds since
                // the base; for example, 65,000 ms after the base passes 65 to the formatter.
                callTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000), false));
            }
        });
        addView(rootFloatView);
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenWidth = ViewUtils.getScreenWidth();
        mScreenHeight = ViewUtils.getScreenHeight();
        // The y offset is always kept. Only a right-docked window has x moved to the new screen
        // width, and both orientations are handled the same way.
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }

                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // Dragging starts only when the finger has moved more than 10 px from the down
                // point on both axes; smaller moves leave the window in place.
                if (Math.abs(mTouchStartX - mMoveStartX) > 10 && Math.abs(mTouchStartY - mMoveStartY) > 10) {
                    mDraging = true;
                    // Raw screen position minus the in-view offset gives the window's top-left
                    // corner.
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                } else {
                    Log.e("mMoveStartX/mMoveStartY", "00000");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer edge. With a 1080 px screen, x 600 is at least 540 and moves
                // to 1080 (right), while x 300 moves to 0 (left).
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                // A release without a drag counts as a tap and opens the full call UI.
                if (!mDraging) {
                    enterFullScreen();
                }
                break;
        }
        return true;
    }

    private void enterFullScreen() {
        // Chooses the page from the call's current state. Any state other than incoming, dialing
        // or active shows the ended state, which also closes media and schedules destroy, and then
        // shows a toast.
        Call.State state = Receiver.ccCall.getState();
        if (Call.State.INCOMING == state || Call.State.DIALING == state) {
            CallUtils.enterCallWaitPage(VoipManager.getInstance().voipCallBean);
        } else if (Call.State.ACTIVE == state) {
            CallUtils.enterCallPage(VoipManager.getInstance().voipCallBean, null, null);
        } else {
            updateDisConnectState();
            ToastUtils.toast("错误的呼叫状态");
        }
    }

    public void updateState(boolean isShow) {
        Log.d(TAG, "updateState isShow=" + isShow);
        if (isShow) {
            // The check avoids registering twice when updateState(true) is called again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            refreshCurrentState();
        } else {
            destroy();
        }
    }

    private void refreshCurrentState() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        // Cancels any pending retry, so repeated calls leave at most one retry queued.
        removeCallbacks(refreshRun);
        Call.State state = Receiver.ccCall.getState();
        switch (state) {
            case INCOMING:
            case DIALING:
                updateCallWaitState();
                break;
            case ACTIVE:
                updateCallingState();
                break;
            case DISCONNECTED:
                updateDisConnectState();
                break;
            // The retry repeats every 500 ms until the state becomes one of the three handled ones
            // or destroy cancels it.
            default:
                // 其他状态先隐藏
                setVisibility(INVISIBLE);
                // 0.5s后再刷新一次
                postDelayed(refreshRun, 500L);
                break;
        }
    }

    private void updateCallWaitState() {
        // Cancelling destroyRun keeps the view shown if a new call starts within a second of the
        // previous disconnect.
        removeCallbacks(destroyRun);

        callTimeTxt.setVisibility(View.VISIBLE);
        callTimeTxt.stop();
        callTimeTxt.setText("等待接听");
        if (!isAnimRun()) {
            startAnim();
        }
    }

    private void updateCallingState() {
        removeCallbacks(destroyRun);

        // The base comes from VoipManager, so the shown time counts from when the call became
        // active, not from this refresh.
        callTimeTxt.setBase(VoipManager.getInstance().lastActiveTime);
        callTimeTxt.setVisibility(View.VISIBLE);
        callTimeTxt.start();
        if (!isAnimRun()) {
            startAnim();
        }
    }

    private void updateDisConnectState() {
        removeCallbacks(destroyRun);

        callTimeTxt.setVisibility(View.VISIBLE);
        callTimeTxt.stop();
        callTimeTxt.setText("已结束");

        stopAnim();
        // Media is closed here, so both a disconnect event and a tap in an unexpected state
        // release it.
        Receiver.engine(getContext()).closeMedia();
        // Hides the view one second after the ended text appears.
        postDelayed(destroyRun, 1000L);
    }

    /**
     * Reverses updateState(true): unsubscribes, drops the pending retry, and stops the timer and
     * animation. The view stays attached to the window and is only GONE, so updateState(true) can
     * show it again.
     */
    public void destroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        removeCallbacks(refreshRun);
        callTimeTxt.stop();
        stopAnim();
        setVisibility(View.GONE);
    }

    private void startAnim() {
        // Ending first makes a running animator restart from its first frame.
        stopAnim();
        if (switchAnim == null) {
            // Built once and then reused. It runs from 0 to 1 over 2000 ms without end, and values
            // below 0.5 show the first image, so each image stays for one second.
            switchAnim = ValueAnimator.ofFloat(0, 1).setDuration(2000L);
            switchAnim.setRepeatCount(ValueAnimator.INFINITE);
            switchAnim.setInterpolator(new LinearInterpolator());
            switchAnim.addUpdateListener(animation -> {
                float nowValue = (float) animation.getAnimatedValue();
                if (labelIcon != null) {
                    labelIcon.setImageResource(nowValue < 0.5 ? R.drawable.voip_call_float_1 : R.drawable.voip_call_float_2);
                }
            });
            switchAnim.addListener(new NineAnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (labelIcon != null) {
                        labelIcon.setImageResource(R.drawable.voip_call_float_1);
                    }
                }
            });
        }
        switchAnim.start();
    }

    private void stopAnim() {
        if (switchAnim != null) {
            switchAnim.end();
        }
    }

    private boolean isAnimRun() {
        return switchAnim != null && switchAnim.isRunning();
    }

    /**
     * Only VISIBLE counts; the INVISIBLE state used while waiting for a known call state reports
     * false.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stateChanged(StateChangeEvent event) {
        Call.State state = Receiver.ccCall.getState();
        Log.d(TAG, "stateChanged event=" + event + ",state=" + state);
        switch (event.state) {
            case INCOMING:
            case DIALING:
                updateCallWaitState();
                break;
            case ACTIVE:
                updateCallingState();
                break;
            case DISCONNECTED:
                if (state == Call.State.DISCONNECTED) {
                    updateDisConnectState();
                }
                break;
            default:
                break;
        }
    }
}
