/*
 * Exposes map control as a thin facade. Each SGMapApi method forwards its arguments unchanged to a
 * MapApiImpl built in the constructor from the owning view and context, and returns that object's
 * result as is. Every method except capture first checks the delegate and throws an unchecked
 * SGRuntimeException with the text "mapctrlImpl is null" if it is missing. Overlays move through
 * create, add and remove calls: a create method returns a wrapper such as SGOverPoint, SGOverLine,
 * SGOverFan or SGAnnotationView, and that wrapper is then passed to the matching add and remove
 * methods.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.map.android.maps.api.control.SGMapApi;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.listener.SGMapViewListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.mapview.MapViewHelper;
import com.evrovan.map.mobile.geometry.Bound;

import java.util.ArrayList;

/**
 * 地图控制器<br>
 * 1.主要负责自定义图层（OverLay）的创建、添加、删除等方法<br>
 * 2.各类地图状态（LayerSate）的查询、设置等方法<br>
 */
public class SGMapCtrl implements SGMapApi {
    /**
     * setMapLayer below takes a plain int and forwards it without checks, so this class does not
     * limit callers to these codes.
     */
    public static final int SG_LAYER_VECTOR = 1;//矢量图层，矢量地图
    public static final int SG_LAYER_SATELL = 2;//影像图层，卫星地图
    public static final int SG_LAYER_ECITY = 3;//电子眼图层，卫星地图
    /**
     * Style codes reuse the numbers 1 to 3 that the layer codes use, so a layer code and a style
     * code cannot be told apart by value.
     */
    public static final int SG_MAPSTYLE_DEFAULT = 1;//地图样式:默认风格
    public static final int SG_MAPSTYLE_NIGHT = 2;//地图样式:夜视风格
    public static final int SG_MAPSTYLE_HUD = 3;//地图样式:HUD风格
    /**
     * The delegate is typed as the same SGMapApi interface this class implements, and it is
     * assigned only in the constructor.
     */
    private SGMapApi impl;
    private static int defaultSize = 260;

    /**
     * The constructor is protected. Outside this package and its subclasses, the controller is
     * reached through SGMapView.getMapCtrl, which builds one per view and caches it.
     */
    protected SGMapCtrl(SGMapView mapView, Context context) {
        this.impl = new MapApiImpl(mapView, context);
    }

    @Override
    public void init() {
        // This guard repeats in every method except capture. Because the exception is thrown
        // without a throws clause, it is unchecked and callers are not forced to handle it.
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.init();
    }

    /**
     * SGMapView.destory calls this after the engine view's own teardown, but only if getMapCtrl
     * was ever called on that view.
     */
    @Override
    public void destroy() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.destroy();
    }

    @Override
    public boolean isMapInited() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        // Reports the delegate's state only. No method in this class consults it before
        // forwarding, so calls made before init go straight to the delegate.
        return impl.isMapInited();
    }

    @Override
    public MapViewHelper getC() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getC();
    }

    @Override
    public void setGpsImg(Bitmap bitmap) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsImg(bitmap);
    }

    @Override
    public void setGpsVisibility(boolean isVisible) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsVisibility(isVisible);
    }

    @Override
    public void setGpsDirectionImg(Bitmap bitmap) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsDirectionImg(bitmap);
    }

    @Override
    public void setGpsDirectionVisibility(boolean isVisible) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsDirectionVisibility(isVisible);
    }

    @Override
    public void setGpsDirectionShdowImg(Bitmap bitmap) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsDirectionShdowImg(bitmap);
    }

    @Override
    public void setGpsCircleFillColor(int color) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsCircleFillColor(color);
    }

    /**
     * The duration is an int here, while zoomTo, rotateZTo and moveTo take long durations.
     */
    @Override
    public void moveGpsTo(SGCoordinate point, boolean smooth, int ms) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.moveGpsTo(point, smooth, ms);
    }

    @Override
    public void rotateGps(float angle) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.rotateGps(angle);
    }

    @Override
    public void setGpsAccuracy(int meters) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setGpsAccuracy(meters);
    }

    /**
     * The level is an int, but getLevelByBound and calculateLevel return doubles. A caller feeding
     * one into this must convert it; for example, a computed 14.7 becomes 14 under a plain int
     * cast.
     */
    @Override
    public void zoomTo(int level, boolean smooth, long ms) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.zoomTo(level, smooth, ms);
    }

    /**
     * Forwards the SGBound together with the left, top, right, bottom and maxLevel values
     * unchanged. This class does no checks on them.
     */
    @Override
    public void zoomToBound(SGBound bound, int left, int top, int right, int bottom, int maxLevel, boolean smooth) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.zoomToBound(bound, left, top, right, bottom, maxLevel, smooth);
    }

    /**
     * Takes the engine Bound type, not SGBound. A rectangle obtained from getBound must be
     * converted before it can be used here.
     */
    @Override
    public double getLevelByBound(Bound bound, int bufX, int bufY) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getLevelByBound(bound, bufX, bufY);
    }

    @Override
    public double calculateLevel(double distance, double screenWidth) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.calculateLevel(distance, screenWidth);
    }

    /**
     * Returns an int level, unlike the double levels returned by the two level calculators above.
     */
    @Override
    public int getZoom() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getZoom();
    }

    /**
     * Neither zoomIn nor zoomOut takes an argument; the size of the step is decided entirely by
     * the delegate.
     */
    @Override
    public void zoomIn() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.zoomIn();
    }

    @Override
    public void zoomOut() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.zoomOut();
    }

    /**
     * No ordering between the maximum and minimum levels is enforced in this class. Both values
     * pass straight through.
     */
    @Override
    public void setZoomMax(int maxZoomLevel) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setZoomMax(maxZoomLevel);
    }

    @Override
    public int getZoomMax() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getZoomMax();
    }

    @Override
    public void setZoomMin(int minZoomLevel) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setZoomMin(minZoomLevel);
    }

    @Override
    public int getZoomMin() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getZoomMin();
    }

    /**
     * Forwards the angle, the animation flag, the flag for turning the GPS marker and the duration
     * together in one call.
     */
    @Override
    public void rotateZTo(double rotateZDegree, boolean animation, boolean needReRotateGps, long animationMillSecond) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.rotateZTo(rotateZDegree, animation, needReRotateGps, animationMillSecond);
    }

    @Override
    public void moveTo(double x, double y, double xShift, double yShift, boolean needAnim, long mS) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.moveTo(x, y, xShift, yShift, needAnim, mS);
    }

    @Override
    public void setRateLayoutParam(RelativeLayout.LayoutParams params, boolean useImgNotifyChangeWhenMoved) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setRateLayoutParam(params, useImgNotifyChangeWhenMoved);
    }

    @Override
    public void setRateVisible(boolean isRateVisible) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setRateVisible(isRateVisible);
    }

    /**
     * The axis is passed as a single char and is not validated here.
     */
    @Override
    public void setEnableRotate(char axis, boolean isAvailable) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setEnableRotate(axis, isAvailable);
    }

    @Override
    public void skewMap(boolean useSkew) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.skewMap(useSkew);
    }

    /**
     * None of the size and margin getters below caches anything, so each call reads the delegate
     * afresh.
     */
    @Override
    public int getMapW() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMapW();
    }

    @Override
    public int getMapH() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMapH();
    }

    @Override
    public int getEngineMapWidth() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getEngineMapWidth();
    }

    @Override
    public int getEngineMapHeight() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getEngineMapHeight();
    }

    @Override
    public int getMapContentW() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMapContentW();
    }

    @Override
    public int getMapContentH() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMapContentH();
    }

    @Override
    public int getMarginLeft() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMarginLeft();
    }

    @Override
    public int getMarginTop() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMarginTop();
    }

    @Override
    public int getMarginRight() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMarginRight();
    }

    @Override
    public int getMarginBottom() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMarginBottom();
    }

    /**
     * Each listener kind has an add method and a matching remove method that take the same object.
     * This class keeps no listener list of its own.
     */
    @Override
    public void addGestureListener(SGMapGestureListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addGestureListener(listener);
    }

    @Override
    public void removeGestureListener(SGMapGestureListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeGestureListener(listener);
    }

    @Override
    public void addMapStatusListener(SGMapStatusListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addMapStatusListener(listener);
    }

    @Override
    public void removeMapStatusListener(SGMapStatusListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeMapStatusListener(listener);
    }

    @Override
    public void addMapViewListener(SGMapViewListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addMapViewListener(listener);
    }

    @Override
    public void removeMapViewListener(SGMapViewListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeMapViewListener(listener);
    }

    @Override
    public void addMapCameraListener(SGMapCameraListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addMapCameraListener(listener);
    }

    @Override
    public void removeMapCameraListener(SGMapCameraListener listener) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeMapCameraListener(listener);
    }

    /**
     * Clears listeners only through the delegate, since no listener bookkeeping exists here.
     */
    @Override
    public void removeAllMapListener() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeAllMapListener();
    }

    @Override
    public void setSocialVisible(boolean isVisible) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setSocialVisible(isVisible);
    }

    /**
     * The map position and offsets are doubles here, while createPopWin takes int map coordinates.
     */
    @Override
    public SGOverPoint createOverPoint(double mapX, double mapY, Bitmap bitmap, double xOff, double yOff) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverPoint(mapX, mapY, bitmap, xOff, yOff);
    }

    @Override
    public SGOverLineSeg createOverLineSeg(float[] coords, float width, int color) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverLineSeg(coords, width, color);
    }

    /**
     * This is one of three ways to turn an SGLineString into an SGOverLine. The third overload
     * also passes colors, widths, a level and a focus flag.
     */
    @Override
    public SGOverLine createOverLineWithoutStyle(SGLineString lineString) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverLineWithoutStyle(lineString);
    }

    @Override
    public SGOverLine createOverLine(SGLineString lineString) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverLine(lineString);
    }

    @Override
    public SGOverLine createOverLine(SGLineString lineString, int lineColor, int arrowColor, int lineWidth, int narrowWidth, int level, boolean focus) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverLine(lineString, lineColor, arrowColor, lineWidth, narrowWidth, level, focus);
    }

    /**
     * SGAnnotationView has a package-private constructor, so code outside this package gets popups
     * from here. The result is then passed to addPopwin and removePopwin.
     */
    @Override
    public SGAnnotationView createPopWin(View pop, int mapX, int mapY, float pinXOffsetRate, float pinYOffsetRate, int xOffset, int yOffset) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createPopWin(pop, mapX, mapY, pinXOffsetRate, pinYOffsetRate, xOffset, yOffset);
    }

    /**
     * SGOverFan also has a package-private constructor, so outside callers get their fans through
     * this method.
     */
    @Override
    public SGOverFan createOverFan(float rMeter, float startAngle, float spanAngle) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createOverFan(rMeter, startAngle, spanAngle);
    }

    /**
     * Returns a list of lines built from one traffic result, rather than a single line.
     */
    @Override
    public ArrayList<SGOverLine> createPoiTrafficRouteLine(SGPoiTrafficResult data) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.createPoiTrafficRouteLine(data);
    }

    /**
     * Adding takes a level, while removeOverlay and the other remove overloads take a layer. Both
     * are forwarded untouched.
     */
    @Override
    public void addOverlay(SGOverLay overlay, int level) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addOverlay(overlay, level);
    }

    @Override
    public void addPoint(SGOverPoint overPoint) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addPoint(overPoint);
    }

    /**
     * Three addPoint overloads differ only in the extra ints they forward: none, a level with a
     * screen width, or two offsets with a minimum and maximum level.
     */
    @Override
    public void addPoint(SGOverPoint overPoint, int level, int screenw) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addPoint(overPoint, level, screenw);
    }

    @Override
    public void addPoint(SGOverPoint overPoint, int cx, int cy, int minlevel, int maxlevel) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addPoint(overPoint, cx, cy, minlevel, maxlevel);
    }

    @Override
    public void addLine(SGOverLine overLine) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addLine(overLine);
    }

    @Override
    public void addLine(SGOverLine overLine, int level, int screenw) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addLine(overLine, level, screenw);
    }

    @Override
    public void addPopwin(SGAnnotationView annotationView) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.addPopwin(annotationView);
    }

    @Override
    public void removeOverlay(SGOverLay overlay, int layer) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeOverlay(overlay, layer);
    }

    /**
     * The one-argument removers sit beside overloads that also take a layer, mirroring the add
     * overloads.
     */
    @Override
    public void removePoint(SGOverPoint overPoint) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removePoint(overPoint);
    }

    @Override
    public void removePoint(SGOverPoint overPoint, int layer) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removePoint(overPoint, layer);
    }

    @Override
    public void removeLine(SGOverLine overLine) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeLine(overLine);
    }

    @Override
    public void removeLine(SGOverLine overLine, int layer) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeLine(overLine, layer);
    }

    /**
     * Removes by layer number alone, with no overlay object.
     */
    @Override
    public void removeAllOverLay(int layer) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removeAllOverLay(layer);
    }

    @Override
    public void removePopwin(SGAnnotationView annotationView) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.removePopwin(annotationView);
    }

    /**
     * Returns the same SGBound type that zoomToBound accepts.
     */
    @Override
    public SGBound getBound() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getBound();
    }

    /**
     * Forwards screen-style x and y values and returns an SGCoordinate from the delegate.
     */
    @Override
    public SGCoordinate rayGround(double x, double y) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.rayGround(x, y);
    }

    @Override
    public SGCoordinate getMapScreenCenter() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.getMapScreenCenter();
    }

    @Override
    public void setTrafficVisible(boolean isVisible) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setTrafficVisible(isVisible);
    }

    @Override
    public boolean isTrafficVisible() {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        return impl.isTrafficVisible();
    }

    @Override
    public void setMapLayer(int layer){
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setMapLayer(layer);
    }
    
    @Override
    public void setMapStyle(int style){
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setMapStyle(style);
    }
    
    /**
     * Sets all four margins in one call; the four getMargin methods above read them back from the
     * delegate.
     */
    @Override
    public void setMargin(int left, int top, int right, int bottom) {
        if (impl == null) {
            throw new SGRuntimeException("mapctrlImpl is null");
        }
        impl.setMargin(left, top, right, bottom);
    }

    @Override
    public Bitmap capture() throws InterruptedException{
        // Unlike every other method, this forwards without the null guard, so a missing delegate
        // surfaces as a NullPointerException. The checked InterruptedException must be handled by
        // callers.
        return impl.capture();
    }

}
