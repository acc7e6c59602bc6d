/*
 * Wraps an engine Overlay and turns its click events into SDK click events. addListener stores the
 * caller in the inherited listener set and hooks one shared engine listener onto the overlay.
 * removeListener unhooks that engine listener once the set becomes empty. Each engine click goes
 * to dispatch, with the engine coordinate copied into an SGCoordinate. Subclasses must assign
 * overlay before any method here is called, because every call goes straight to it.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.android.maps.ListenerSet;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.Overlay;

/**
 * 图形对象的补充父类
 * @see com.evrovan.map.android.maps.api.SGOverLine
 * @see com.evrovan.map.android.maps.api.SGOverPoint
 */
public class SGOverLay extends ListenerSet<SGOverLay.Listener> {
    /**
     * Assigned by the subclass constructors; every method in this class dereferences it, so it
     * must be set first.
     */
    protected Overlay overlay;

    /**
     * A single instance per wrapper, so hooking and unhooking on the engine overlay always refer
     * to the same object.
     */
    private Overlay.Listener overlayListener = new Overlay.Listener() {
        @Override
        public void onClick(Overlay overLay, final Coordinate coordinate) {
            dispatch(new Trigger<Listener>() {
                @Override
                public void triger(Listener listener) {
                    // With a null engine coordinate, listeners get a default-constructed
                    // SGCoordinate, never null.
                    SGCoordinate sgCoordinate = new SGCoordinate();
                    if (coordinate != null) {
                        sgCoordinate = new SGCoordinate(coordinate.getX(), coordinate.getY());
                    }
                    listener.onClick(SGOverLay.this, sgCoordinate);
                }
            });
        }
    };

    /**
     * 补充监听
     * @param listener
     */
    @Override
    public void addListener(Listener listener) {
        super.addListener(listener);
        // Runs on every add, even when the set already held listeners, so the engine overlay is
        // handed this same listener object each time.
        overlay.addListener(overlayListener);
    }

    /**
     * 移除添加的监听
     * @param listener
     */
    @Override
    public void removeListener(Listener listener) {
        super.removeListener(listener);
        // The engine listener is detached only after the last SDK listener is removed; until then
        // engine clicks keep reaching dispatch.
        if (isEmpty()) {
            overlay.removeListener(overlayListener);
        }

    }

    /**
     * 设置图层序
     * @param order
     */
    public void setOrder(int order) {
        overlay.setOrder(order);
    }

    /**
     * 获取最小级别
     * @see com.evrovan.map.android.maps.api.SGOverLay#setMinDisplayLevel(int)
     * @return 最小级别
     */
    public int getMinDisplayLevel() {
        return overlay.getMinDisplayLevel();
    }

    /**
     * 获取最大级别
     * @see com.evrovan.map.android.maps.api.SGOverLay#setMaxDisplayLevel(int)
     * @return 最大级别
     */
    public int getMaxDisplayLevel() {
        return overlay.getMaxDisplayLevel();
    }

    /**
     * 设置最大级别
     * @param maxDisplayLevel 最大级别
     */
    public void setMaxDisplayLevel(int maxDisplayLevel) {
        overlay.setMaxDisplayLevel(maxDisplayLevel);
    }

    /**
     * 设置最小级别
     * @param minDisplayLevel 最小级别
     */
    public void setMinDisplayLevel(int minDisplayLevel) {
        overlay.setMinDisplayLevel(minDisplayLevel);
    }

    /**
     * 图层对象的点击监听
     */
    public interface Listener {
        /** 点击事件回调方法
         * @param overlay 点击图形对象
         * @param coordinate 点击位置的坐标
         */
        void onClick(SGOverLay overlay, SGCoordinate coordinate);
    }

}
