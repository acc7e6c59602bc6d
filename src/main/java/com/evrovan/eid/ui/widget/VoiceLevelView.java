package com.evrovan.eid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 录音/播放音量动画：定时向 {@link VoiceLevelListener} 取音量（PCM 均方根，0~32767），
 * 以一排竖条的高度画出最近的音量变化。
 */
public class VoiceLevelView extends View {
    private static final int BAR_COUNT = 9;
    private static final long FRAME_DELAY = 100;
    /** 达到此均方根时竖条画满 */
    private static final double MAX_LEVEL = 5000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] mLevels = new float[BAR_COUNT];
    private VoiceLevelListener mListener;
    private boolean isPlaying = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            double level = mListener != null ? mListener.getVoiceLevel() : 0;
            System.arraycopy(mLevels, 1, mLevels, 0, BAR_COUNT - 1);
            mLevels[BAR_COUNT - 1] = (float) Math.max(0.1, Math.min(1.0, level / MAX_LEVEL));
            invalidate();
            if (isPlaying) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public VoiceLevelView(Context context) {
        this(context, null);
    }

    public VoiceLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFFFFFF);
        resetLevels();
    }

    public void setVoiceLevelListener(VoiceLevelListener listener) {
        mListener = listener;
    }

    public void startPlay() {
        if (isPlaying) {
            return;
        }
        isPlaying = true;
        removeCallbacks(mTick);
        post(mTick);
    }

    public boolean isAnim() {
        return isPlaying;
    }

    public void stopPlay() {
        isPlaying = false;
        removeCallbacks(mTick);
        resetLevels();
        invalidate();
    }

    private void resetLevels() {
        for (int i = 0; i < BAR_COUNT; i++) {
            mLevels[i] = 0.1f;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        isPlaying = false;
        removeCallbacks(mTick);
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
            float half = h * mLevels[i] / 2f;
            float left = getPaddingLeft() + i * slot + (slot - barWidth) / 2;
            canvas.drawRect(left, centerY - half, left + barWidth, centerY + half, mPaint);
        }
    }

    /**
     * 音量来源
     */
    public interface VoiceLevelListener {
        /**
         * @return 当前音量（PCM 均方根）
         */
        double getVoiceLevel();
    }

    /**
     * 无真实音量时（如播放变声试听）使用的随机音量
     */
    public static class RandomVoiceLevelListener implements VoiceLevelListener {
        private final Random mRandom = new Random();

        @Override
        public double getVoiceLevel() {
            return mRandom.nextDouble() * MAX_LEVEL;
        }
    }
}
