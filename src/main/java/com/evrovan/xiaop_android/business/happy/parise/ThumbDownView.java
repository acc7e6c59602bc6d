/*
 * Draws a round thumb-down button that, when tapped, grows a light grey pill leftward to reveal a
 * label, and a second tap on that pill commits the thumb-down. State goes from NORMAL through the
 * show animation to THUMB_CONFIRM, then through the hide animation to THUMB_DOWN if confirmed or
 * back to NORMAL if cancelled. The animators write percent and isAnim, which onDraw reads to size
 * the pill. While confirming, consumeEvent tests raw touches against the pill, which extends left
 * beyond the view's own width; the Callback fires when a confirmed hide finishes.
 */
package com.evrovan.xiaop_android.business.happy.parise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;

public class ThumbDownView extends RelativeLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_THUMB_DOWN = 1;
    public static final int STATE_THUMB_CONFIRM = 2;
    Paint paint1;
    Paint paint2;
    Callback callback;
    /**
     * Label bounds are measured once in init; they size both the pill's extension and the touch
     * area in consumeEvent.
     */
    float txtHeight;
    float txtWidth;
    /**
     * Added to the pill's vertical center to get a baseline that centers the label's bounds; e.g.
     * bounds with top -12 and bottom 3 give 15 / 2 - 3 = 7 - 3 = 4 with integer division.
     */
    float baseLineOffset = 0;
    private int state = STATE_NORMAL;
    /**
     * Indexed by state; the confirm state reuses the normal icon.
     */
    private Drawable[] stateDrawables = new Drawable[3];
    private String text = "\u6211\u4E0D\u8BA4\u540C";
    /**
     * Pill extension from 0 (circle only) to 1 (full label shown), written by the animators.
     */
    private float percent = 0;
    /**
     * True while an animation runs; clicks and new animations are ignored until onAnimationEnd
     * clears it.
     */
    private boolean isAnim;
    int txtPaddingLeft = ViewUtils.dpToPxInt(13);
    int txtPaddingRight = ViewUtils.dpToPxInt(8);
    int txtPaddingTop = ViewUtils.dpToPxInt(8);
    int txtPaddingBottom = ViewUtils.dpToPxInt(8);
    /**
     * False by default, so clicks do nothing until setTouchAble(true) is called.
     */
    private boolean touchAble;

    public ThumbDownView(Context context) {
        super(context);
        init(context);
    }

    public boolean isTouchAble() {
        return touchAble;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public ThumbDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ThumbDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ThumbDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public interface Callback {
        void onThumbDownAnimEnd();
    }

    public void setState(int state) {
        this.state = state;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Size comes only from the thumb-down icon and the label height plus padding, overriding
        // the measure specs; the label width is not included.
        int width = stateDrawables[1].getIntrinsicWidth();
        int height = stateDrawables[1].getMinimumHeight();
        if (txtHeight + txtPaddingTop + txtPaddingBottom > height) {
            height = (int) txtHeight + txtPaddingTop + txtPaddingBottom;
        }
        int w = getPaddingLeft() + width + getPaddingRight();
        int h = getPaddingTop() + height + getPaddingBottom();
        setMeasuredDimension(w, h);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        stateDrawables[STATE_NORMAL] = getResources().getDrawable(R.drawable.action_cai_normal);
        stateDrawables[STATE_THUMB_DOWN] = getResources().getDrawable(R.drawable.action_cai_done);
        stateDrawables[STATE_THUMB_CONFIRM] = stateDrawables[STATE_NORMAL];
        paint1 = new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.RED);
        paint2 = new Paint();
        paint2.setTextSize(ViewUtils.spToPx(12));
        paint2.setColor(Color.parseColor("#7f7f89"));
        Rect rect = new Rect();
        paint2.getTextBounds(text, 0, text.length(), rect);
        txtWidth = rect.width();
        txtHeight = rect.height();
        baseLineOffset = (rect.bottom - rect.top) / 2 - rect.bottom;
        setOnClickListener(v -> {
            // From THUMB_DOWN nothing happens, since startShowAnim only starts from NORMAL.
            if (isAnim || !touchAble) {
                return;
            }
            if (state == STATE_THUMB_CONFIRM) {
                startHideAnim(true);
            } else {
                startShowAnim();
            }
        });
    }


    /**
     * Returns true only when, during confirmation, the touch lands on the button or pill, which
     * starts a confirmed hide.
     */
    public boolean consumeEvent(MotionEvent ev) {
        if (state == STATE_THUMB_CONFIRM) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // Touch point in screen coordinates
            float x = ev.getRawX();
            float y = ev.getRawY();
            Log.d("ThumbDownView", "consumeEvent,x=" + x + ",y=" + y + ",lx=" + location[0] + ",ly=" + location[1]);
            // The hit area spans the view's height and runs from its right edge leftward past its
            // left edge by the label width plus both text paddings, roughly where the fully
            // extended pill is drawn.
            if (x < location[0] + getWidth() && y > location[1] && y < location[1] + getHeight()
                    && x > location[0] - (txtWidth + txtPaddingLeft + txtPaddingRight)) {
                startHideAnim(true);
                return true;
            } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                cancel();
            }
        }
        return false;
    }

    public void cancel() {
        startHideAnim(false);
    }

    private void startHideAnim(boolean isConfirm) {
        // State stays THUMB_CONFIRM for the whole hide animation and changes only at its end, so
        // this check together with isAnim stops repeated taps from starting a second animator.
        if(state != STATE_THUMB_CONFIRM || isAnim) {
            return;
        }
        isAnim = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(200);
        valueAnimator.addUpdateListener(animation -> {
            percent = 1 - (float) animation.getAnimatedValue() / 200;
            invalidate();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
                isAnim = false;
                // A cancel returns to NORMAL so the button can be tapped again; a confirm lands in
                // THUMB_DOWN, from which clicks no longer animate.
                state = isConfirm ? STATE_THUMB_DOWN : STATE_NORMAL;
                if (isConfirm && callback != null) {
                    callback.onThumbDownAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                invalidate();
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private void startShowAnim() {
        if(state != STATE_NORMAL || isAnim) {
            return;
        }
        isAnim = true;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(200);
        valueAnimator.addUpdateListener(animation -> {
            // Dividing by the same 200 given to ofFloat makes percent end at 1.
            percent = (float) animation.getAnimatedValue() / 200;
            invalidate();
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                invalidate();
                // State changes only once the pill is fully open, so the confirm click and
                // consumeEvent act only after that.
                state = STATE_THUMB_CONFIRM;
                isAnim = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                invalidate();
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getMeasuredWidth();
        float h = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The icon is drawn as a square, centered on the view, whose side is the thumb-down
        // drawable's minimum height.
        float imgW = stateDrawables[1].getMinimumHeight();
        float imgH = stateDrawables[1].getMinimumHeight();
        float contentH = h - paddingBottom - paddingTop;
        try {
            canvas.save();
            canvas.translate(w / 2, h / 2);
            // Also true during animation frames, so the pill is drawn while it grows or shrinks
            // even though state is still NORMAL or THUMB_CONFIRM.
            if (state == STATE_THUMB_CONFIRM || isAnim) {
                // bgDimen is the white disc's diameter and the pill height d is bgDimen + 8dp;
                // shifting the origin by d/2 makes the pill's right end cap, spanning -d..0,
                // concentric with the disc.
                float bgDimen = imgW + ViewUtils.dpToPxInt(5);
                canvas.save();
                canvas.translate((bgDimen + ViewUtils.dpToPxInt(8)) / 2, (bgDimen + ViewUtils.dpToPxInt(8)) / 2);
                // At percent 0 curW equals d and the pill is just a circle; at 1 it is longer by
                // the label width plus both text paddings.
                float curW = (bgDimen + ViewUtils.dpToPxInt(8)) + percent * (txtWidth + txtPaddingLeft + txtPaddingRight);
                paint1.setColor(Color.parseColor("#f2f2f2"));
                Path path = new Path();
                Log.d("testtesttest", "curw=" + curW + "imgW=" + (bgDimen + ViewUtils.dpToPxInt(8)));
                // The path runs along the top edge, round the right end with a 180-degree arc
                // starting from the top, back along the bottom edge, and round the left end to the
                // start.
                path.moveTo(-curW + (bgDimen + ViewUtils.dpToPxInt(8)) / 2, -(bgDimen + ViewUtils.dpToPxInt(8)));
                path.lineTo(-(bgDimen + ViewUtils.dpToPxInt(8)) / 2, -(bgDimen + ViewUtils.dpToPxInt(8)));
                path.arcTo(-(bgDimen + ViewUtils.dpToPxInt(8)), -(bgDimen + ViewUtils.dpToPxInt(8)), 0, 0, -90, 180, false);
                path.lineTo(-curW + (bgDimen + ViewUtils.dpToPxInt(8)) / 2, 0);
                path.arcTo(-curW, -(bgDimen + ViewUtils.dpToPxInt(8)), -curW + (bgDimen + ViewUtils.dpToPxInt(8)), 0, 90, 180, false);
                path.close();
                canvas.drawPath(path, paint1);
                // The clip ends at the left side of the right end cap, so while the pill grows
                // text shows only in its exposed part.
                canvas.clipRect(-curW, -(bgDimen + ViewUtils.dpToPxInt(8)), -(bgDimen + ViewUtils.dpToPxInt(8)), 0);
                canvas.drawText(text, -curW + txtPaddingLeft, -(bgDimen + ViewUtils.dpToPxInt(8)) / 2 + baseLineOffset, paint2);
                canvas.restore();
                // The disc is drawn after restore, so it covers the pill's right end and is not
                // clipped.
                paint1.setColor(Color.parseColor("#FFFFFF"));
                canvas.drawCircle(0, 0, bgDimen / 2, paint1);
                Drawable current = stateDrawables[state];
                current.setBounds((int) (-imgW / 2), (int) (-imgH / 2), (int) imgW / 2, (int) imgH / 2);
                current.draw(canvas);
            } else {
                Drawable current = stateDrawables[state];
                current.setBounds((int) (-imgW / 2), (int) (-imgH / 2), (int) imgW / 2, (int) imgH / 2);
                current.draw(canvas);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            canvas.restore();
        }
    }
}
