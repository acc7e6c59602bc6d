package com.evrovan.xiaop_android.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.evrovan.xiaop_android.calendar.interf.IDayRenderer;

/**
 * 日期渲染器的基类: 加载格子布局, 按格子大小测量布局后画在日历画布的对应位置
 */
public abstract class DayView extends RelativeLayout implements IDayRenderer {
    protected Day day;
    protected Context context;
    protected int layoutResource;

    public DayView(Context context, int layoutResource) {
        super(context);
        this.context = context;
        this.layoutResource = layoutResource;
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    @Override
    public void refreshContent() {
        int width = day == null || day.cellWidth <= 0 ? getMeasuredWidth() : day.cellWidth;
        int height = day == null || day.cellHeight <= 0 ? getMeasuredHeight() : day.cellHeight;
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void drawDay(Canvas canvas, Day day) {
        this.day = day;
        refreshContent();
        int saved = canvas.save();
        canvas.translate(day.getPosCol() * day.cellWidth, day.getPosRow() * day.cellHeight);
        draw(canvas);
        canvas.restoreToCount(saved);
    }
}
