/*
 * Draws a thumb-up icon whose image follows the state field. A short tap plays a timed thumb-up
 * animation, and a press held for one second starts a repeating reward animation that launches
 * likes into a SuperLikeLayout and vibrates. Touches reach onTouch through the listener installed
 * in init. ACTION_DOWN arms a one-second Timer whose task posts back to the UI thread, and
 * ACTION_UP or ACTION_CANCEL either ends the reward, starts the thumb-up animation, or does
 * nothing for a horizontal drag. State is shared by touch handling, animator callbacks and onDraw,
 * and the start and stop methods synchronize on the view. The reward only runs once
 * setSuperLikeLayout has supplied a non-null overlay.
 */
package com.evrovan.xiaop_android.business.happy.parise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.parise.slike.SuperLikeLayout;

import java.util.Timer;
import java.util.TimerTask;

public class ThumbUpView extends View {

    /**
     * The two animation states are entered only through startThumbUpAnim and startRewardAnim,
     * while setState accepts any int; getDrawable shows normalDrawable for values other than the
     * first three.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_THUMB_UPED = 1;
    public static final int STATE_THUMB_UPED_VIP = 2;
    public static final int STATE_THUMB_UP_ANIM = 3;
    public static final int STATE_REWARD_ANIM = 4;

    /**
     * Read by onDraw, by the overlay's touch listener and by the guards of the start and stop
     * methods, so a change here alters both drawing and which gestures are accepted.
     */
    private int state = STATE_NORMAL;
    private Drawable normalDrawable;
    private Drawable zanDrawable;
    private Drawable zanRewardOtherDrawable;
    private Drawable zanRewardSelfDrawable;
    /**
     * Matters only in STATE_THUMB_UPED_VIP, where it picks between the self and other reward
     * drawables.
     */
    private boolean selfRewarded;
    /**
     * When true, startThumbUpAnim refuses to start from the VIP state; it does not affect drawing,
     * so the setter does not redraw.
     */
    private boolean selfPraised;
    private Callback callback;
    /**
     * Current value of the thumb-up animator, compared in onDraw against the cumulative phase
     * times t1 to t6 (total 1075).
     */
    private int animTime;
    private Drawable animStartDrawable;
    /**
     * Defaults to false, so the view ignores touches until setTouchAble(true) is called; the
     * listener from init checks it on every event.
     */
    private boolean touchAble;
    /**
     * Pending long-press timer; replaced on every ACTION_DOWN and cancelled on release.
     */
    private Timer timer;

    Paint paint1;
    Paint paint2;
    Vibrator vibrator;
    ValueAnimator rewardAnimator;

    float xDown;
    float xUp;
    float yDown;

    /**
     * Vibrator waveform timings in milliseconds; passed with repeat index 0, so it loops until
     * cancel is called.
     */
    long[] pattern = {250L, 60L, 250L, 60L};


    /**
     * Redraw because this flag changes which drawable the VIP state shows.
     */
    public void setSelfRewarded(boolean selfZan) {
        selfRewarded = selfZan;
        invalidate();
    }

    public boolean isSelfPraised() {
        return selfPraised;
    }

    public void setSelfPraised(boolean selfPraised) {
        this.selfPraised = selfPraised;
    }

    private SuperLikeLayout superLikeLayout;

    public int getState() {
        return state;
    }

    /**
     * Only the state changes here; a running thumb-up animator keeps going, and its end listener
     * leaves the new state alone unless it is still STATE_THUMB_UP_ANIM.
     */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public ThumbUpView(Context context) {
        super(context);
        init(context);
    }

    public ThumbUpView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThumbUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThumbUpView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setSuperLikeLayout(SuperLikeLayout superLikeLayout) {
        this.superLikeLayout = superLikeLayout;
        if (superLikeLayout != null) {
            // While the reward runs, the overlay consumes down and pointer-down events, so taps on
            // it do not reach views beneath; in other states it returns false and touches pass
            // through.
            superLikeLayout.setOnTouchListener(((v, event) ->
                    state == STATE_REWARD_ANIM && (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN ||
                            event.getActionMasked() == MotionEvent.ACTION_DOWN)));
        }
    }

    public boolean isTouchAble() {
        return touchAble;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size ignores the measure specs: it is the normal drawable's intrinsic width and
        // minimum height plus padding, and every state's drawable is later drawn into that same
        // box.
        int w = normalDrawable.getIntrinsicWidth();
        int h = normalDrawable.getMinimumHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingRight = getPaddingRight();
        setMeasuredDimension(w + paddingLeft + paddingRight, h + paddingTop + paddingBottom);
    }

    public synchronized void startRewardAnim() {
        // The reward cannot restart while either animation is running. Blocking parent
        // interception keeps a scrolling parent from taking the held gesture; onTouch releases it
        // on up or cancel.
        if (state != STATE_THUMB_UP_ANIM && state != STATE_REWARD_ANIM && superLikeLayout != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
            state = STATE_REWARD_ANIM;
            Log.d("ThumbUpView", "startRewardAnim");
            // The 0 to 100 values are ignored; the animator serves as an 80 ms clock whose repeats
            // drive the likes. With infinite repeats it runs until stop or stopRewardAnim cancels
            // it, and that cancel triggers onAnimationEnd, which stops vibration.
            rewardAnimator = ValueAnimator.ofInt(0, 100);
            rewardAnimator.addUpdateListener(animation -> {
            });
            rewardAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rewardAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    stopVibrator();
                    super.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    // each repeat launches another like from this view
                    startSuperLink(ThumbUpView.this, superLikeLayout);
                    // Vibration ends once the overlay's money reaches 6.66, but likes keep
                    // launching on every repeat.
                    if (superLikeLayout.getMoney() >= 6.66f) {
                        Log.d("ThumbUpView", "stopVibrator");
                        stopVibrator();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    startVibrator();
                    // The first like fires immediately at start and then one per 80 ms repeat,
                    // roughly twelve per second while held.
                    startSuperLink(ThumbUpView.this, superLikeLayout);
                }
            });
            rewardAnimator.setDuration(80);
            rewardAnimator.start();
        }
    }

    public synchronized void stop() {
        // Forces the normal state from any state and ends the reward without reporting money to
        // the callback, unlike stopRewardAnim.
        state = STATE_NORMAL;
        if (rewardAnimator != null) {
            rewardAnimator.cancel();
        }
        if (superLikeLayout != null) {
            superLikeLayout.stopMoney();
        }
        stopVibrator();
    }

    public synchronized void stopRewardAnim() {
        // Acts only during the reward; the icon ends in the thumbed-up state. A money value at or
        // below zero is reported as 0.01, so 0 becomes 0.01 while 1.5 stays 1.5.
        if (state == STATE_REWARD_ANIM && superLikeLayout != null) {
            state = STATE_THUMB_UPED;
            if (rewardAnimator != null) {
                rewardAnimator.cancel();
            }
            if (superLikeLayout != null) {
                superLikeLayout.stopMoney();
            }
            if (callback != null) {
                float money = superLikeLayout.getMoney();
                if (money <= 0) {
                    money = 0.01f;
                }
                callback.onRewordAnimed(money);
            }
            stopVibrator();
        }
    }

    public void startSuperLink(View v, SuperLikeLayout superLikeLayout) {
        if (v != null && superLikeLayout != null) {
            int[] itemPosition = new int[2];
            int[] superLikePosition = new int[2];
            v.getLocationOnScreen(itemPosition);
            superLikeLayout.getLocationOnScreen(superLikePosition);
            // x is the view's horizontal centre in screen coordinates, and y is its vertical
            // centre measured from the overlay's top. For example, a 40x40 view at screen (100,
            // 500) over an overlay at screen y 200 gives x 120 and y 320.
            int x = itemPosition[0] + v.getWidth() / 2;
            int y = itemPosition[1] - superLikePosition[1] + v.getHeight() / 2;
            superLikeLayout.launch(x, y);
        }
    }

    private void startVibrator() {
        // Cancelling first keeps a previous waveform from overlapping the new one; API 26 and
        // later use VibrationEffect, and older releases use the array overload with the same
        // repeat index.
        vibrator.cancel();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(pattern, 0);
            vibrator.vibrate(vibrationEffect);
        } else {
            vibrator.vibrate(pattern, 0);
        }
    }

    private void stopVibrator() {
        // Exceptions are printed rather than thrown, so stopping vibration from animator callbacks
        // or stop methods never aborts them.
        try {
            if (vibrator != null && vibrator.hasVibrator()) {
                vibrator.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void startThumbUpAnim() {
        // Since && binds tighter than ||, this allows a start from the normal state, or from the
        // VIP state when not self-praised. Both the animated value range and the duration equal t1
        // through t6, which is 1075.
        if (state == STATE_NORMAL || state == STATE_THUMB_UPED_VIP && !selfPraised) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt((int) (t1 + t2 + t3 + t4 + t5 + t6));
            valueAnimator.addUpdateListener(animation -> {
                animTime = (Integer) animation.getAnimatedValue();
                invalidate();
            });
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    invalidate();
                    synchronized (ThumbUpView.this) {
                        // The state moves to thumbed-up only if nothing changed it during the
                        // animation, so a setState or stop made meanwhile is kept.
                        if (state == STATE_THUMB_UP_ANIM) {
                            state = STATE_THUMB_UPED;
                        }
                    }
                    if (callback != null) {
                        // Called whenever the animator ends, whatever the state was changed to in
                        // the meantime.
                        callback.onThumbUpAnimed();
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    invalidate();
                }
            });
            valueAnimator.setDuration((int) (t1 + t2 + t3 + t4 + t5 + t6));
            valueAnimator.start();
            state = STATE_THUMB_UP_ANIM;
        }
    }

    private void init(Context context) {
        // Needed so onDraw runs for this view.
        setWillNotDraw(false);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Loaded once; onMeasure dereferences normalDrawable, which is why every constructor calls
        // init.
        normalDrawable = getResources().getDrawable(R.drawable.action_dianzan_normal);
        zanDrawable = getResources().getDrawable(R.drawable.action_dianzan_done);
        zanRewardOtherDrawable = getResources().getDrawable(R.drawable.action_dianzan_reword_other);
        zanRewardSelfDrawable = getResources().getDrawable(R.drawable.action_dianzan_reword_myself);
        animStartDrawable = getResources().getDrawable(R.drawable.action_dianzan_anim_start);
        paint1 = new Paint();
        paint2 = new Paint();
        // paint2 draws the burst lines: 7 px wide with round caps, with alpha reset on each frame.
        paint2.setStrokeWidth(7);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint2.setColor(0xFFF97470);
        // Events reach onTouch only while touchAble is set.
        setOnTouchListener((v, event) -> isTouchAble() && onTouch(v, event));
    }

    /**
     * These keep their values between frames, and later phases reuse what earlier ones left: scale
     * reaches 1.2 at the end of phase one and stays there through phase five, and dx is never
     * assigned, so it stays 0.
     */
    float rotate;
    float scale;
    float dx;
    float dy;
    /**
     * The burst lines grow to 2 dp, and the icon rises by up to 15 dp (maxDy).
     */
    float maxLineLen = ViewUtils.dpToPx(2f);
    float maxDx = ViewUtils.dpToPx(10);
    float maxDy = ViewUtils.dpToPx(15);

    /**
     * Phase lengths in milliseconds: tilt up, swing back, burst grows, burst fades, hold, settle
     * back. Their sum, 1075, is the animator's length.
     */
    float t1 = 200;
    float t2 = 200;
    float t3 = 100;
    float t4 = 75;
    float t5 = 300;
    float t6 = 200;

    /**
     * Set by the timer task once a press has lasted a second; it tells ACTION_UP to end the reward
     * instead of thumbing up, and is cleared on every up or cancel.
     */
    boolean isLongClickModule = false;

    /**
     * True between down and up or cancel; the posted timer task checks it, so releasing before one
     * second never starts the reward.
     */
    private boolean isDown = false;

    public boolean onTouch(View view, MotionEvent event) {
        Log.d("tttt", "onTouch,event=" + event);
        boolean handle = false;
        if (event == null) {
            return false;
        }
        // Moves and other actions leave handle false, but the method still returns true while
        // isDown, so the listener keeps receiving the rest of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                handle = true;
                startTimer();
                isDown = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isDown = false;
                stopTimer();
                xUp = event.getX();
                Log.v("OnTouchListener", "Up");
                if (isLongClickModule) {
                    stopRewardAnim();
                    handle = true;
                } else if (xUp - xDown > 20 || xUp - xDown < -20) {
                    // horizontal swipe: neither thumb up nor reward
                } else {
                    if (!isLongClickModule) {
                        startThumbUpAnim();
                        handle = true;
                    } else {
                        stopRewardAnim();
                        handle = true;
                    }
                }
                isLongClickModule = false;
                // Undoes the interception block set in startRewardAnim.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        if (isDown || handle) {
            return true;
        } else {
            return false;
        }
    }

    private void startTimer() {
        // Only one long-press task is pending at a time. TimerTask runs on a background thread, so
        // post moves the isDown check and reward start onto the UI thread.
        stopTimer();
        timer = new Timer();
        // holding for a second switches to the reward animation
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ThumbUpView.this.post(() -> {
                    if (isDown) {
                        isLongClickModule = true;
                        startRewardAnim();
                    }
                });

            }
        }, 1000);
    }

    private void stopTimer() {
        try {
            // Cancelling also drops any task not yet run; nulling the field lets the next
            // startTimer create a fresh Timer.
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断是否是长按事件
     *
     * @param lastX         上次触发ACTION_DOWN时X的坐标
     * @param lastY         上次触发ACTION_DOWN时Y的坐标
     * @param thisX         当前触发ACTION_DOWN时X的坐标
     * @param thisY         当前触发ACTION_DOWN时Y的坐标
     * @param lastDownTime  上次触发ACTION_DOWN的时间
     * @param thisEventTime 当前触发ACTION_UP的时间
     * @param longPressTime 判断长按的时间，即longPressTimeout
     */
    private boolean isLongPressed(float lastX, float lastY, float thisX,
                                  float thisY, long lastDownTime, long thisEventTime,
                                  long longPressTime) {
        // Returns true only when both offsets are within 30 px and the interval reaches
        // longPressTime; a move of (10, 40) fails whatever the time.
        float offsetX = Math.abs(thisX - lastX);
        float offsetY = Math.abs(thisY - lastY);
        long intervalTime = thisEventTime - lastDownTime;
        if (offsetX <= 30 && offsetY <= 30 && intervalTime >= longPressTime) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The origin moves to the bottom-right inner corner and drawables are bounded to (-imgW,
        // -imgH, 0, 0), so scale and rotation pivot around that corner.
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int paddingRight = getPaddingRight();

        try {
            final float imgW = w - paddingLeft - paddingRight;
            final float imgH = h - paddingTop - paddingBottom;
            canvas.save();
            canvas.translate(w - paddingRight, h - paddingBottom);

            if (state == STATE_REWARD_ANIM) {
                // 奖励动画，自己处理
            } else if (state == ThumbUpView.STATE_THUMB_UP_ANIM) {

                Drawable drawable2;
                // The start drawable appears for the first t1 ms of the timeline, and the done
                // drawable after that.
                if (animTime <= t1) {
                    drawable2 = animStartDrawable;
                } else {
                    drawable2 = zanDrawable;
                }

                // Phase one: for example, animTime 100 gives percent 0.5, scale 1.1, rotation 22.5
                // degrees and dy of minus half maxDy.
                if (animTime <= t1) {
                    float percent = animTime / t1;
                    scale = 1 + .2f * percent;
                    rotate = 45 * percent;
                    dy = -maxDy * percent;
                } else if (animTime <= t1 + t2) {
                    // Phase two swings rotation from 45 to -10 degrees and lowers the lift from
                    // maxDy to three quarters of it; scale stays at 1.2.
                    float percent = (animTime - t1) / t2;
                    rotate = 45 - 55 * percent;
                    dy = -maxDy + maxDy / 4 * percent;
                } else if (animTime <= t1 + t2 + t3) {
                    float percent = (animTime - t1 - t2) / t3;
                    rotate = -10;
                    float len = maxLineLen * percent;
                    float alpha = 127f * (1 + percent);
                    canvas.save();
                    canvas.translate(dx, dy);
                    canvas.scale(scale, scale);
                    canvas.rotate(rotate);
                    // Shifts the origin from the icon's bottom-right corner to a point 7 px left
                    // of its horizontal middle and 3 px below its top edge, which is the burst
                    // centre.
                    canvas.translate(-imgW / 2 - 7, -imgH + 3);
                    for (int i = 0; i < 5; i++) {
                        canvas.save();
                        canvas.rotate(i * 45 - 90 - 15);
                        paint2.setAlpha((int) alpha);
                        canvas.drawLine(0, -13, 0, -13 - len, paint2);
                        canvas.restore();
                    }
                    canvas.restore();

                } else if (animTime <= t1 + t2 + t3 + t4) {
                    // Phase four shrinks each line toward its outer tip: at percent 0 it spans 13
                    // to 13+maxLineLen, and at percent 1 it has zero length at the tip. Alpha
                    // restarts at 127 and falls to 0.
                    float percent = (animTime - t1 - t2 - t3) / t4;
                    rotate = -10;
                    float len = maxLineLen - maxLineLen * percent;
                    float alpha = 127f * (1 - percent);
                    canvas.save();
                    canvas.translate(dx, dy);
                    canvas.scale(scale, scale);
                    canvas.rotate(rotate);
                    canvas.translate(-imgW / 2 - 7, -imgH + 3);
                    for (int i = 0; i < 5; i++) {
                        canvas.save();
                        canvas.rotate(i * 45 - 90 - 15);
                        paint2.setAlpha((int) alpha);
                        canvas.drawLine(0, -13 - maxLineLen, 0, -13 - (maxLineLen - len), paint2);
                        canvas.restore();
                    }
                    canvas.restore();
                } else if (animTime <= t1 + t2 + t3 + t4 + t5) {
                    // hold the current pose
                } else if (animTime <= t1 + t2 + t3 + t4 + t5 + t6) {
                    // Phase six brings scale from 1.2 to 1, rotation from -10 to 0 and the lift
                    // from three quarters of maxDy to 0, so the icon ends at rest.
                    float percent = (animTime - t1 - t2 - t3 - t4 - t5) / t6;
                    scale = 1.2f - .2f * percent;
                    rotate = -10 * (1 - percent);
                    dy = -maxDy * 3 / 4 * (1 - percent);
                }
                Log.d("testtest", "animTime:" + animTime + "rotate:" + rotate + "scale:" + scale + "dx:" + dx + "," + "w=" + w + ",paddingLeft=" + paddingLeft);
                canvas.translate(dx, dy);
                canvas.scale(scale, scale);
                canvas.rotate(rotate);
                drawable2.setBounds((int) (-imgW), (int) (-imgH), 0, 0);
                drawable2.draw(canvas);
            } else {

                // Static states draw their drawable unchanged in the padded box.
                Drawable d = getDrawable();
                d.setBounds((int) (-imgW), (int) (-imgH), 0, 0);
                d.draw(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Pairs with the save made before translating, keeping the canvas stack balanced even
            // when drawing throws.
            canvas.restore();
        }
    }

    /**
     * Maps each resting state to its image; the animation states and any unknown value fall to the
     * default.
     */
    private Drawable getDrawable() {
        Drawable d;
        switch (state) {
            case STATE_NORMAL:
                d = normalDrawable;
                break;
            case STATE_THUMB_UPED:
                d = zanDrawable;
                break;
            case STATE_THUMB_UPED_VIP:
                if (selfRewarded) {
                    d = zanRewardSelfDrawable;
                } else {
                    d = zanRewardOtherDrawable;
                }
                break;
            default:
                d = normalDrawable;

        }
        return d;
    }

    /**
     * onThumbUpAnimed fires when the thumb-up animator ends, and onRewordAnimed fires only from
     * stopRewardAnim with a money value of at least 0.01.
     */
    public interface Callback {
        void onThumbUpAnimed();

        void onRewordAnimed(float money);
    }
}
