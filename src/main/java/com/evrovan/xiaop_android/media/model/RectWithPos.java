/*
 * Pairs an adapter position with a RectF, as a plain public-field holder.
 */
package com.evrovan.xiaop_android.media.model;

import android.graphics.RectF;

/**
 * RectF 与 Adapter Position 的绑定
 */

public class RectWithPos{
    public int positon;
    public RectF rectF;

    public RectWithPos(int positon,RectF rectF){
        this.positon = positon;
        this.rectF = rectF;
    }

}
