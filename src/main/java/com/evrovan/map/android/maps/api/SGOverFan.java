/*
 * Wraps an engine OverFan in the SGOverLay hierarchy so a fan-shaped overlay can be styled through
 * plain setters. Each setter casts the inherited overlay field back to OverFan and forwards its
 * value unchanged.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.mobile.engine.core.OverFan;

/**
 * 扇形覆盖物
 */
public class SGOverFan extends SGOverLay {

    /**
     * The constructor is package-private, so code outside this package gets a fan from
     * createOverFan on the controller instead of building one directly.
     */
    SGOverFan(OverFan overlay) {
        this.overlay = overlay;
    }

    /**
     * The cast assumes the inherited field still holds the OverFan set in the constructor. Any
     * other object there makes every setter throw ClassCastException.
     */
    OverFan getOverFan() {
        return (OverFan)overlay;
    }

    /**
     * 设置扇形半径
     * 
     * @param radius 半径
     */
    public void setRadius(float radius) {
        getOverFan().setRadius(radius);
    }

    /**
     * 设置扇形中心点
     * 
     * @param mapX 中心点x坐标
     * @param mapY 中心点y坐标
     */
    public void setCenter(float mapX, float mapY) {
        getOverFan().setCenter(mapX, mapY);
    }

    /**
     * 设置边缘线颜色
     * 
     * @param edgeColor 颜色值
     */
    public void setEdgeColor(int edgeColor) {
        getOverFan().setEdgeColor(edgeColor);
    }

    /**
     * 设置边缘线宽度
     * 
     * @param edgeWidth 宽度值
     */
    public void setEdgeWidth(int edgeWidth) {
        getOverFan().setEdgeWidth(edgeWidth);
    }

    /**
     * 设置填充颜色
     * 
     * @param argb 颜色值
     */
    public void setFillColor(int argb) {
        getOverFan().setFillColor(argb);
    }

    /**
     * Overrides the SGOverLay display-level setters and routes both through the same cast to the
     * fan.
     */
    @Override
    public void setMaxDisplayLevel(int level) {
        getOverFan().setMaxDisplayLevel(level);
    }

    @Override
    public void setMinDisplayLevel(int level) {
        getOverFan().setMinDisplayLevel(level);
    }

}
