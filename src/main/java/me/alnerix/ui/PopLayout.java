package me.alnerix.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.FrameLayout;

/**
 * Bubble behind a pop-up menu: a rounded box with a bulge (the arrow) on its top edge, the bulge
 * offset px from the right.
 */
public class PopLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private int mBulgeSize = 6;
    private int mRadiusSize = 4;
    private int mOffset = 0;

    public PopLayout(Context context) {
        super(context);
        setWillNotDraw(false);
        mPaint.setColor(0xF2FFFFFF);
        updatePadding();
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private void updatePadding() {
        int pad = (int) dp(4);
        setPadding(pad, pad + (int) dp(mBulgeSize), pad, pad);
    }

    public void setBulgeSize(int bulgeSize) {
        mBulgeSize = bulgeSize;
        updatePadding();
        invalidate();
    }

    public void setRadiusSize(int radiusSize) {
        mRadiusSize = radiusSize;
        invalidate();
    }

    public void setOffset(int offset) {
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bulge = dp(mBulgeSize);
        float radius = dp(mRadiusSize);
        mPath.reset();
        mPath.addRoundRect(new RectF(0, bulge, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        float tip = Math.min(getWidth() - bulge - radius, Math.max(bulge + radius, getWidth() - dp(mOffset)));
        mPath.moveTo(tip - bulge, bulge);
        mPath.lineTo(tip, 0);
        mPath.lineTo(tip + bulge, bulge);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
        super.onDraw(canvas);
    }
}
