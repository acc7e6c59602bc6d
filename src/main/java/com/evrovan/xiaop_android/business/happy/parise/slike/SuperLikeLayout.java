package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Transparent overlay that plays the "super like": each launch throws a burst of particles from the
 * given point (relative to this view) and counts up the reward amount above it while launches keep
 * coming. It draws only, so touches pass to the views below unless a touch listener takes them.
 */
public class SuperLikeLayout extends View implements AnimationEndListener {

    private static final int ERUPTION_ELEMENT_SIZE = 6;
    private static final long ERUPTION_DURATION = 1000;
    private static final long MONEY_DURATION = 1000;

    private BitmapProvider.Provider provider;
    private final List<AnimationFrame> runningFrames = new ArrayList<>();
    private final Map<AnimationFrame, Long> frameStartTimes = new HashMap<>();
    private final List<AnimationFrame> idleEruptions = new ArrayList<>();
    private MoneyAnimationFrame moneyFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public SuperLikeLayout(Context context) {
        super(context);
    }

    public SuperLikeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperLikeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setProvider(BitmapProvider.Provider provider) {
        this.provider = provider;
    }

    /**
     * Starts a burst at (x, y) and keeps the amount counting. Nothing happens without a provider.
     */
    public void launch(int x, int y) {
        if (provider == null) {
            return;
        }
        AnimationFrame eruption = idleEruptions.isEmpty() ? new EruptionAnimationFrame(ERUPTION_ELEMENT_SIZE, ERUPTION_DURATION)
                : idleEruptions.remove(0);
        eruption.setAnimationEndListener(this);
        start(eruption, x, y);
        if (moneyFrame == null) {
            moneyFrame = new MoneyAnimationFrame(MONEY_DURATION);
            moneyFrame.setAnimationEndListener(this);
        }
        // Only one amount runs: a new launch prepares the running one again, continuing the count.
        start(moneyFrame, x, y);
        postInvalidateOnAnimation();
    }

    private void start(AnimationFrame frame, int x, int y) {
        frame.prepare(x, y, provider);
        frameStartTimes.put(frame, SystemClock.uptimeMillis());
        if (!runningFrames.contains(frame)) {
            runningFrames.add(frame);
        }
    }

    /**
     * The amount counted so far (yuan), 0 before the first launch.
     */
    public float getMoney() {
        return moneyFrame == null ? 0f : moneyFrame.getMoney();
    }

    public void stopMoney() {
        if (moneyFrame != null) {
            moneyFrame.stopMoney();
        }
    }

    @Override
    public void onAnimationEnd(AnimationFrame animationFrame) {
        frameStartTimes.remove(animationFrame);
        if (animationFrame.getType() == EruptionAnimationFrame.TYPE) {
            idleEruptions.add(animationFrame);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<AnimationFrame> iterator = runningFrames.iterator();
        while (iterator.hasNext()) {
            AnimationFrame frame = iterator.next();
            Long startTime = frameStartTimes.get(frame);
            List<Element> elements = frame.nextFrame(startTime == null ? Long.MAX_VALUE : now - startTime);
            if (elements != null) {
                for (Element element : elements) {
                    drawElement(canvas, element);
                }
            }
            frame.draw(canvas);
            if (!frame.isRunning()) {
                iterator.remove();
            }
        }
        if (!runningFrames.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private void drawElement(Canvas canvas, Element element) {
        if (element.getBitmap() == null || element.getAlpha() <= 0) {
            return;
        }
        paint.setAlpha((int) element.getAlpha());
        canvas.save();
        canvas.rotate((float) element.getRotate(), element.getX() + element.getBitmap().getWidth() / 2f,
                element.getY() + element.getBitmap().getHeight() / 2f);
        canvas.drawBitmap(element.getBitmap(), element.getX(), element.getY(), paint);
        canvas.restore();
    }
}
