/*
 * Custom view that draws one long line along a chosen edge plus evenly spaced perpendicular
 * separators, the two end ones included. The constructor reads colour, stroke width, direction,
 * side and separator count from XML attributes into a single Paint, onMeasure caches the size, and
 * onDraw picks the vertical or horizontal routine; the setters update the Paint and redraw.
 */
package com.evrovan.eid.qrcode.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import cn.bertsir.zbar.R;

/**
 * <pre>
 *  描述：边框分割线
 * </pre>
 */
public class BorderLineView extends View {

    private int lineColor = getResources().getColor(R.color.common_color);//颜色
    private int lineStrokeWidth = 1;//画笔线粗
    private int lineSeparatorNum = 7;//画几条分割线
    private boolean isVertical = false;//画竖线
    private boolean isLineMin = true;//两边或者上下边分割 贴着屏幕两边或者上下的线为true

    private int width = 0;
    private int height = 0;
    private Paint paint;

    public BorderLineView(Context context) {
        this(context, null);
    }

    public BorderLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BorderLineView);
        lineColor = array.getColor(R.styleable.BorderLineView_line_color, getResources().getColor(R.color.common_color));
        // If the attribute is absent the stroke is 10 pixels, overriding the field default of 1.
        lineStrokeWidth = (int) array.getDimension(R.styleable.BorderLineView_line_stroke_width, 10.0f);
        isVertical = array.getBoolean(R.styleable.BorderLineView_line_vertical, false);
        isLineMin = array.getBoolean(R.styleable.BorderLineView_line_min, true);
        lineSeparatorNum = array.getInt(R.styleable.BorderLineView_line_separator_num, 7);
        array.recycle();

        // The clamp keeps num = lineSeparatorNum - 2 non-negative in the draw routines, so both
        // end separators are always drawn and num + 1 is never zero.
        if (lineSeparatorNum < 2) {
            lineSeparatorNum = 2;
        }

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(lineStrokeWidth);
        paint.setColor(lineColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for the draw routines; both stay 0 until the first measure pass.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isVertical) {
            drawVertical(canvas);
        } else {
            drawHorizontal(canvas);
        }
    }

    /**
     * isLineMin puts the long line at x = 0, otherwise at x = width. Then lineSeparatorNum
     * horizontal lines split the height into lineSeparatorNum - 1 equal bands: with the default 7
     * and height 600, num = 5, perHeight = 100 and lines fall at y = 0, 100, ..., 600.
     */
    private void drawVertical(Canvas canvas) {
        //左侧或右侧
        int startX = isLineMin ? 0 : width;
        canvas.drawLine(startX, 0, startX, height, paint);

        //中间
        int num = lineSeparatorNum - 2;
        float perHeight = height * 1.0f / (num + 1);
        //上顶近屏幕边缘
        canvas.drawLine(0, 0, width, 0, paint);
        //中间分割线
        for (int i = 0; i < num; i++) {
            float nowHeight = perHeight * (i + 1);
            canvas.drawLine(0, nowHeight, width, nowHeight, paint);
        }
        //底部近屏幕边缘
        canvas.drawLine(0, height, width, height, paint);
    }

    /**
     * Mirror of drawVertical with the axes swapped: the long line sits at y = 0 or y = height and
     * vertical separators divide the width; with 2 separators only the x = 0 and x = width lines
     * are drawn.
     */
    private void drawHorizontal(Canvas canvas) {
        //顶部或底部
        int startY = isLineMin ? 0 : height;
        canvas.drawLine(0, startY, width, startY, paint);

        //中间
        int num = lineSeparatorNum - 2;
        float perWidth = width * 1.0f / (num + 1);
        //左侧靠近屏幕边缘
        canvas.drawLine(0, 0, 0, height, paint);
        //中间分割线
        for (int i = 0; i < num; i++) {
            float nowWidth = perWidth * (i + 1);
            canvas.drawLine(nowWidth, 0, nowWidth, height, paint);
        }
        //右侧靠近屏幕边缘
        canvas.drawLine(width, 0, width, height, paint);
    }

    /**
     * The Paint must be changed as well because onDraw reads only the Paint; invalidate schedules
     * the redraw.
     */
    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        paint.setColor(lineColor);
        invalidate();
    }


    public void setLineStrokeWidth(int lineStrokeWidth) {
        this.lineStrokeWidth = lineStrokeWidth;
        paint.setStrokeWidth(lineStrokeWidth);
        invalidate();
    }

}
