/*
 * Draws a calendar title bar: the previous, current and next month labels in one row, with the
 * current year under the centred month. Two independent progress values drive it. curPercent
 * animates a slide to the neighbouring month, with values in [-1, 1] while it runs and
 * IDLE_PERCENT when it is at rest. switchPercent animates the collapse and expand between month
 * and week mode, with values below 1 while it runs. onMeasure recomputes text sizes, baselines and
 * a height that depends on switchPercent, so switchStyle requests a layout while month slides only
 * redraw. A tap whose down position falls in the top row near either edge is reported to the
 * listener as a direction flag.
 */
package com.evrovan.xiaop_android.calendar.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.evrovan.xiaop_android.calendar.model.CalendarDate;

public class MonthTitleView extends View {
    /**
     * curDate, preDate and nextDate are always replaced together, so the neighbours stay exactly
     * one month before and after curDate.
     */
    private CalendarDate curDate = new CalendarDate();
    private CalendarDate preDate = curDate.modifyMonth(-1);
    private CalendarDate nextDate = curDate.modifyMonth(1);
    /**
     * A value of 2 lies outside the [-1, 1] range used while animating, so it marks "no month
     * slide" in onDraw, in both signs.
     */
    public static final int IDLE_PERCENT = 2;
    private float curPercent = IDLE_PERCENT;
    private OnClickListener itemClickListener = null;
    private Paint paint = new Paint();
    /**
     * Down coordinates are stored by onTouchEvent and read later by the click handler, which has
     * no access to the event.
     */
    private float touchX;
    private float touchY;
    /**
     * Set in onMeasure; they stay 0 until the first measure pass, so drawing and hit tests before
     * that use zero geometry.
     */
    private float width;
    private float height;
    private float padding = 5;
    private float textSizeSmall = 0f;
    private float textSizeMid = 0f;
    private float textSizeYear = 0f;
    private float textSizeYearMonth = 0f;

    private float smallTextHeight = 0f;
    private float midTextHeight = 0f;
    private float yearTextHeight = 0f;
    private float yearMonthTextHeight = 0f;

    private float smallTextBaseLine = 0f;
    private float midTextBaseLine = 0f;
    private float yearTextBaseLine = 0f;
    private float yearMonthTextBaseLine = 0f;
    private boolean isToMonth = true;

    /**
     * 1 means no month/week switch is in progress; any value below 1 selects the switch drawing
     * path in onDraw and shrinks the measured height.
     */
    private float switchPercent = 1f;//百分比

    public MonthTitleView(Context context) {
        super(context);
        init();
    }


    public MonthTitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MonthTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MonthTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener == null) return;
                // The hit zone is the top label row, from 0 to one small-text height plus padding.
                // Horizontally it is as wide as the mid-size width of "12月", used as a fixed
                // target at each edge. The left edge sends true and the right edge sends false;
                // taps in the middle are ignored.
                if (touchY > 0 && touchY < smallTextHeight + padding) {
                    paint.setTextSize(textSizeMid);
                    float w1 = paint.measureText("12月");
                    if (touchX < w1 + padding) {//点击上一月
                        itemClickListener.onItemClick(true);
                    } else if (touchX > width - w1 - padding) {//往后
                        itemClickListener.onItemClick(false);
                    }
                }

            }
        });
        setWillNotDraw(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemClickListener != null) {
            // Coordinates are kept only from ACTION_DOWN. super.onTouchEvent still runs so that
            // the normal click detection fires the listener set in init.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = event.getX();
                touchY = event.getY();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The fields are recomputed on every measure pass, because the dp values depend on display
        // density. Each baseline is padding minus fontMetrics.top (a negative ascent), which
        // places the glyph tops exactly padding below the view's top edge.
        padding = dpToPx(5f);
        /*mid text*/
        textSizeMid = dpToPx(24f);
        paint.setTextSize(textSizeMid);
        midTextBaseLine = padding - paint.getFontMetrics().top;
        midTextHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        /*small text*/
        textSizeSmall = dpToPx(20f);
        paint.setTextSize(textSizeSmall);
        smallTextBaseLine = padding - paint.getFontMetrics().top;
        smallTextHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        /*年所在textSize*/
        textSizeYear = dpToPx(12f);
        paint.setTextSize(textSizeYear);
        // The year row sits below the mid-size month row, with one more padding between them.
        yearTextBaseLine = padding + midTextHeight + padding - paint.getFontMetrics().top;
        yearTextHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
        /*切换时显示的年月  title*/
        textSizeYearMonth = dpToPx(16f);
        paint.setTextSize(textSizeYearMonth);
        yearMonthTextBaseLine = padding - paint.getFontMetrics().top;
        yearMonthTextHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;

        float h;
        // During a switch the year row and its padding scale by switchPercent. With mid 30, year
        // 15 and padding 10, the full height is 30+15+30 = 75. At 0.5 it is 30+20+12.5 = 62.5, and
        // the int cast turns that into 62. At exactly 1 both formulas give the same result.
        if (switchPercent < 1f) {
            h = midTextHeight + padding * 2 + (yearTextHeight + padding) * switchPercent;
        } else {
            h = midTextHeight + yearTextHeight + padding * 3;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) h);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    private void init(Context context) {

    }


    /**
     * postInvalidate schedules the redraw through the view's message queue, so this can be called
     * from a thread other than the UI thread.
     */
    public void setCurDate(CalendarDate curDate) {
        Log.d("Xiaop_Calendar", "setCurDate,curDate=" + curDate);
        this.curDate = curDate;
        preDate = curDate.modifyMonth(-1);
        nextDate = curDate.modifyMonth(1);
        postInvalidate();
    }

    /**
     * Only invalidates, with no layout pass, so the measured height keeps whatever switchPercent
     * it was last measured with.
     */
    public void updatePercent(float percent) {
        this.curPercent = percent;
        Log.d("Xiaop_Calendar", "updatePercent=" + percent + ",curDate" + curDate);
        switchPercent = 1;//确保在月之间切换后，把正在切换月份模式的百分比恢复到默认值
        invalidate();
    }

    /**
     * 月、周切换动画过程中更新标题样式
     *
     * @param isToMonth 是否向月的状态切换
     * @param percent   调整百分比，超过1时按1处理
     */
    public void switchStyle(float percent, boolean isToMonth) {
        // Values above 1 are clamped; there is no lower clamp, and values below 0 reach the layout
        // and draw arithmetic unchanged. requestLayout is needed because the height in onMeasure
        // depends on switchPercent.
        this.switchPercent = percent;
        this.isToMonth = isToMonth;
        if (switchPercent > 1f) switchPercent = 1f;

        Log.d("Xiaop_Calendar", "switchStyle,percent=" + percent + ",isToMonth=" + isToMonth);
        requestLayout();
    }

    /**
     * 设置月间切换的动画，只用于 月之间切换的动画过程，不过用于月和周之间的动画过程
     *
     * @param isLeft 是否向左滑动
     */
    public void startAnim(final boolean isLeft) {
        // isLeft drives curPercent from 0 to +1, which is the next-month path in onDraw. Otherwise
        // it goes from 0 to -1, the previous-month path.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                curPercent = (Float) animation.getAnimatedValue() * (isLeft ? 1 : -1);
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // At the end the slide state resets to idle, and curDate moves one month in the
                // same direction the slide showed. Then the neighbours are rebuilt so the idle
                // layout matches the final animation frame.
                curPercent = IDLE_PERCENT;
                curDate = curDate.modifyMonth(isLeft ? 1 : -1);
                preDate = curDate.modifyMonth(-1);
                nextDate = curDate.modifyMonth(1);
                invalidate();
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("Xiaop_Calendar", "MonthTitleView,switchPercent=" + switchPercent + ",isToMonth=" + isToMonth + ",height=" + height + ",curPercent=" + curPercent);

        // Three cases. First, no switch and no slide: static labels. Second, no switch but a slide
        // in progress: a negative slide moves toward the previous month and a positive one toward
        // the next. Third, a month/week switch in progress, which ignores curPercent completely.
        if (switchPercent >= 1) {//没有处于动画中
            if (curPercent >= IDLE_PERCENT || curPercent <= -IDLE_PERCENT) {//没有动画过程
                paint.setColor(0xffe8eaef);
                paint.setTextSize(textSizeSmall);
                String str = preDate.month + "月";
                canvas.drawText((str), padding, smallTextBaseLine, paint);

                str = nextDate.month + "月";
                float w = paint.measureText(str);
                canvas.drawText(str, width - padding - w, smallTextBaseLine, paint);

                paint.setColor(0xff212121);
                paint.setTextSize(textSizeMid);
                str = curDate.month + "月";
                w = paint.measureText(str);

                canvas.drawText(str, width / 2 - w / 2, midTextBaseLine, paint);
            } else if (curPercent <= 0) {//上一个月
                // Slide toward the previous month, with t = -curPercent capped at 1. The label two
                // months back fades in at the left. preDate grows from small to mid size while it
                // moves from the left edge to the centre. curDate shrinks and moves to the right
                // edge, and nextDate fades out. A colour whose alpha byte is 0 and whose RGB
                // matches the target makes the blend a pure fade.
                float tempPercent = -curPercent;
                if (tempPercent > 1) tempPercent = 1;
                String curStr = curDate.month + "月";
                String nextStr = nextDate.month + "月";
                String preStr = preDate.month + "月";

                paint.setColor(ColorUtils.blendARGB(0xe8eaef, 0xffe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                CalendarDate temp = preDate.modifyMonth(-1);
                String month = temp.month + "月";
                canvas.drawText(month, padding, smallTextBaseLine, paint);

                paint.setTextSize(textSizeMid);
                float destW = paint.measureText(preStr);
                float offset = width / 2 - destW / 2 - padding;

                // At exactly t = 1 the label is drawn centred at full mid size, so it lands where
                // the idle layout will draw the current month.
                if (tempPercent == 1) {
                    paint.setColor(0xff212121);
                    canvas.drawText(preStr, width / 2 - destW / 2, padding - paint.getFontMetrics().top, paint);
                } else {
                    paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xff212121, tempPercent));
                    paint.setTextSize(textSizeSmall + (textSizeMid - textSizeSmall) * tempPercent);
                    canvas.drawText(preStr, padding + offset * tempPercent, padding - paint.getFontMetrics().top, paint);
                }


                paint.setTextSize(textSizeMid);
                float curW = paint.measureText(curStr);
                paint.setTextSize(textSizeSmall);
                destW = paint.measureText(curStr);

                paint.setColor(ColorUtils.blendARGB(0xff212121, 0xffe8eaef, tempPercent));
                paint.setTextSize(textSizeMid - (textSizeMid - textSizeSmall) * tempPercent);

                // Moves from the centred mid-size position to the right-edge small-size position.
                // With width 400, padding 10, mid width 60 and small width 40, it starts at 170
                // with an offset of 180. It is at 260 when t = 0.5 and at 350 when t = 1.
                offset = width - destW - padding - (width / 2 - curW / 2);
                canvas.drawText(curStr, width / 2 - curW / 2 + offset * tempPercent, padding - paint.getFontMetrics().top, paint);

                //下一个月
                paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                curW = paint.measureText(nextStr);
                canvas.drawText(nextStr, width - padding - curW, smallTextBaseLine, paint);
            } else if (curPercent > 0) {//下个月
                float tempPercent = curPercent;
                if (tempPercent > 1) tempPercent = 1;
                String curStr = curDate.month + "月";
                String nextStr = nextDate.month + "月";
                String preStr = preDate.month + "月";

                paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                canvas.drawText(preStr, padding, smallTextBaseLine, paint);

                // The text size is still textSizeSmall from the previous draw, so curW is the
                // small width of nextStr, which is its starting width at the right edge; destW is
                // its mid-size width once centred.
                float curW = paint.measureText(nextStr);
                paint.setTextSize(textSizeMid);
                float destW = paint.measureText(nextStr);

                // Slide toward the next month, the mirror of the branch above. nextStr travels
                // left from the right edge to the centre, and curDate travels from the centre to x
                // = padding.
                float offset = width - padding - curW - (width / 2 - destW / 2);

                if (tempPercent == 1) {
                    paint.setColor(0xff212121);
                    paint.setTextSize(textSizeMid);
                    canvas.drawText(nextStr, width / 2 - destW / 2, padding - paint.getFontMetrics().top, paint);
                } else {
                    paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xff212121, tempPercent));
                    paint.setTextSize(textSizeSmall + (textSizeMid - textSizeSmall) * tempPercent);
                    canvas.drawText(nextStr, (width - padding - curW) - offset * tempPercent, padding - paint.getFontMetrics().top, paint);
                }


                //当前月份想左边移动
                paint.setTextSize(textSizeMid);
                curW = paint.measureText(curStr);
                paint.setTextSize(textSizeSmall);

                paint.setColor(ColorUtils.blendARGB(0xff212121, 0xffe8eaef, tempPercent));
                paint.setTextSize(textSizeMid - (textSizeMid - textSizeSmall) * tempPercent);

                offset = width / 2 - curW / 2 - padding;
                canvas.drawText(curStr, width / 2 - curW / 2 - offset * tempPercent, padding - paint.getFontMetrics().top, paint);


                // The month after nextDate fades in at the right edge, taking the slot nextDate is
                // leaving.
                paint.setColor(ColorUtils.blendARGB(0xe8eaef, 0xffe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                CalendarDate temp = nextDate.modifyMonth(1);
                String month = temp.month + "月";
                curW = paint.measureText(month);
                canvas.drawText(month, width - padding - curW, smallTextBaseLine, paint);

            }


            // The year is drawn in all three non-switch cases, always centred on the year
            // baseline; it uses curDate, so it changes only when curDate does.
            String year = curDate.year + "";
            paint.setColor(0xffa5a5b2);
            paint.setTextSize(textSizeYear);
            float w = paint.measureText(year);
            canvas.drawText(year, width / 2 - w / 2, yearTextBaseLine, paint);

        } else {//处于 月、周 切换的动画中
            if (isToMonth) {//切换到月状态
                // Switch toward month mode, where t = switchPercent. The next and previous labels
                // start side by side at the centre and spread to the edges while fading in. The
                // current month appears only from t = 0.7 and is already at 70% alpha when it
                // does. The year slides down by one year-text height into its row, and the
                // combined year-month title fades out and is dropped at t = 0.7.
                String curStr = curDate.month + "月";
                String nextStr = nextDate.month + "月";
                String preStr = preDate.month + "月";

                //下月
                paint.setColor(ColorUtils.blendARGB(0xe8eaef, 0xffe8eaef, switchPercent));
                paint.setTextSize(textSizeSmall);
                float curW = paint.measureText(nextStr);
                float offset = width - curW - padding - width / 2;
                canvas.drawText(nextStr, width / 2 + offset * switchPercent, smallTextBaseLine, paint);


                //左上
                paint.setColor(ColorUtils.blendARGB(0xe8eaef, 0xffe8eaef, switchPercent));
                paint.setTextSize(textSizeSmall);
                curW = paint.measureText(preStr);

                offset = width / 2 - curW - padding;
                canvas.drawText(preStr, width / 2 - curW - switchPercent * offset, smallTextBaseLine, paint);


                if (switchPercent >= 0.7) {
                    //当前月份
                    paint.setColor(ColorUtils.blendARGB(0x212121, 0xff212121, switchPercent));
                    paint.setTextSize(textSizeMid);
                    curW = paint.measureText(curStr);

                    canvas.drawText(curStr, width / 2 - curW / 2, padding - paint.getFontMetrics().top, paint);
                }


                //当前年
                String year = curDate.year + "";
                paint.setColor(ColorUtils.blendARGB(0xa5a5b2, 0xffa5a5b2, switchPercent));
                paint.setTextSize(textSizeYear);
                float w = paint.measureText(year);
                // At t = 0 the year sits one text height above its resting baseline; at t = 1 it
                // is exactly on yearTextBaseLine.
                canvas.drawText(year, width / 2 - w / 2, yearTextBaseLine - yearTextHeight + yearTextHeight * switchPercent, paint);

                if (switchPercent < 0.7) {
                    year = curDate.year + "年" + curDate.month + "月";
                    paint.setColor(ColorUtils.blendARGB(0xff42424e, 0x42424e, switchPercent));
                    paint.setTextSize(textSizeYearMonth);
                    w = paint.measureText(year);
                    canvas.drawText(year, width / 2 - w / 2, yearMonthTextBaseLine, paint);
                }
            } else {//切换到周状态
                // Switch toward week mode, using t = 1 - switchPercent, so everything runs in
                // reverse. The side labels move from the edges to meet at the centre and fade out.
                // The current month is drawn only while t < 0.7, and the year rises by one text
                // height. The combined year-month title is drawn once t reaches 0.7.
                float tempPercent = 1 - switchPercent;
                String curStr = curDate.month + "月";
                String nextStr = nextDate.month + "月";
                String preStr = preDate.month + "月";

                //下月
                paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                float curW = paint.measureText(nextStr);
                float offset = width - curW - padding - width / 2;
                // When t = 1 this gives width / 2, which is exactly where the previous label's
                // right edge stops (width / 2 - curW + curW).
                canvas.drawText(nextStr, width - padding - curW - offset * tempPercent, smallTextBaseLine, paint);


                //左上
                paint.setColor(ColorUtils.blendARGB(0xffe8eaef, 0xe8eaef, tempPercent));
                paint.setTextSize(textSizeSmall);
                curW = paint.measureText(preStr);

                offset = width / 2 - curW - padding;

                canvas.drawText(preStr, padding + offset * tempPercent, smallTextBaseLine, paint);


                //当前月份
                if (tempPercent < 0.7) {
                    paint.setColor(ColorUtils.blendARGB(0xff212121, 0x212121, tempPercent));
                paint.setTextSize(textSizeMid);
                curW = paint.measureText(curStr);

                canvas.drawText(curStr, width / 2 - curW / 2, padding - paint.getFontMetrics().top, paint);

                }


                //当前年
                String year = curDate.year + "";
                paint.setColor(ColorUtils.blendARGB(0xffa5a5b2, 0xa5a5b2, tempPercent));
                paint.setTextSize(textSizeYear);
                float w = paint.measureText(year);
                canvas.drawText(year, width / 2 - w / 2, yearTextBaseLine - yearTextHeight * tempPercent, paint);

                if (tempPercent >= 0.7) {
                    year = curDate.year + "年" + curDate.month + "月";
                    paint.setColor(ColorUtils.blendARGB(0x42424e, 0xff42424e, tempPercent));
                    paint.setTextSize(textSizeYearMonth);
                    w = paint.measureText(year);
                    canvas.drawText(year, width / 2 - w / 2, yearMonthTextBaseLine, paint);
                }

            }
        }
    }


    public OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Reads the display density on every call, so each pass of onMeasure queries the WindowManager
     * again.
     */
    public float dpToPx(float dp) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.density * dp;
    }

    /**
     * Called from the tap handler with true for a tap near the left edge and false for one near
     * the right edge.
     */
    public interface OnClickListener {
        /**
         * 切换月份的回调
         */
        void onItemClick(boolean forward);
    }
}
