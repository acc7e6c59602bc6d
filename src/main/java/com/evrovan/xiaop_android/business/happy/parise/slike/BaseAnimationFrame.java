package com.evrovan.xiaop_android.business.happy.parise.slike;

import java.util.List;

/**
 * Common part of the animation frames: the start point, the duration, the elements generated for a
 * run and the running state. A run starts with setStartPoint and ends once nextFrame is asked for
 * a time at or past the duration.
 */
public abstract class BaseAnimationFrame implements AnimationFrame {

    protected long duration;
    protected int x;
    protected int y;
    protected List<Element> elements;

    private boolean isRunning;
    private AnimationEndListener animationEndListener;

    public BaseAnimationFrame(long duration) {
        this.duration = duration;
    }

    /**
     * The elements of a new run from (x, y); null when the frame paints itself in draw.
     */
    protected abstract List<Element> generatedElements(long duration, int x, int y, BitmapProvider.Provider provider);

    protected void setStartPoint(int x, int y) {
        this.x = x;
        this.y = y;
        isRunning = true;
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public List<Element> nextFrame(long time) {
        if (!isRunning) {
            return null;
        }
        if (elements != null) {
            for (Element element : elements) {
                element.evaluate(x, y, time);
            }
        }
        if (time >= duration) {
            isRunning = false;
            if (animationEndListener != null) {
                animationEndListener.onAnimationEnd(this);
            }
        }
        return elements;
    }

    @Override
    public void reset() {
        isRunning = false;
        elements = null;
    }

    @Override
    public boolean onlyOne() {
        return false;
    }

    @Override
    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }
}
