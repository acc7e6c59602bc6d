package com.evrovan.eid.ui.bigimageview.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evrovan.eid.ui.bigimageview.view.BigImageView;

/**
 * Download progress as a pie in the middle of the big image view.
 */
public class ProgressPieIndicator implements ProgressIndicator {

    private PieView mPieView;

    @Override
    public View getView(BigImageView parent) {
        mPieView = new PieView(parent.getContext());
        int size = (int) (48 * parent.getResources().getDisplayMetrics().density);
        mPieView.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return mPieView;
    }

    @Override
    public void onProgress(int progress) {
        if (mPieView != null && progress >= 0 && progress <= 100) {
            mPieView.setProgress(progress);
        }
    }

    @Override
    public void onStart() {
        if (mPieView != null) {
            mPieView.setProgress(0);
        }
    }

    @Override
    public void onFinish() {
    }

    private static class PieView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();
        private int mProgress;

        PieView(Context context) {
            super(context);
        }

        void setProgress(int progress) {
            mProgress = progress;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float stroke = getWidth() / 16f;
            mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(stroke);
            mPaint.setColor(0xCCFFFFFF);
            canvas.drawOval(mOval, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawArc(mOval, -90, 360 * mProgress / 100f, true, mPaint);
        }
    }
}
