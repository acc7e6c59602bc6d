/*
 * Line-segment wrapper that edits an engine OverLine's style and coordinate array in place, then
 * passes the same style object back to setStyle after each edit.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.mobile.engine.core.OverLine;

/**
 * 线段
 */
public class SGOverLineSeg extends SGOverLay {

    SGOverLineSeg(OverLine overlay) {
        this.overlay = overlay;
    }

    OverLine getOverLine() {
        return (OverLine) overlay;
    }

    /**
     * 设置颜色
     *
     * @param color
     */
    public void setColor(int color) {
        // Only body[1] takes the color and body[0] keeps its own; the style must have at least two
        // body entries, otherwise this throws ArrayIndexOutOfBoundsException.
        OverLine.Style.Cascade segment = getOverLine().style.body[1];
        if (segment != null) {
            segment.color = color;
        }
        getOverLine().setStyle(getOverLine().style);
    }

    /**
     * 设置粗细
     *
     * @param width
     */
    public void setWidth(int width) {
        OverLine.Style.Cascade segment;
        // Width is written to both body[0] and body[1]; null entries are skipped.
        for (int index = 0; index < 2; ++index) {
            segment = getOverLine().style.body[index];
            if (segment != null) {
                segment.width = width;
            }
        }
        getOverLine().setStyle(getOverLine().style);
    }

    /**
     * 设置坐标
     *
     * @param offset
     * @param x
     * @param y
     */
    public void setCoord(int offset, float x, float y) {
        // coors stores interleaved x,y pairs, so offset 2 writes coors[4] and coors[5].
        getOverLine().coors[offset * 2] = x;
        getOverLine().coors[offset * 2 + 1] = y;
        // The current style object is set again after the coordinate edit.
        getOverLine().setStyle(getOverLine().style);
    }

}
