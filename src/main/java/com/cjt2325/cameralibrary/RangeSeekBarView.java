package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * Trim bar over the video's thumbnail strip: two handles select a time range (ms) of the
 * visible window [absoluteMin, absoluteMax]; the range is never shorter than the config's
 * minClipTime. The listener hears every touch action with the selected range.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {MIN, MAX}

    private final VideoEditConfig mConfig;
    private final long absoluteMinValuePrim;
    private final long absoluteMaxValuePrim;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private long mStartTime;
    private long mEndTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener mListener;

    private final Paint mShadePaint = new Paint();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int thumbWidth;
    private final int padding;

    public RangeSeekBarView(Context context, VideoEditConfig config, long absoluteMinValuePrim, long absoluteMaxValuePrim) {
        super(context);
        mConfig = config;
        this.absoluteMinValuePrim = absoluteMinValuePrim;
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (12 * density);
        padding = config.recycleViewPaddingLR;
        mShadePaint.setColor(0x99000000);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(12 * density);
        setFocusable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = mConfig.thumbHeight + (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, height);
    }

    private double range() {
        return Math.max(1, absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    private long normalizedToValue(double normalized) {
        return Math.round(absoluteMinValuePrim + normalized * range());
    }

    private double valueToNormalized(long value) {
        return Math.max(0d, Math.min(1d, (value - absoluteMinValuePrim) / range()));
    }

    private float normalizedToScreen(double normalized) {
        return (float) (padding + normalized * (getWidth() - 2 * padding));
    }

    private double screenToNormalized(float screenX) {
        int width = getWidth() - 2 * padding;
        return width <= 0 ? 0d : Math.max(0d, Math.min(1d, (screenX - padding) / width));
    }

    private double minGapNormalized() {
        return Math.min(1d, mConfig.minClipTime / range());
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(long value) {
        normalizedMinValue = Math.min(valueToNormalized(value), normalizedMaxValue);
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMaxValue = Math.max(valueToNormalized(value), normalizedMinValue);
        invalidate();
    }

    /**
     * The absolute times (ms in the video) of the selection, shown as its length.
     */
    public void setStartEndTime(long start, long end) {
        mStartTime = start;
        mEndTime = end;
        invalidate();
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    private Thumb evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        boolean nearMin = Math.abs(touchX - minX) <= thumbWidth * 2;
        boolean nearMax = Math.abs(touchX - maxX) <= thumbWidth * 2;
        if (nearMin && nearMax) {
            return touchX < (minX + maxX) / 2 ? Thumb.MIN : Thumb.MAX;
        }
        return nearMin ? Thumb.MIN : nearMax ? Thumb.MAX : null;
    }

    private void trackTouchEvent(float x) {
        double value = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue - minGapNormalized()));
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue + minGapNormalized()));
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return false;
                }
                setPressed(true);
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    setPressed(false);
                    notifyListener(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        float top = getHeight() - mConfig.thumbHeight;
        canvas.drawRect(padding, top, minX, getHeight(), mShadePaint);
        canvas.drawRect(maxX, top, getWidth() - padding, getHeight(), mShadePaint);
        canvas.drawLine(minX, top, maxX, top, mBorderPaint);
        canvas.drawLine(minX, getHeight(), maxX, getHeight(), mBorderPaint);
        canvas.drawRect(minX - thumbWidth, top, minX, getHeight(), mBorderPaint);
        canvas.drawRect(maxX, top, maxX + thumbWidth, getHeight(), mBorderPaint);
        String length = String.format(Locale.CHINA, "%.1fs", Math.max(0, mEndTime - mStartTime) / 1000f);
        canvas.drawText(length, minX, top - mTextPaint.descent(), mTextPaint);
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }
}
