/*
 * Implements SGMapApi as a facade: map and camera calls go to a MapViewHelper built around the
 * given SGMapView, and overlay add and remove calls go to that view's OverlayLayer by numeric
 * layer ID. The constructor attaches the shared MapViewOverLay singleton to the helper, and that
 * singleton later builds every engine line created here. destroy releases the singleton and clears
 * the ListenerDispatcher. init registers MapInitListener, which enables the view once the engine
 * reports it is initialized, and posts a GpsImageLoader to LocationThread. The create methods only
 * build engine overlays wrapped in SG objects; they reach the map only when passed to the add
 * methods, which default to layer 9 for points and layer 5 for lines.
 */
package com.evrovan.map.android.maps.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.map.android.maps.ListenerDispatcher;
import com.evrovan.map.android.maps.api.control.SGMapApi;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.listener.SGMapViewListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.android.maps.bootstrap.MapService;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.android.maps.poitraffic.PoiTrafficOverlayFactory;
import com.evrovan.map.android.maps.style.MapStyleManager;
import com.evrovan.map.mapview.ArrowBitmaps;
import com.evrovan.map.mapview.MapViewHelper;
import com.evrovan.map.mapview.MapViewOverLay;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.utils.DensityUtils;
import com.evrovan.map.mobile.engine.core.AnnotationView;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.OverFan;
import com.evrovan.map.mobile.engine.core.OverLine;
import com.evrovan.map.mobile.engine.core.OverLine.Style;
import com.evrovan.map.mobile.engine.core.OverLine.Style.Cascade;
import com.evrovan.map.mobile.engine.core.OverPoint;
import com.evrovan.map.mobile.engine.core.OverlayLayer;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.engine.utils.ViewUtils;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.geometry.LineString;
import com.evrovan.map.mobile.location.inner.LocationThread;
import com.evrovan.map.mobile.mapsdk.protocol.poitraffic.PoiTrafficInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapApiImpl implements SGMapApi {
    /**
     * Package-visible so GpsImageLoader and MapInitListener can reach the helper directly; nearly
     * every map operation in this class delegates to it.
     */
    MapViewHelper mapView;
    /**
     * Taken from the SGMapView at construction; every add and remove method targets this object,
     * some with a null check and others inside a try/catch.
     */
    private OverlayLayer overlayLayer;
    /**
     * Holds the listeners registered through the add and remove listener methods; both destroy and
     * removeAllMapListener empty it.
     */
    private ListenerDispatcher listenerHub;
    //注意这里这是准备拿来添加数据的Context
    private Context context;

    /**
     * Order matters: the helper is created first because both the MapViewOverLay attach and the
     * ListenerDispatcher receive it, and either would get null if the lines were reordered.
     */
    protected MapApiImpl(SGMapView view, Context context) {
        this.mapView = new MapViewHelper(view, context);
        MapViewOverLay.getInstance().attach(context, mapView);
        this.overlayLayer = view.getOverlayLayer();
        this.context = context;
        this.listenerHub = new ListenerDispatcher(this.mapView);
    }

    @Override
    public void init() {
        // The listener enables the view only after the engine reports initialization finished, and
        // the sky image is loaded by a task posted to LocationThread instead of inline.
        MapInitListener mapViewListener = new MapInitListener(this);
        mapView.addListener2(mapViewListener);
        LocationThread.post(new GpsImageLoader(this));
    }

    @Override
    public void destroy() {
        // Releases the MapViewOverLay singleton that the constructor attached, then drops every
        // listener held by the dispatcher.
        MapViewOverLay.getInstance().release();
        listenerHub.clearListeners();
    }

    @Override
    public boolean isMapInited() {
        return mapView.isAvailable();
    }

    @Override
    public MapViewHelper getC() {
        return mapView;
    }

    @Override
    public void setGpsImg(Bitmap bit) {
        mapView.setPointBitmap(bit);
    }

    @Override
    public void setGpsVisibility(boolean bVisibility) {
        mapView.updatePointView(bVisibility);
    }

    @Override
    public void setGpsDirectionImg(Bitmap bit) {
        mapView.setDirectionBitmap(bit);
    }

    @Override
    public void setGpsDirectionVisibility(boolean bVisibility) {
        mapView.setDirectionVisible(bVisibility);
    }

    @Override
    public void setGpsDirectionShdowImg(Bitmap bit) {
        mapView.setDirectionShadow(bit);
    }

    @Override
    public void setGpsCircleFillColor(int color) {
        mapView.setCircleColor(color);
    }

    @Override
    public void moveGpsTo(SGCoordinate coor, boolean animation, int angle) {
        // Converts the API coordinate to an engine Coordinate and passes the animation flag and
        // angle through unchanged.
        mapView.moveToCoordinate(new Coordinate(coor.getX(), coor.getY()),
                animation, angle);
    }

    @Override
    public void rotateGps(float angle) {
        mapView.rotateGpsView(angle);
    }

    /**
     * 修改精度圆半径
     *
     * @param radius
     */
    @Override
    public void setGpsAccuracy(int radius) {
        mapView.setCircleRadius(radius);
    }

    /**
     * 以当前屏幕中心为缩放中心，缩放到指定层级fLevel
     */
    @Override
    public void zoomTo(int fLevel, boolean withAnim, long duration) {
        // The current screen-center pixel is read at call time and used as the zoom anchor,
        // matching the javadoc; the trailing -1 and null are the same values moveTo passes.
        Pixel centPixel = mapView.getCenterPixel();
        mapView.zoomTo(fLevel, centPixel, withAnim, duration, -1, null);
    }

    @Override
    public void zoomToBound(SGBound bound, int left, int top, int right,int bottom, int offset, boolean animated) {
        // Copies the API bound into an engine Bound in min-x, min-y, max-x, max-y order; the two
        // zeros passed to fitBound sit between the four margins and the offset.
        Bound factBound = new Bound(bound.getMinX(), bound.getMinY(),bound.getMaxX(), bound.getMaxY());
        mapView.fitBound(factBound, left, top, right, bottom, 0, 0, offset, animated);
    }

    @Override
    public double getLevelByBound(Bound bound, int w, int h) {
        return mapView.computeBoundScale(bound, w, h);
    }

    @Override
    public double calculateLevel(double screenDis, double realDis) {
        return mapView.computeZoomForScale(screenDis, realDis);
    }

    /**
     * 获取当前级别
     */
    @Override
    public int getZoom() {
        return mapView.getZoom();
    }

    @Override
    public void zoomIn() {
        // The boolean selects direction, true here and false in zoomOut, and the null location is
        // passed straight to the helper.
        mapView.zoomAtLocation(true, null);
    }

    @Override
    public void zoomOut() {
        mapView.zoomAtLocation(false, null);
    }

    @Override
    public void setZoomMax(int maxLevel) {
        mapView.setMaxZoom(maxLevel);
    }

    @Override
    public int getZoomMax() {
        return mapView.getMaxZoom();
    }

    @Override
    public void setZoomMin(int minLevel) {
        mapView.setMinZoom(minLevel);
    }

    @Override
    public int getZoomMin() {
        return mapView.getMinZoom();
    }

    /**
     * 旋转到指定角度
     *
     * @param angle
     * @param toPole
     * @param animation  是否动画值
     * @param durationMs 动画时长
     */
    @Override
    public void rotateZTo(double angle, boolean toPole, boolean animation,
                          long durationMs) {
        // Rotation pivots on the screen-center pixel read now, so a pan in progress changes the
        // pivot between calls.
        Pixel centPixel = mapView.getCenterPixel();
        mapView.rotateZAnimated(angle, centPixel, toPole, animation, durationMs);
    }

    /**
     * 移至某点
     *
     * @param x
     * @param y
     * @param animation 是否动画值
     * @param durationMs 动画时长
     */
    @Override
    public void moveTo(double x, double y, double px, double py,
                       boolean animation, long durationMs) {
        // The target coordinate (x, y) is paired with the screen Pixel (px, py); the trailing -1
        // and null match zoomTo.
        Pixel pixel = new Pixel(px, py);
        mapView.moveMapTo(new Coordinate(x, y), pixel, animation, durationMs,
                -1, null);
    }

    @Override
    // 设置比例尺期望显示的布局参数
    public void setRateLayoutParam(RelativeLayout.LayoutParams lp, boolean reset) {
        mapView.updateScaleBarLayout(lp, reset);

    }

    @Override
    public void setRateVisible(boolean flag) {
        mapView.setScaleBarVisible(flag);

    }

    @Override
    public void setEnableRotate(char direction, boolean enable) {
        mapView.setRotateEnabled(direction, enable);
    }

    /**
     * @param flag true代表地图侧翻
     */
    @Override
    public void skewMap(boolean flag) {
        // The flag is stored first and then resetRotation is called with the same flag, so both
        // steps act on the new skew state; null and -1 are passed through.
        mapView.setRotate90(flag);
        mapView.resetRotation(flag, null, -1);
    }

    /**
     * 获取地图宽度
     */
    @Override
    public int getMapW() {
        // getMapW reads the helper's map width, while getEngineMapWidth below reads its view
        // width; the helper keeps these as separate values.
        return this.mapView.getMapWidth();
    }

    @Override
    public int getEngineMapWidth() {
        return this.mapView.getViewWidth();
    }

    @Override
    public int getEngineMapHeight() {
        return this.mapView.getViewHeight();
    }

    /**
     * 获取地图高度
     */
    @Override
    public int getMapH() {
        return this.mapView.getMapHeight();
    }

    /**
     * 出去marign之后的地图容器的宽度
     */
    @Override
    public int getMapContentW() {
        // Width left after the margins given to setMargin; the matching height comes from
        // getMapContentH.
        return this.mapView.getAvailableWidth();
    }

    /**
     * 出去marign之后的容器的高度
     */
    @Override
    public int getMapContentH() {
        return this.mapView.getAvailableHeight();
    }

    @Override
    public int getMarginLeft() {
        return this.mapView.getMarginLeft();
    }

    @Override
    public int getMarginTop() {
        return this.mapView.getMarginTop();
    }

    @Override
    public int getMarginRight() {
        return this.mapView.getMarginRight();
    }

    @Override
    public int getMarginBottom() {
        return this.mapView.getMarginBottom();
    }

    // 添加手势相关的事件
    @Override
    public void addGestureListener(SGMapGestureListener listener) {
        // Each add and remove listener pair forwards to the dispatcher that was built on the same
        // helper in the constructor.
        listenerHub.addGestureListener(listener);
    }

    @Override
    public void removeGestureListener(SGMapGestureListener listener) {
        listenerHub.removeGestureListener(listener);
    }

    @Override
    public void addMapStatusListener(SGMapStatusListener listener) {
        listenerHub.addStatusListener(listener);
    }

    @Override
    public void removeMapStatusListener(SGMapStatusListener listener) {
        listenerHub.removeStatusListener(listener);
    }

    @Override
    public void addMapViewListener(SGMapViewListener listener) {
        listenerHub.addViewListener(listener);
    }

    @Override
    public void removeMapViewListener(SGMapViewListener listener) {
        listenerHub.removeViewListener(listener);
    }

    @Override
    public void addMapCameraListener(SGMapCameraListener listener) {
        listenerHub.addCameraListener(listener);
    }

    @Override
    public void removeMapCameraListener(SGMapCameraListener listener) {
        listenerHub.removeCameraListener(listener);
    }

    @Override
    public void removeAllMapListener() {
        listenerHub.clearListeners();
    }

    @Override
    public void setSocialVisible(boolean bool) {
        // Goes through the helper's setTrafficVisible, a different path from this class's
        // setTrafficVisible, which switches layer 8 directly.
        mapView.setTrafficVisible(bool);
    }

    /**
     * 加点
     */
    @Override
    public SGOverPoint createOverPoint(double x, double y, Bitmap bmp, double anchorX, double anchorY) {
        // The same Coordinate instance is both the point's position and its attach object, and
        // (anchorX, anchorY) is passed as the anchor Pixel. The point is only created; addPoint
        // puts it on a layer.
        Coordinate coordinate = new Coordinate();
        coordinate.setX(x);
        coordinate.setY(y);
        OverPoint point = new OverPoint(coordinate, new Pixel(anchorX, anchorY), bmp, null);//(锚点)
        point.setAttachObject(coordinate);
        SGOverPoint oppoint = new SGOverPoint(point);
        return oppoint;
    }

    /**
     * 两点之间的线段
     */
    @Override
    public SGOverLineSeg createOverLineSeg(float[] pair, float width, int color) {
        SGOverLineSeg oline = null;
        OverLine line = null;
        // Needs at least four floats, one x,y pair per end; null or shorter input returns null. An
        // odd trailing value is ignored, e.g. five floats give two coordinates and pair[4] is
        // dropped.
        if (pair != null && pair.length >= 4) {
            List<com.evrovan.map.mobile.geometry.Coordinate> list = new ArrayList<com.evrovan.map.mobile.geometry.Coordinate>(pair.length / 2);
            for (int i = 0; i < pair.length - 1; i += 2) {
                list.add(new com.evrovan.map.mobile.geometry.Coordinate(pair[i], pair[i + 1]));
            }
            try {
                // One zero level per coordinate, so the level list is always the same length as
                // the point list.
                ArrayList<Integer> arrayList = new ArrayList<Integer>();
                int count = list.size();
                for (int i = 0; i < count; i++) {
                    arrayList.add(0);
                }
                line = MapViewOverLay.getInstance().createOverLine(LineString.createFromList(list), arrayList);
                // Two cascades drawn bottom to top: a border of color 0, which is fully
                // transparent as an Android ARGB int, under a body in the given color. Both widths
                // are truncated to int, e.g. 4.7 becomes 4.
                Style.Cascade lineBorder = new Style.Cascade();
                lineBorder.color = 0;
                lineBorder.width = (int) width;

                Style.Cascade lineColor = new Style.Cascade();
                lineColor.color = color;
                lineColor.width = (int) width;

                Style style = new Style();
                style.body = new Style.Cascade[]{lineBorder, lineColor};
                line.setStyle(style);
            } catch (OutOfMemoryError error) {
                if (Global.debugMode) {
                    error.printStackTrace();
                }
            }
            oline = new SGOverLineSeg(line);
        }

        return oline;
    }

    /**
     * 线
     */
    @Override
    public SGOverLine createOverLineWithoutStyle(SGLineString sgLineString) {
        OverLine line = null;
        try {
            // A null string or null point list returns null. Coordinates are narrowed to float,
            // and levels are copied as given, so the two lists may differ in length.
            if (sgLineString == null || sgLineString.getPoints() == null) {
                return null;
            }
            ArrayList<com.evrovan.map.mobile.geometry.Coordinate> list = new ArrayList<com.evrovan.map.mobile.geometry.Coordinate>();
            ArrayList<Integer> level = new ArrayList<Integer>();
            List<SGCoordinate> wktpoints = sgLineString.getPoints();
            if (wktpoints != null) {
                for (int i = 0, j = wktpoints.size(); i < j; i++) {
                    SGCoordinate mapCoor = wktpoints.get(i);
                    com.evrovan.map.mobile.geometry.Coordinate o = new com.evrovan.map.mobile.geometry.Coordinate((float) mapCoor.getX(), (float) mapCoor.getY());
                    list.add(o);
                }
            }
            List<Integer> levels = sgLineString.getLevels();
            if (levels != null) {
                for (int i = 0, j = levels.size(); i < j; i++) {
                    Integer lev = levels.get(i);
                    level.add(lev);
                }
            }
            // No style is set, unlike the createOverLine overloads below, so the line is drawn
            // with whatever default the engine line has.
            line = MapViewOverLay.getInstance().createOverLine(LineString.createFromList(list), level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during conversion or creation is printed and gives null, as does a null
        // line from MapViewOverLay.
        return line == null ? null : new SGOverLine(line);
    }

    /**
     * 以默认样式创建线对象
     *
     * @param lineStr
     */
    @Override
    public SGOverLine createOverLine(SGLineString lineStr) {
        OverLine line = null;
        try {
            if (lineStr == null || lineStr.getPoints() == null) {
                return null;
            }
            ArrayList<com.evrovan.map.mobile.geometry.Coordinate> list = new ArrayList<com.evrovan.map.mobile.geometry.Coordinate>();
            ArrayList<Integer> level = new ArrayList<Integer>();
            List<SGCoordinate> wktpoints = lineStr.getPoints();
            if (wktpoints != null) {
                for (int i = 0, j = wktpoints.size(); i < j; i++) {
                    SGCoordinate mapCoor = wktpoints.get(i);
                    com.evrovan.map.mobile.geometry.Coordinate o = new com.evrovan.map.mobile.geometry.Coordinate((float) mapCoor.getX(), (float) mapCoor.getY());
                    list.add(o);
                }
            }
            List<Integer> levels = lineStr.getLevels();
            if (levels != null) {
                for (int i = 0, j = levels.size(); i < j; i++) {
                    Integer lev = levels.get(i);
                    level.add(lev);
                }
            }
            line = MapViewOverLay.getInstance().createOverLine(LineString.createFromList(list), level);
            if (line != null) {
                // Fixed default colors with a border 5 dip wide, converted to pixels, and a body 2
                // pixels narrower than that. The second and third colors are equal, so createStyle
                // gives a single-color body and no arrow.
                line.setStyle(createStyle(-15628585, -15759617, -15759617, DensityUtils.dipToPx(context, 5.0f), DensityUtils.dipToPx(context, 5.0f) - 2, false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line == null ? null : new SGOverLine(line);
    }

    /**
     * 创建线对象
     *
     * @param lineStr
     * @param borderColor
     * @param centerColor
     * @param borderWidth
     * @param lineWidth
     * @param isArrow
     */
    @Override
    public SGOverLine createOverLine(SGLineString lineStr, int borderColor, int lineColor, int centerColor, int borderWidth, int lineWidth,
                                     boolean isArrow) {
        OverLine line = null;
        try {
            if (lineStr == null || lineStr.getPoints() == null) {
                return null;
            }
            ArrayList<com.evrovan.map.mobile.geometry.Coordinate> list = new ArrayList<com.evrovan.map.mobile.geometry.Coordinate>();
            ArrayList<Integer> level = new ArrayList<Integer>();
            List<SGCoordinate> wktpoints = lineStr.getPoints();
            if (wktpoints != null) {
                for (int i = 0, j = wktpoints.size(); i < j; i++) {
                    SGCoordinate mapCoor = wktpoints.get(i);
                    com.evrovan.map.mobile.geometry.Coordinate o = new com.evrovan.map.mobile.geometry.Coordinate((float) mapCoor.getX(), (float) mapCoor.getY());
                    list.add(o);
                }
            }
            List<Integer> levels = lineStr.getLevels();
            if (levels != null) {
                for (int i = 0, j = levels.size(); i < j; i++) {
                    Integer lev = levels.get(i);
                    level.add(lev);
                }
            }
            line = MapViewOverLay.getInstance().createOverLine(LineString.createFromList(list), level);
            if (line != null) {
                // Styling happens only when the engine returned a line; centerColor becomes
                // createStyle's arrowColor, and whether it equals lineColor decides between a
                // solid and a gradient body.
                line.setStyle(createStyle(borderColor, lineColor, centerColor, borderWidth, lineWidth, isArrow));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line == null ? null : new SGOverLine(line);
    }

    /**
     * 创建气泡
     */
    @Override
    public SGAnnotationView createPopWin(View popView, int x, int y, float dx,
                                         float dy, int seat, int action) {
        // The annotation is built on the helper's underlying map view and show is called at once
        // with the given offsets, seat and action; addPopwin attaches it to the overlay layer.
        AnnotationView view = new AnnotationView(this.mapView.getMapView(), context);
        view.show(popView, x, y, dx, dy, seat, action);
        SGAnnotationView av = new SGAnnotationView(view);
        return av;
    }

    /**
     * 创建扇形覆盖物
     */
    @Override
    public SGOverFan createOverFan(float x, float y, float radius) {
        // Only sets the center and radius; like the other create methods, nothing is added to a
        // layer here.
        OverFan fan = new OverFan();
        fan.setCenter(x, y);
        fan.setRadius(radius);
        SGOverFan sgFan = new SGOverFan(fan);
        return sgFan;
    }

    @Override
    public ArrayList<SGOverLine> createPoiTrafficRouteLine(SGPoiTrafficResult poiTrafficResult) {
        ArrayList<SGOverLine> trafficLines = null;

        // A null result returns null rather than an empty list.
        if (poiTrafficResult == null) {
            return null;
        }

        List<PoiTrafficInfo> poiTrafficInfos = poiTrafficResult.getTrafficInfos();
        int infoSize = poiTrafficInfos.size();
        ArrayList<OverLine> outTraffics = new ArrayList<OverLine>();

        // Each non-null info may yield several lines from the factory, and all are flattened in
        // order; e.g. two infos giving 2 and 3 lines produce 5 SGOverLines. None are added to a
        // layer.
        for (int i = 0; i < infoSize; i++) {
            PoiTrafficInfo info = poiTrafficInfos.get(i);
            if (info != null) {
                List<OverLine> lines = PoiTrafficOverlayFactory.getInstance().buildOverLines(info);
                if (lines != null) {
                    outTraffics.addAll(lines);
                }
            }
        }

        int outSize = outTraffics.size();
        trafficLines = new ArrayList<SGOverLine>(outSize);

        for (int j = 0; j < outSize; j++) {
            OverLine curOutTraffic = outTraffics.get(j);
            trafficLines.add(new SGOverLine(curOutTraffic));
        }

        return trafficLines;
    }

    /**
     * 往图层里面添加对象。
     *
     * @param overLay
     * @param layerID
     */
    @Override
    public void addOverlay(SGOverLay overLay, int layerID) {
        // Any exception from the layer is printed and swallowed, so the caller gets no signal that
        // the add failed.
        if (overLay == null || overLay.overlay == null) {
            return;
        }
        try {
            overlayLayer.addOverlay(layerID, overLay.overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 往默认点图层里面添加点
    @Override
    public void addPoint(SGOverPoint point) {
        if (point == null || point.getOverPoint() == null) {
            return;
        }
        try {
            // The order is the current count in layer 9, so each later point gets a higher order
            // value; e.g. with 3 points present the new one gets order 3.
            int size = overlayLayer.getOverlaySize(9);
            OverPoint overPoint = point.getOverPoint();
            overPoint.setOrder(size);
            overlayLayer.addOverlay(9, overPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 往指定图层里面按z轴顺序添加点
    @Override
    public void addPoint(SGOverPoint point, int layerID, int zIndex) {
        if (point == null || point.getOverPoint() == null) {
            return;
        }
        try {
            OverPoint overPoint = point.getOverPoint();
            // The given zIndex replaces any order set on the point earlier.
            overPoint.setOrder(zIndex);
            overlayLayer.addOverlay(layerID, overPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 往指定图层里面按z轴顺序和显示级别添加点
    @Override
    public void addPoint(SGOverPoint point, int layerID, int zIndex,
                         int minDisplayLevel, int maxDisplayLevel) {
        if (point == null || point.getOverPoint() == null) {
            return;
        }
        try {
            OverPoint overPoint = point.getOverPoint();
            overPoint.setOrder(zIndex);
            // Both display levels are stored on the point before it is added, so the layer
            // receives it with its limits already set.
            overPoint.setMaxDisplayLevel(maxDisplayLevel);
            overPoint.setMinDisplayLevel(minDisplayLevel);
            overlayLayer.addOverlay(layerID, overPoint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 往默认线图层里面添加线
    @Override
    public void addLine(SGOverLine line) {
        if (line == null || line.getOverLine() == null) {
            return;
        }
        // Unlike addPoint, a null layer is checked rather than caught; the order is the current
        // count of layer 5, the same scheme addPoint uses for layer 9.
        if (overlayLayer != null) {
            int size = overlayLayer.getOverlaySize(5);
            OverLine overLine = line.getOverLine();
            overLine.setOrder(size);
            overlayLayer.addOverlay(5, overLine);
        }
    }

    @Override
    public void addLine(SGOverLine line, int layerID, int zIndex) {
        if (line == null || line.getOverLine() == null) {
            return;
        }
        OverLine overLine = line.getOverLine();
        overLine.setOrder(zIndex);
        if (overlayLayer != null) {
            overlayLayer.addOverlay(layerID, overLine);
        }
    }

    @Override
    public void addPopwin(SGAnnotationView popView) {
        if (overlayLayer != null) {
            // Every popup goes to annotation layer 100 of the overlay layer, whatever the view is.
            overlayLayer.addAnnotationView(100, popView.getAnnotationView());
        }
    }

    /**
     * 移除Overlay
     *
     * @param layerID
     * @param overLay
     */
    @Override
    public void removeOverlay(SGOverLay overLay, int layerID) {
        if (overLay == null || overLay.overlay == null) {
            return;
        }
        try {
            overlayLayer.removeOverlay(layerID, overLay.overlay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从默认点图层移除点
    @Override
    public void removePoint(SGOverPoint point) {
        if (point == null || point.getOverPoint() == null) {
            return;
        }
        try {
            // Removes from layer 9, the same layer addPoint(SGOverPoint) adds to, so points added
            // elsewhere need the layer-ID overload.
            overlayLayer.removeOverlay(9, point.getOverPoint());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从指定图层移除点
    @Override
    public void removePoint(SGOverPoint point, int layerID) {
        if (point == null || point.getOverPoint() == null) {
            return;
        }
        try {
            overlayLayer.removeOverlay(layerID, point.getOverPoint());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 从默认线图层移除线
    @Override
    public void removeLine(SGOverLine line) {
        if (line == null || line.getOverLine() == null) {
            return;
        }
        try {
            // Exceptions here are dropped without printing, unlike the point removal methods.
            overlayLayer.removeOverlay(5, line.getOverLine());
        } catch (Exception e) {
        }
    }

    // 从指定图层移除线
    @Override
    public void removeLine(SGOverLine line, int layerID) {
        if (line == null || line.getOverLine() == null) {
            return;
        }
        try {
            overlayLayer.removeOverlay(layerID, line.getOverLine());
        } catch (Exception e) {
        }
    }

    @Override
    public void removeAllOverLay(int layerID) {
        if (overlayLayer != null) {
            // Clears every overlay in the given layer at once, whether it holds points, lines or
            // anything else.
            overlayLayer.removeOverlays(layerID);
        }
    }

    // 移除气泡
    @Override
    public void removePopwin(SGAnnotationView popView) {
        if (popView == null) {
            return;
        }
        // Only hides the annotation view; nothing is removed from layer 100 here.
        popView.getAnnotationView().hide();
    }

    // ---------------- 下面是获取地图相关的东西 -------------------
    /**
     * 获取地图当前视野范围 实际地理位置
     */
    @Override
    public SGBound getBound() {
        // The helper's screen bound is converted to an API SGBound by ModelConverter.
        return ModelConverter.toSGBound(mapView.getScreenBound());
    }


    @Override
    public SGCoordinate rayGround(double x, double y) {
        SGCoordinate coor;
        Pixel src = new Pixel(x, y);
        // Projects the screen pixel (x, y) to a ground coordinate through the helper and copies it
        // into a new API coordinate.
        Coordinate cf = mapView.screenToGround(src);
        coor = new SGCoordinate(cf.getX(), cf.getY());
        return coor;
    }

    @Override
    public SGCoordinate getMapScreenCenter() {
        SGCoordinate coor;
        Coordinate c = mapView.getCenter();
        coor = new SGCoordinate(c.getX(), c.getY());
        return coor;
    }

    // 是否显示实时路况信息
    @Override
    public void setTrafficVisible(boolean bl) {
        // Layer 8 is the one setMapLayer preserves when it rebuilds the layer mask.
        mapView.setLayerVisible(8, bl);
    }

    @Override
    public boolean isTrafficVisible() {
        return mapView.isLayerVisible(8);
    }

    @Override
    public void setMapLayer(int mapType) {
        // Builds a layer bit mask: 8 is kept if that layer is visible, then mapType 1, 2 or 3 adds
        // 1, 2|4 or 0x10. Any other type leaves only the kept bit; e.g. layer 8 on and mapType 2
        // gives 8|2|4 = 14, layer 8 off and mapType 5 gives 0.
        int flag = 0;
        // 保留当前的路况图层
        if (mapView.isLayerVisible(8)) {
            flag = 8;
        }
        if (mapType == 1) {
            flag |= 1;
        } else if (mapType == 2) {
            flag |= (2 | 4);
        } else if (mapType == 3) {
            flag |= 0x10;
        }
        mapView.updateLayers(flag);
    }

    @Override
    public void setMapStyle(int styleId) {
        // Style 1 uses the sky resource and the native style path; styles 2 and 3 use the night
        // sky and a style file found by name. Any other ID changes nothing.
        if (styleId == 1) {
            Bitmap bmpTemp = null;
            try {
                bmpTemp = BitmapFactory.decodeResource(MapService.getInstance()
                        .getResources(), R.drawable.sky);
                if (bmpTemp != null) {
                    this.mapView.setSkyImage2(bmpTemp);
                }
            } catch (OutOfMemoryError e) {
            }
            this.mapView.setGeoStyleSource(MapStyleManager.getNativeStylePath(this.context));
            this.mapView.setClearColor(Color.WHITE);
            this.mapView.setGridColor(Color.BLACK);
            this.mapView.setFuzzyBarColor(Color.WHITE);
            this.mapView.setBuildingVisible(false);
        } else if (styleId == 2) {
            Bitmap bmpTemp = null;
            try {
                bmpTemp = BitmapFactory.decodeResource(MapService.getInstance()
                        .getResources(), R.drawable.sky_night);
                if (bmpTemp != null) {
                    this.mapView.setSkyImage2(bmpTemp);
                }
            } catch (OutOfMemoryError e) {
            }
            // If no sg_night file is found, the previous style source stays active while the
            // colors and building visibility still change.
            File cloudFile = MapStyleManager.findStyleFile("sg_night");
            if (cloudFile != null)
                this.mapView.setGeoStyleSource(cloudFile.getAbsolutePath());
            this.mapView.setClearColor(Color.BLACK);
            this.mapView.setGridColor(Color.TRANSPARENT);
            this.mapView.setFuzzyBarColor(Color.BLACK);
            this.mapView.setBuildingVisible(true);
        } else if (styleId == 3) {
            Bitmap bmpTemp = null;
            try {
                bmpTemp = BitmapFactory.decodeResource(MapService.getInstance()
                        .getResources(), R.drawable.sky_night);
                if (bmpTemp != null) {
                    this.mapView.setSkyImage2(bmpTemp);
                }
            } catch (OutOfMemoryError e) {
            }
            // Same as style 2 except for the clw_HUD style file and hidden buildings; a missing
            // file also leaves the old style source in place.
            File cloudFile = MapStyleManager.findStyleFile("clw_HUD");
            if (cloudFile != null)
                this.mapView.setGeoStyleSource(cloudFile.getAbsolutePath());
            this.mapView.setClearColor(Color.BLACK);
            this.mapView.setGridColor(Color.TRANSPARENT);
            this.mapView.setFuzzyBarColor(Color.BLACK);
            this.mapView.setBuildingVisible(false);
        }
    }

    @Override
    public void setMargin(int left, int top, int right, int bottom) {
        this.mapView.setMargins(left, top, right, bottom);
    }

    /**
     * The body is one solid color when lineColor equals arrowColor; otherwise it is a three-stop
     * gradient lineColor, arrowColor, lineColor at 0, 0.5 and 1.
     */
    private Style createStyle(int borderColor, int lineColor, int arrowColor, int borderWidth, int lineWidth, boolean showArrow) {
        Cascade lineBorder = new Cascade();
        lineBorder.color = borderColor;
        lineBorder.width = borderWidth;
        Cascade lineBody = new Cascade();
        int[] colors;
        float[] poses;
        if (lineColor == arrowColor) {
            colors = new int[]{lineColor};
            poses = new float[]{1.0f};
        } else {
            colors = new int[]{lineColor, arrowColor, lineColor};
            poses = new float[]{0.0f, 0.5f, 1.0f};
        }
        lineBody.colors = colors;
        // The body's single color is set to white alongside the colors and stops.
        lineBody.color = Color.WHITE;
        lineBody.poses = poses;
        lineBody.width = lineWidth;
        lineBody.cap = Cascade.CAP_BUTT;

        Style style = new Style();
        //设置的顺序是从下往上，也就是说style.body中的最后一个在图层的最上面。
        style.body = new Cascade[]{lineBorder, lineBody};
        // With showArrow, a third cascade goes on top: a white arrow bitmap sized from 32 and 8
        // through ViewUtils.getPixel, with a width of 9 from the same conversion.
        if (showArrow) {
            Cascade arrow = new Cascade();
            arrow.image = ArrowBitmaps.createArrowBitmap(context,
                    ViewUtils.getPixel(context, 32.0f),
                    ViewUtils.getPixel(context, 8.0f), Color.parseColor("#FFFFFF"));
            arrow.color = Color.WHITE;
            arrow.width = ViewUtils.getPixel(context, 9.0f);
            style.body = new Cascade[]{lineBorder, lineBody, arrow};
        }

        return style;
    }

    @Override
    public Bitmap capture() throws InterruptedException {
        // Returns the helper's capture and propagates its InterruptedException to the caller.
        return mapView.captureMap();
    }
}
