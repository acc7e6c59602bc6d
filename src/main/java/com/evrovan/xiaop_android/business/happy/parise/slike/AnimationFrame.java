package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.graphics.Canvas;

import java.util.List;

/**
 * 表示一个动画帧
 */
public interface AnimationFrame {
    /**
     * 是否正在做动画
     * */
    boolean isRunning();

    /**
     * 计算下一帧的值
     * @param time 动画的当前时间
     * */
    List<Element> nextFrame(long time);

    /**
     * 绘制到画布上
     * */
    void draw(Canvas canvas);

    /**
     * 以给定起点准备一个新的动画
     * */
    void prepare(int x, int y, BitmapProvider.Provider provider);

    /**
     * 重置，恢复到原始状态
     * */
    void reset();

    /**
     * 是否只能有一个实例正在做动画
     * */
    boolean onlyOne();

    /**
     * 设置动画终止的监听器
     * */
    void setAnimationEndListener(AnimationEndListener listener);

    /**
     * 动画的类型
     * */
    int getType();

}
