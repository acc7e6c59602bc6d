/*
 * Point overlay wrapper that forwards the image, position, draw order and anchor to an engine
 * OverPoint. Instances are built only inside this package from an existing OverPoint, which also
 * backs the inherited click and display-level methods.
 */
package com.evrovan.map.android.maps.api;

import android.graphics.Bitmap;

import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.OverPoint;
import com.evrovan.map.mobile.engine.core.Pixel;

/**
 * 点实例
 */
public class SGOverPoint extends SGOverLay {
    OverPoint getOverPoint() {
        return (OverPoint) overlay;
    }

    SGOverPoint(OverPoint overlay) {
        this.overlay = overlay;
    }

    /**
     * 设置点图
     *
     * @param bitmap
     */
    public void setPointBitmap(Bitmap bitmap) {
        // Passes null as the engine call's second argument.
        getOverPoint().setPointBitmap(bitmap, null);
    }

    /**
     * 获取点图
     *
     * @return 点图对应的bitmap对象
     */
    public Bitmap getPointBitmap() {
        return getOverPoint().getPointBitmap();
    }

    /**
     * 设置点位置
     *
     * @param coordinate 设置的位置点
     */
    public void setCoordinate(SGCoordinate coordinate) {
        // Copies x and y into a new engine Coordinate; a null argument throws NullPointerException
        // here.
        getOverPoint().setCoordinate(new Coordinate(coordinate.getX(), coordinate.getY()));
    }

    /**
     * 设置图层序
     * @param order
     */
    @Override
    public void setOrder(int order) {
        // Reaches the same engine object as the base method, through the OverPoint cast.
        getOverPoint().setOrder(order);
    }

    /**
     * 获取图层序
     */
    public int getOrder() {
        return getOverPoint().getOrder();
    }

    /**
     * 设置锚点
     * @param anchor
     */
    public void setAnchor(Pixel anchor) {
        getOverPoint().setAnchor(anchor);
    }
}
