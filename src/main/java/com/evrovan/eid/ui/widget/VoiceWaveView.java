package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 语音播放波形动画：几根竖条依次起伏；startPlay/stopPlay 控制动画，停止时显示静止的波形。
 */
public class VoiceWaveView extends View {
    private static final int BAR_COUNT = 4;
    private static final long FRAME_DELAY = 150;
    private static final float[][] FRAMES = {
            {0.3f, 0.6f, 1.0f, 0.6f},
            {0.6f, 1.0f, 0.6f, 0.3f},
            {1.0f, 0.6f, 0.3f, 0.6f},
            {0.6f, 0.3f, 0.6f, 1.0f},
    };

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isAnim = false;
    private int mFrame = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mFrame = (mFrame + 1) % FRAMES.length;
            invalidate();
            if (isAnim) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public VoiceWaveView(Context context) {
        this(context, null);
    }

    public VoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF4A90E2);
    }

    public boolean isAnim() {
        return isAnim;
    }

    public void startPlay() {
        if (isAnim) {
            return;
        }
        isAnim = true;
        removeCallbacks(mTick);
        postDelayed(mTick, FRAME_DELAY);
    }

    public void stopPlay() {
        isAnim = false;
        removeCallbacks(mTick);
        mFrame = 0;
        invalidate();
    }

    public void enablePlay(boolean play) {
        if (play) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTick);
        isAnim = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float slot = w / (float) BAR_COUNT;
        float barWidth = slot / 2;
        float centerY = getPaddingTop() + h / 2f;
        for (int i = 0; i < BAR_COUNT; i++) {
            float half = h * FRAMES[mFrame][i] / 2f;
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, mPaint);
        }
    }
}
