/*
 * Contract for one animated sprite: evaluate computes its state from start point and time, and the
 * getters expose position, bitmap, alpha and rotation.
 */
package com.evrovan.xiaop_android.business.happy.parise.slike;

import android.graphics.Bitmap;

public interface Element {

    /**
     * 计算状态
     * */
    void evaluate(int x, int y, double time);

    int getX();

    int getY();

    Bitmap getBitmap();

    float getAlpha();

    double getRotate();
}
