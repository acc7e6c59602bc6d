package com.evrovan.xiaop_android.calendar.interf;

import android.graphics.Canvas;

import com.evrovan.xiaop_android.calendar.view.Day;

/**
 * 描述：日期渲染器，实现该接口，用于绘制日期
 */

public interface IDayRenderer {
    /**
     * 绘制
     *
     * @param canvas 画布
     * @param day    跟日期有关的字段都封装在了此对象中
     */
    void drawDay(Canvas canvas, Day day);

    /**
     * 用于ViewPager切换时候，回收重载绘制
     *
     * @return 新的渲染器实体
     */
    IDayRenderer copy();

    /**
     * 刷新内容
     */
    void refreshContent();
}
