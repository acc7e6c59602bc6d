package com.evrovan.xiaop_android.calendar.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 特殊日子(发薪日、生日、圣诞)的"下雨"动画: 给定的图片从顶部随机位置落下, 落完后隐藏
 */
public class RainView extends View {
    private static final int DROP_COUNT = 20;
    private static final long DURATION = 3000;

    private final List<Bitmap> bitmaps = new ArrayList<>();
    private final List<float[]> drops = new ArrayList<>();  // x, start y, speed factor, bitmap index
    private ValueAnimator animator;
    private float progress;

    public RainView(Context context) {
        super(context);
    }

    public RainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitMapResource(List<Integer> resList) {
        release();
        for (Integer res : resList) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), res);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
    }

    public void start() {
        if (bitmaps.isEmpty()) return;
        Random random = new Random();
        drops.clear();
        int width = Math.max(getWidth(), 1);
        for (int i = 0; i < DROP_COUNT; i++) {
            drops.add(new float[]{random.nextInt(width), -random.nextInt(Math.max(getHeight(), 1) / 2 + 1),
                    1 + random.nextFloat(), random.nextInt(bitmaps.size())});
        }
        setVisibility(VISIBLE);
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
            if (progress >= 1) {
                setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
        drops.clear();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] drop : drops) {
            Bitmap bitmap = bitmaps.get((int) drop[3]);
            if (bitmap.isRecycled()) continue;
            float y = drop[1] + progress * drop[2] * (getHeight() + bitmap.getHeight());
            canvas.drawBitmap(bitmap, drop[0], y, null);
        }
    }
}
