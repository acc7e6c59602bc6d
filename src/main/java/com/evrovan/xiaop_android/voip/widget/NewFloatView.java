/*
 * Shows a small floating overlay window during a call: an animated icon and a Chronometer that
 * holds either a status text or the call duration. The constructor builds the child view and adds
 * the window hidden. updateState(true) registers a Linphone core listener and refreshes the
 * display. When a call ends, is released or fails, that listener triggers another refresh. Each
 * refresh reads VoipVars to choose the waiting, in-call or ended look. The ended look hides the
 * window after one second. Touches drag the window and snap it to the nearest side, and a tap
 * without a drag opens the matching full-screen call page.
 */
package com.evrovan.xiaop_android.voip.widget;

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
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

public class NewFloatView extends FrameLayout implements View.OnTouchListener {
    private static final String TAG = "NewFloatView";

    private Context context;
    private WindowManager mWindowManager;
    /**
     * These params are shared by every position change; each change is pushed through
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mWmParams;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Touch offset inside the view at ACTION_DOWN, subtracted from raw screen coordinates so the
     * window does not jump under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;

    private ImageView labelIcon;
    private Chronometer callTimeTxt;
    private ValueAnimator switchAnim;
    private boolean mDraging;
    /**
     * True when the window last snapped to the right edge. onConfigurationChanged uses it to keep
     * the window on that edge.
     */
    private boolean mIsRight;

    private CoreListenerStub coreListener;

    /**
     * The child view is added before the window is attached. The listener is only created here;
     * updateState(true) registers it.
     */
    public NewFloatView(Context context) {
        super(context);
        this.context = context;
        addChildView();
        initViewParams();

        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                Log.i(TAG, "onCallStateChanged state=" + state + ",message=" + message);
                // The end states trigger a refresh. That refresh reads VoipVars and usually shows
                // the ended state, which then schedules the hide.
                if (state == Call.State.End
                        || state == Call.State.Released
                        || state == Call.State.Error) {
                    refreshCurrentState();
                }
            }
        };
    }

    private void initViewParams() {
        mWindowManager = (WindowManager) AppEnvVars.appContext.
                getSystemService(Context.WINDOW_SERVICE);
        //获取屏幕的宽高
        mScreenWidth = ViewUtils.getScreenWidth();
        mScreenHeight = ViewUtils.getScreenHeight();
        mWmParams = new WindowManager.LayoutParams();
        // From API 26, overlays must use TYPE_APPLICATION_OVERLAY; older types are used below
        // that. Each of these types needs the draw-over-other-apps permission.
        if (Build.VERSION.SDK_INT >= 26) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        mWmParams.format = PixelFormat.RGBA_8888;
        //窗口不可聚焦
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mScreenWidth = mWindowManager.getDefaultDisplay().getWidth();
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner. A 1080 px wide
        // display starts the window at (990, 90).
        mWmParams.x = mScreenWidth - 90;
        mWmParams.y = 90;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowManager.addView(this, mWmParams);
        // The window stays attached but hidden until updateState shows it.
        setVisibility(View.GONE);
    }

    private void addChildView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(ResUtils.getLayoutId("widget_float_view"), null);
        rootFloatView.setOnTouchListener(this);
        // Measuring with UNSPECIFIED gives the child its natural size before the window wraps it.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));

        labelIcon = (ImageView) rootFloatView.findViewById(ResUtils.getId("labelIcon"));
        callTimeTxt = (Chronometer) rootFloatView.findViewById(ResUtils.getId("callTimeTxt"));
        callTimeTxt.setOnChronometerTickListener(chronometer -> {
            if (callTimeTxt == null) {
                return;
            }
            // The base is on the elapsedRealtime clock, so this gives whole seconds since the
            // base. A base 65,500 ms ago yields 65.
            long duration = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
            callTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(duration, false));
        });
        addView(rootFloatView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mScreenWidth = ViewUtils.getScreenWidth();
        mScreenHeight = ViewUtils.getScreenHeight();

        int oldX = mWmParams.x;
        int oldY = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT://竖屏
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE://横屏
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
        int mRawX = (int) event.getRawX();
        int mRawY = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float mMoveStartX = event.getX();
                float mMoveStartY = event.getY();
                // 如果移动量大于名义上的量，认为拖拽了悬浮球
                if (Math.abs(mTouchStartX - mMoveStartX) > 10
                        && Math.abs(mTouchStartY - mMoveStartY) > 10) {
                    mDraging = true;
                    mWmParams.x = (int) (mRawX - mTouchStartX);
                    mWmParams.y = (int) (mRawY - mTouchStartY);
                    mWindowManager.updateViewLayout(this, mWmParams);
                } else {
                    Log.e(TAG,"mMoveStartX/mMoveStartY,00000");
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Snaps to the nearer side. With a width of 1080, x 600 goes to 1080 and docks
                // right, while x 300 goes to 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartY = mTouchStartX = 0;
                // An up without a drag counts as a tap and opens the full-screen page.
                if (!mDraging) {
                    enterFullScreen();
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    //进入全屏界面
    private void enterFullScreen() {
        // Conference calls take priority over the incoming and outgoing pages. If neither the
        // waiting nor the in-call state holds, the window shows the ended look and a toast
        // instead.
        if (VoipVars.isCallWaitState()) {
            if (VoipVars.isCallConf) {
                CallUtils.enterCallConfPage();
            } else if (VoipVars.isIncoming){
                CallUtils.enterCallIncomingPage();
            } else {
                CallUtils.enterCallOutingPage();
            }
        } else if (VoipVars.isCallInState()) {
            if (VoipVars.isCallConf) {
                CallUtils.enterCallConfPage();
            } else {
                CallUtils.enterCallInPage();
            }
        } else {
            updateDisConnectState();
            ToastUtils.toast("错误的呼叫状态");
        }
    }

    /**
     * Calling with true adds coreListener every time, while destroy() removes it.
     */
    public void updateState(boolean isShow) {
        Log.d(TAG, "updateState isShow=" + isShow);
        if (isShow) {
            Core core = LinphoneManager.getCore();
            if (core != null) {
                core.addListener(coreListener);
            }
            refreshCurrentState();
        } else {
            destroy();
        }
    }

    /**
     * Makes the window visible, drops any queued refreshRun, then picks one of three looks from
     * VoipVars.
     */
    private void refreshCurrentState() {
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        removeCallbacks(refreshRun);
        if (VoipVars.isCallWaitState()) {
            updateCallWaitState();//呼叫等待状态
        } else if (VoipVars.isCallInState()) {
            updateCallingState();//通话中状态
        } else {
            updateDisConnectState();//结束状态
        }
    }

    Runnable refreshRun = () -> refreshCurrentState();

    private void updateCallWaitState() {
        // Cancels a hide that is still pending from an earlier ended state, so a new call is not
        // hidden.
        removeCallbacks(destroyRun);
        callTimeTxt.setVisibility(View.VISIBLE);
        callTimeTxt.stop();
        callTimeTxt.setText("等待接听");
        // The animation is started only when it is not already running, so its icon cycle is not
        // restarted on every refresh.
        if (!isAnimRun()) {
            startAnim();
        }
    }

    private void updateCallingState() {
        removeCallbacks(destroyRun);
        // For a conference, the base is set so the timer counts from the room's stime, with the
        // difference taken as milliseconds. Example: calibration time 1,000,000 and stime 940,000
        // put the base 60,000 ms in the past, so the timer shows 60 s. Otherwise lastActiveTime is
        // used directly as an elapsedRealtime base.
        callTimeTxt.setBase(VoipVars.isCallConf && VoipVars.callConfRoom != null
                ? SystemClock.elapsedRealtime() - (AppEnvVars.getCalibrationTime()
                - VoipVars.callConfRoom.stime) : VoipVars.lastActiveTime);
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
        // Shows the ended text for one second, then destroyRun hides the window.
        postDelayed(destroyRun, 1000);
    }

    Runnable destroyRun = () -> destroy();

    /**
     * Unregisters the listener, stops the timer and animation, and hides the window. The view
     * stays added to the WindowManager, so a later updateState(true) can show it again.
     */
    public void destroy() {
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.removeListener(coreListener);
        }
        removeCallbacks(refreshRun);
        callTimeTxt.stop();
        stopAnim();
        setVisibility(View.GONE);
    }

    private void startAnim() {
        // Any running cycle is ended first. The animator is built once and reused.
        stopAnim();
        if (switchAnim == null) {
            switchAnim = ValueAnimator.ofFloat(0, 1)
                    .setDuration(2000);
            switchAnim.setRepeatCount(ValueAnimator.INFINITE);
            switchAnim.setInterpolator(new LinearInterpolator());
            // Over the two-second loop, the first half shows image 1 and the second half image 2,
            // so the icon flips about every second.
            switchAnim.addUpdateListener(animation -> {
                float nowValue = (float) animation.getAnimatedValue();
                if (labelIcon != null) {
                    labelIcon.setImageResource(nowValue < 0.5 ? R.drawable.voip_call_float_1
                            : R.drawable.voip_call_float_2);
                }
            });
            switchAnim.addListener(new NineAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Puts the icon back on the first image whenever the animator ends.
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
            // end() jumps to the final value and fires onAnimationEnd, so the icon settles on the
            // first image.
            switchAnim.end();
        }
    }

    private boolean isAnimRun() {
        return switchAnim != null && switchAnim.isRunning();
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

}
