package com.evrovan.xiaop_android.mydevice.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One floating dot of LeinidsView: it starts on the outer circle (coordinates relative to the view
 * centre), drifts towards the centre, fading in as it goes, and starts over from its spawn point
 * once it reaches the inner circle of radius r.
 */
public class Leinids {

    private static final int STEPS = 60;

    private final float startX;
    private final float startY;
    private final float innerR;
    private final float dotR;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x;
    private float y;

    /**
     * @param width  width of the view
     * @param height height of the view
     */
    public Leinids(float x, float y, int width, int height, int r, int color) {
        this.startX = x;
        this.startY = y;
        this.x = x;
        this.y = y;
        this.innerR = r;
        this.dotR = Math.max(2f, Math.min(width, height) / 120f);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void drawItem(Canvas canvas) {
        float startDist = (float) Math.hypot(startX, startY);
        float dist = (float) Math.hypot(x, y);
        if (dist <= innerR || startDist <= innerR) {
            x = startX;
            y = startY;
            dist = startDist;
        }
        float travelled = startDist <= innerR ? 1f : (startDist - dist) / (startDist - innerR);
        paint.setAlpha((int) (255 * Math.max(0.2f, Math.min(1f, travelled))));
        canvas.drawCircle(x, y, dotR, paint);
        x -= startX / STEPS;
        y -= startY / STEPS;
    }
}
