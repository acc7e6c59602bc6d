package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * <pre>
 *  描述：扫描框的一个角（L 形），开口方向由它在父布局中的位置决定
 * </pre>
 */
public class CornerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cornerWidth;

    public CornerView(Context context) {
        this(context, null);
    }

    public CornerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        cornerWidth = (int) (3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setCornerColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setCornerWidth(int pxValue) {
        cornerWidth = pxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        boolean left = true;
        boolean top = true;
        if (getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) getParent();
            left = getLeft() + w / 2 < parent.getWidth() / 2;
            top = getTop() + h / 2 < parent.getHeight() / 2;
        }
        float x = left ? 0 : w - cornerWidth;
        float y = top ? 0 : h - cornerWidth;
        canvas.drawRect(0, y, w, y + cornerWidth, paint);
        canvas.drawRect(x, 0, x + cornerWidth, h, paint);
    }
}
