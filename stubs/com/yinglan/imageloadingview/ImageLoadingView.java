/*
 * Stand-in for the ImageLoadingView library (com.yinglan.imageloadingview, not on Maven Central):
 * a loading overlay drawn over an image, a dark mask whose uncovered sector grows with the
 * progress. Only the members the app calls.
 */
package com.yinglan.imageloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ImageLoadingView extends View {
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private double mProgress;

    public ImageLoadingView(Context context) {
        this(context, null);
    }

    public ImageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setColor(0x99000000);
    }

    /**
     * @param progress 0..1
     */
    public void setProgress(double progress) {
        mProgress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public double getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || mProgress >= 1) {
            return;
        }
        float r = (float) Math.hypot(w, h) / 2;
        mOval.set(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r);
        float start = -90 + (float) (360 * mProgress);
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        canvas.drawArc(mOval, start, (float) (360 * (1 - mProgress)), true, mMaskPaint);
        canvas.restore();
    }
}
