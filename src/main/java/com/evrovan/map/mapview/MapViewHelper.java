/*
 * Wraps an engine map view, with its controller, camera and GPS marker view, behind calls that
 * move, zoom and rotate the camera, toggle layers, register listeners and style the location
 * marker. The constructor reads the controller, camera and GPS view once, and every later call
 * goes through those held references. Margins from setMargins set the centre pixel that
 * resetRotation and zoomAtLocation fall back to. The orientation flag from the constructor and the
 * last width and height accepted per orientation decide what getMapWidth and getMapHeight report.
 * Fitting a bound runs fitBound, then computeFitZoom, computeBoundScale and computeZoomForScale,
 * and ends in zoomToScale.
 */
package com.evrovan.map.mapview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.map.mapview.callback.MapViewCallback;
import com.evrovan.map.mobile.callback.MapCallback;
import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.utils.CoordinateConverter;
import com.evrovan.map.mobile.utils.DensityUtils;
import com.evrovan.map.mobile.engine.core.Camera;
import com.evrovan.map.mobile.engine.core.Coordinate;
import com.evrovan.map.mobile.engine.core.GpsView;
import com.evrovan.map.mobile.engine.core.MapController;
import com.evrovan.map.mobile.engine.core.MapGesture;
import com.evrovan.map.mobile.engine.core.MapView;
import com.evrovan.map.mobile.engine.core.MapViewStatusChangeListener;
import com.evrovan.map.mobile.engine.core.OverlayLayer;
import com.evrovan.map.mobile.engine.core.Pixel;
import com.evrovan.map.mobile.geometry.Bound;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.location.LocationManager;

import java.util.ArrayList;

public class MapViewHelper {

    /**
     * Mutable shared default for animations. The two final constants below copy its value of 500
     * when the class is initialised, so later writes to this field do not change them.
     */
    public static int animationDuration = 500;
    public final static int defaultDuration = animationDuration;
    public final static int zoomDuration = animationDuration;

    private MapView mapView;
    private MapController mapController;
    private Camera camera;
    private GpsView gpsView;
    private Bitmap pointBitmap;
    private Context context;
    private MapCallback mapCallback;
    private LocationManager locationManager;
    private MapScaleBar scaleBar;

    /**
     * Fixed at construction: true when the configuration orientation agrees with the shape of the
     * display metrics. For example, portrait with 1080x1920, or landscape with 1920x1080. It is
     * false when they disagree or when width equals height.
     */
    private boolean landscape;

    /**
     * Controller, camera and GPS view are fetched here once and used by every later call. A helper
     * therefore stays tied to the engine objects the view held at this moment.
     */
    public MapViewHelper(MapView mapView, Context context) {
        this.mapView = mapView;
        mapController = this.mapView.getController();
        camera = this.mapView.getCamera();
        gpsView = this.mapView.getGpsView();
        pointBitmap = null;
        this.context = context;
        locationManager = LocationManager.getInstance(this.context);

        Resources resources = this.mapView.getResources();
        if (this.mapView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int height = resources.getDisplayMetrics().heightPixels;
            int width = resources.getDisplayMetrics().widthPixels;
            if (width > height) {
                landscape = true;
            } else {
                landscape = false;
            }
        } else {
            int height = resources.getDisplayMetrics().heightPixels;
            int width = resources.getDisplayMetrics().widthPixels;
            if (height > width) {
                landscape = true;
            } else {
                landscape = false;
            }
        }
    }

    public boolean isAvailable() {
        return true;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Nothing happens when the coordinate, narrowed to float, fails LocationInfo.isValidLocation.
     * A negative level is raised to 0 before the move is handed to the controller with the
     * duration and listener.
     */
    public void moveMapTo(Coordinate coord, Pixel screenCoord, boolean isAnimation, long duration, int mapleve, MapController.AnimationListener listener) {
        boolean isValid = LocationInfo.isValidLocation((float)coord.getX(), (float)coord.getY());
        if(isValid){
            if(mapleve < 0) {
                mapleve = 0;
            }
            mapController.moveTo(coord,screenCoord,mapleve,duration,listener);
        }
    }

    /**
     * Only 'x' and 'z' are recognised, and any other character leaves gestures unchanged.
     */
    public void setRotateEnabled(char cmd, boolean flag) {
        switch (cmd) {
            case 'x':
                mapView.getGesture().setEnableRotateX(flag);
                break;
            case 'z':
                mapView.getGesture().setEnableRotateZ(flag);
                break;
        }
    }

    /**
     * Read by resetRotation to choose a tilt of 90 instead of 0.
     */
    private boolean isRotate90() {
        return rotate90;
    }

    private boolean rotate90 = false;

    public void setRotate90(boolean needRotate) {
        rotate90 = needRotate;
    }

    /**
     * Returns whatever the controller reports for the Z rotation request.
     */
    public boolean rotateZAnimated(double degree, Pixel screenCoord, boolean animation, boolean flag, long milliSeconds) {
        return mapController.rotateZTo(degree, screenCoord, animation, flag, milliSeconds);
    }
    private boolean rotateXAnimated(double degree, Pixel screenCoord, boolean animation, long milliSeconds) {
        return mapController.rotateXTo(degree, screenCoord, animation, milliSeconds);
    }

    /**
     * A null anchor falls back to the margin-adjusted center. Tilt goes to 90 only when withRotate
     * and rotate90 are both set, and to 0 otherwise. A negative milliSeconds (skewMap passes -1)
     * animates with animationDuration.
     */
    public void resetRotation(boolean withRotate, Pixel anchor, int milliSeconds) {
        if (anchor == null) {
            anchor = getCenterPixel();
        }
        if (milliSeconds < 0) {
            milliSeconds = animationDuration;
        }
        if (withRotate) {
            if (isRotate90()) {
                rotateXAnimated(90, anchor, true, milliSeconds);
            } else {
                rotateXAnimated(0, anchor, true, milliSeconds);
            }
        } else {
            rotateXAnimated(0, anchor, true, milliSeconds);
        }
    }

    /**
     * After rotating the marker, the point view is shown again, subject to pointViewSuppressed.
     */
    public void rotateGpsView(float mapDirection) {
        gpsView.rotateTo(mapDirection, true, MapViewHelper.animationDuration);
        updatePointView(true);
    }

    public Coordinate screenToGround(Pixel pixel){
        return camera.rayGround(pixel);
    }

    /**
     * One object may implement several of these interfaces, and it is then registered with each
     * matching target. A MapViewCallback counts as accepted but is registered nowhere here. Null
     * is ignored. An object matching none of the types throws, and in that case nothing has been
     * registered.
     */
    public void addListener2(Object listener) {
        if (listener != null) {
            boolean isHandled = false;

            if (listener instanceof MapViewCallback) {
                isHandled = true;
            }
            if (listener instanceof MapView.MapViewListener) {
                mapView.addMapViewListener((MapView.MapViewListener)listener);
                isHandled = true;
            }
            if (listener instanceof MapGesture.IListener) {
                mapView.getGesture().addListener((MapGesture.IListener)listener);
                isHandled = true;
            }
            if (listener instanceof Camera.ICameraListener) {
                camera.addListener((Camera.ICameraListener)listener);
                isHandled = true;
            }
            if (listener instanceof MapViewStatusChangeListener) {
                mapView.addMapStatusChangeListener((MapViewStatusChangeListener)listener);
                isHandled = true;
            }

            if (!isHandled) {
                throw new RuntimeException("bad map listener to add:" + listener.getClass().getName());
            }
        }
    }

    /**
     * Mirrors addListener2: it unregisters from every matching target and throws when no type
     * matches.
     */
    public void removeListener2(Object listener) {
        if (listener != null) {
            boolean isHandled = false;

            if (listener instanceof MapViewCallback) {
                isHandled = true;
            }
            if (listener instanceof MapView.MapViewListener) {
                mapView.removeMapViewListener((MapView.MapViewListener)listener);
                isHandled = true;
            }
            if (listener instanceof MapGesture.IListener) {
                mapView.getGesture().removeListener((MapGesture.IListener)listener);
                isHandled = true;
            }
            if (listener instanceof Camera.ICameraListener) {
                camera.removeListener((Camera.ICameraListener)listener);
                isHandled = true;
            }
            if (listener instanceof MapViewStatusChangeListener) {
                mapView.removeMapStatusChangeListener(((MapViewStatusChangeListener)listener));
                isHandled = true;
            }

            if (!isHandled) {
                throw new RuntimeException("bad map listener to remove:" + listener.getClass().getName());
            }
        }
    }

    public Coordinate getCenter() {
        return mapView.getCamera().getScreenCenter();
    }

    private int cachedWidth = -1;
    /**
     * Any value other than -1 in cachedWidth is returned at once. Otherwise the width is accepted
     * only when the view's shape matches what the landscape flag expects for the current
     * orientation. For example, with the flag true and the configuration landscape, 1920x1080
     * stores landscapeWidth=1920. A later 1080x1920 in the same orientation returns the stored
     * 1920, or the height 1920 if nothing was stored. A missing view is treated as 800x480.
     */
    public int getMapWidth() {
        if (cachedWidth != -1) {
            return cachedWidth;
        }
        int width;
        int height;
        if (mapView == null) {
            width = 800;
            height = 480;
        } else {
            width = mapView.getWidth();
            height = mapView.getHeight();
        }

        // falls back to the view height when no width is cached for this orientation
        int result = height;
        // With the flag false, the expected shapes flip. Portrait then accepts a width larger than
        // the height, so portrait 1920x1080 stores portraitWidth=1920.
        if (landscape) {
            if (isLandscape()) {
                if (width > height) {
                    landscapeWidth = width;
                    result = landscapeWidth;
                } else {
                    if (landscapeWidth > 0) {
                        result = landscapeWidth;
                    }
                }
            } else {
                if (width < height) {
                    portraitWidth = width;
                    result = portraitWidth;
                } else {
                    if (portraitWidth > 0) {
                        result = portraitWidth;
                    }
                }
            }
        } else {
            if (isLandscape()) {
                if (width < height) {
                    landscapeWidth = width;
                    result = landscapeWidth;
                } else {
                    if (landscapeWidth > 0) {
                        result = landscapeWidth;
                    }
                }
            } else {
                if (width > height) {
                    portraitWidth = width;
                    result = portraitWidth;
                } else {
                    if (portraitWidth > 0) {
                        result = portraitWidth;
                    }
                }
            }
        }
        return result;
    }

    public int getViewWidth() {
        return mapView == null ? 0 : mapView.getWidth();
    }

    public int getViewHeight() {
        return mapView == null ? 0 : mapView.getHeight();
    }

    /**
     * Last dimensions accepted per orientation by getMapWidth and getMapHeight. They stay 0 until
     * the view reports a matching shape, and 0 means nothing is stored yet.
     */
    private int portraitWidth;
    private int portraitHeight;
    private int landscapeWidth;
    private int landscapeHeight;

    private int cachedHeight = -1;
    /**
     * Same scheme as getMapWidth, but for height, with the view width as the fallback. For
     * example, with the flag true and the configuration landscape, 1920x1080 stores
     * landscapeHeight=1080. A later 1080x1920 returns 1080, or the width 1080 if nothing was
     * stored. Unlike getMapWidth, there is no fallback for a missing view.
     */
    public int getMapHeight() {
        if (cachedHeight != -1) {
            return cachedHeight;
        }

        int width = mapView.getWidth();
        int height = mapView.getHeight();

        int result;
        if (landscape) {
            if (isLandscape()) {
                if (height < width) {
                    landscapeHeight = height;
                    result = landscapeHeight;
                } else {
                    if (landscapeHeight > 0) {
                        result = landscapeHeight;
                    } else {
                        result = width;
                    }
                }
            } else {
                if (height > width) {
                    portraitHeight = height;
                    result = portraitHeight;
                } else {
                    if (portraitHeight > 0) {
                        result = portraitHeight;
                    } else {
                        result = width;
                    }
                }
            }
        } else {
            if (isLandscape()) {
                if (height > width) {
                    landscapeHeight = height;
                    result = landscapeHeight;
                } else {
                    if (landscapeHeight > 0) {
                        result = landscapeHeight;
                    } else {
                        result = width;
                    }
                }
            } else {
                if (height < width) {
                    portraitHeight = height;
                    result = portraitHeight;
                } else {
                    if (portraitHeight > 0) {
                        result = portraitHeight;
                    } else {
                        result = width;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Reads the current configuration on every call, unlike the landscape field, which is frozen
     * at construction.
     */
    public boolean isLandscape() {
        return mapView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Both of these subtract the margins from setMargins and can go negative when the margins
     * exceed the view size.
     */
    public int getAvailableWidth() {
        return mapView.getWidth() - marginLeft - marginRight;
    }

    public int getAvailableHeight() {
        return mapView.getHeight() - marginTop - marginBottom;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public int getMarginRight() {
        return this.marginRight;
    }

    public int getMarginBottom() {
        return this.marginBottom;
    }

    public void zoomTo(int level, Pixel anchor, boolean animate, long duration, int mapLevel, MapController.AnimationListener listener) {
        zoomToScale(level, anchor, animate, duration, mapLevel, listener);
    }

    /**
     * A mapLevel of 0 or more picks the controller overload that takes the level and listener, and
     * animate is not passed to it. A negative mapLevel picks the overload that takes animate, and
     * the listener is dropped.
     */
    public void zoomToScale(double level, Pixel anchor, boolean animate, long duration, int mapLevel, MapController.AnimationListener listener) {
        if (mapLevel >= 0) {
            mapController.zoomTo(level, anchor, mapLevel, duration, listener);
        } else {
            mapController.zoomTo(level, anchor, animate, duration);
        }
    }

    /**
     * The anchor is the middle of width by height, shifted by left and top. Right and bottom
     * affect only the zoom, which computeFitZoom derives from getMapWidth and getMapHeight rather
     * than from width and height. The zoom is truncated, then capped: 14.7 with max 13 gives 13,
     * and 12.9 gives 12. The -1 level routes through the animate overload, and the duration is 0
     * when animate is false.
     */
    public void fitBound(Bound bound, int width, int height, int left, int top, int right, int bottom, int max, boolean animate) {
        Pixel center = new Pixel((width / 2 + left), (height / 2 + top));
        long duration = animate ? MapViewHelper.animationDuration : 0;
        double actualZoom = computeFitZoom(bound, left, top, right, bottom);
        int intZoom = (int)actualZoom;
        if (intZoom > max) {
            intZoom = max;
        }
        zoomTo(intZoom, center, animate, duration, -1, null);
    }

    /**
     * The zoom is anchored on the GPS position's screen pixel only when pos is non-null and either
     * location scene 1 or 3 is active or the map callback is ready. Otherwise it is anchored on
     * the margin-adjusted centre.
     */
    public void zoomAtLocation(boolean zoomIn, LocationInfo pos) {
        Pixel cursor = getCenterPixel();
        if (isInLocationScene() || isMapCallbackReady()) {
            if (pos != null) {
                Coordinate location = pos.getLocation();
                cursor = coordinateToScreen(new Coordinate(location.getX(), location.getY()));
            }
        } else {
            cursor = getCenterPixel();
        }

        if (zoomIn) {
            mapController.zoomIn(cursor, true, MapViewHelper.animationDuration);
        } else {
            mapController.zoomOut(cursor, true, MapViewHelper.animationDuration);
        }
    }

    /**
     * Builds a visibility mask from the bits in layers. Bit 1 follows the isLayerEnabled base
     * rule, bits 2, 4, 8 and 16 are copied, and 32 only suppresses bit 1. So layers=4 gives 5,
     * layers=2 gives 2, and layers=32 gives 0.
     */
    public void updateLayers(int layers) {
        int extensionLayer = 1;
        if (!isLayerEnabled(1, layers)) {
            extensionLayer = 0;
        }
        if (isLayerEnabled(2, layers)) {
            extensionLayer |= 2;
        }
        if (isLayerEnabled(4, layers)) {
            extensionLayer |= 4;
        }
        if (isLayerEnabled(8, layers)) {
            extensionLayer |= 8;
        }
        if (isLayerEnabled(16, layers)) {
            extensionLayer |= 16;
        }

        // UnsatisfiedLinkError comes from failed native linkage. Here it is printed and swallowed,
        // so the visible layers stay as they were.
        try {
            mapView.setLayerVisable(extensionLayer, true);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean isLayerEnabled(int layer, int layers) {
        // the base layer is on unless one of the layers 2, 16 or 32 is on
        if (layer == 1) {
            return !isLayerEnabled(2, layers) && !isLayerEnabled(16, layers) && !isLayerEnabled(32, layers);
        }

        // Tests for any overlap, so a multi-bit layer value such as 6 counts as enabled when
        // layers holds just 2.
        return (layers & layer) != 0;
    }

    public void setLayerVisible(int layer, boolean visible) {
        mapView.setLayerVisable(layer, visible);
    }

    public boolean isLayerVisible(int layer) {
        return mapView.isLayerVisable(layer);
    }

    public void setTrafficVisible(boolean visible) {
        mapView.setTrafficEventVisible(visible);
    }

    /**
     * A null bound yields 0. Otherwise the padding is taken off the reported map size before the
     * scale is computed.
     */
    public double computeFitZoom(Bound bound, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        double actualZoom = 0;

        if (bound != null) {
            actualZoom = computeBoundScale(bound, getMapWidth() - paddingLeft - paddingRight, getMapHeight() -  paddingTop - paddingBottom);
        }

        return actualZoom;
    }

    /**
     * Spans are taken as absolute values, so a bound with min and max swapped still works. The
     * smaller of the two axis zooms wins, so both axes fit. For example, zoomX 12.3 and zoomY 11.8
     * give 11.8.
     */
    public double computeBoundScale(Bound bound, int adjustedWidth, int adjustedHeight) {
        double actualZoom = 0;

        float deltaX = Math.abs(bound.getMaxX() - bound.getMinX());
        float deltaY = Math.abs(bound.getMaxY() - bound.getMinY());
        double zoomX = computeZoomForScale(deltaX, adjustedWidth);
        double zoomY = computeZoomForScale(deltaY , adjustedHeight);
        actualZoom = Math.min(zoomX, zoomY);

        return actualZoom;
    }

    // get screen point from geo point
    public Pixel coordinateToScreen(Coordinate coordinate) {
        // Returns null when there is no camera.
        return camera == null ? null :  camera.rayScreen(coordinate);
    }

    private boolean enabled = false;

    private int placeholderValue = 0;
    private int lastSkyHeight = -1;


    /**
     * getScreenBound uses this value as a pixel row, the top edge of the ground area below the
     * sky.
     */
    public int getSkyBoxHeight2()
    {
        return mapView.getCamera().getSkyBoxHeight();
    }


    /**
     * Sets the accuracy circle radius and shows the point view again, subject to
     * pointViewSuppressed.
     */
    public void setCircleRadius(float meter) {
        gpsView.setCircleRediosGeo(meter);
        updatePointView(true);
    }

    /**
     * Only position and duration reach gpsView.moveTo, and the animation flag is not passed on.
     */
    public void moveToCoordinate(Coordinate position, boolean animation, int duration) {
        gpsView.moveTo(position, duration);
    }

    /**
     * Projects the four corners of the ground area onto the ground. The top edge starts at the sky
     * height, so the sky is left out. The bound is the axis-aligned min and max of those points,
     * which covers the tilted or rotated footprint. Width and height come from getMapWidth and
     * getMapHeight, not from the raw view size.
     */
    public Bound getScreenBound() {
        Bound bound = new Bound();
        int mapWidth = getMapWidth();
        int mapHeight = getMapHeight();

        int skyHeight = getSkyBoxHeight2();
        ArrayList<Coordinate> groundCoords = new ArrayList<Coordinate>();
        groundCoords.add(screenToGround(new Pixel(0, skyHeight)));
        groundCoords.add(screenToGround(new Pixel(mapWidth, skyHeight)));
        groundCoords.add(screenToGround(new Pixel(mapWidth, mapHeight)));
        groundCoords.add(screenToGround(new Pixel(0, mapHeight)));

        // The first corner seeds all four extremes, so the zero initial values never leak into the
        // bound.
        boolean first = true;
        float minX = 0;
        float maxX = 0;
        float minY = 0;
        float maxY = 0;

        for (Coordinate coord : groundCoords) {
            float x = (float)coord.getX();
            float y = (float)coord.getY();
            if (first) {
                first = false;
                minX = x;
                maxX = x;
                minY = y;
                maxY = y;
            } else {
                if (x < minX) {
                    minX = x;
                }
                if (y < minY) {
                    minY = y;
                }
                if (x > maxX) {
                    maxX = x;
                }
                if (y > maxY) {
                    maxY = y;
                }
            }
        }
        bound.setMinX(minX);
        bound.setMaxX(maxX);
        bound.setMinY(minY);
        bound.setMaxY(maxY);
        return bound;
    }

    /**
     * The engine zoom is truncated toward zero. For example, 15.9 reports 15.
     */
    public int getZoom() {
        return (int)mapView.getZoom();
    }

    public void setMaxZoom(int zoomMax) {
        camera.setZoomMax(zoomMax);
    }

    public int getMaxZoom() {
        return (int)camera.getZoomMax();
    }

    public void setMinZoom(int zoomMin) {
        camera.setZoomMin(zoomMin);
    }

    public int getMinZoom() {
        return (int)camera.getZoomMin();
    }

    /**
     * Both branches take 8dp off the caller's bottomMargin, changing the passed params object. The
     * result goes to the helper's own scale bar when one is set, otherwise to the engine's.
     */
    public void updateScaleBarLayout(RelativeLayout.LayoutParams params, boolean dockLeft) {
        if (scaleBar != null) {
            params.bottomMargin -= DensityUtils.dipToPx(context, 8f);
            scaleBar.setLogoLayoutParam(params, dockLeft);
        } else {
            params.bottomMargin -= DensityUtils.dipToPx(context, 8f);
            mapView.setScaleBarLayoutParam(params, dockLeft);
        }
    }

    /**
     * Hiding uses GONE, so the scale bar gives up its layout space instead of leaving a gap.
     */
    public void setScaleBarVisible(boolean visible) {
        if (scaleBar != null) {
            scaleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            mapView.getUISettings().getScaleBar().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setMapSize(int width, int height) {
        mapView.setSize(width, height);
    }

    /**
     * When true, updatePointView keeps the point view hidden whatever it is asked.
     */
    boolean pointViewSuppressed = false;

    public boolean isPointViewSuppressed() {
        return pointViewSuppressed;
    }

    /**
     * Hiding also zeroes the accuracy circle, so it stays at zero after a later show until
     * setCircleRadius sets it again. Suppression hides the point but leaves the circle when
     * visiable is true.
     */
    public void updatePointView(boolean visiable) {
        if (isPointViewSuppressed()) {
            gpsView.setPointViewVisable(false);
        } else {
            gpsView.setPointViewVisable(visiable);
        }

        if (!visiable) {
            gpsView.setCircleRediosGeo(0d);
        }
    }

    public void setCircleColor(int color){
        gpsView.setCircleFillColor(color);
    }

    /**
     * Bitmaps are compared by identity, so passing the same object again does nothing. Null is
     * stored but the engine keeps its current image. A failed native link is printed only in debug
     * mode, and running out of memory is swallowed.
     */
    public void setPointBitmap(Bitmap bitmap) {
        if (bitmap != pointBitmap) {
            this.pointBitmap = bitmap;
            if (this.pointBitmap != null) {
                try {
                    gpsView.setPointView(pointBitmap);
                } catch (UnsatisfiedLinkError e) {
                    if (Global.debugMode) {
                        e.printStackTrace();
                    }
                } catch (OutOfMemoryError e) {

                }
            }
        }
    }

    private boolean directionLocked = false;
    private boolean spareFlag = false;
    /**
     * Showing always goes through. Hiding is refused, with no change, while directionLocked is set
     * or the location scene is 1 or 3. Otherwise the indicator arc radius is reset to 0 before the
     * direction view is hidden.
     */
    public void setDirectionVisible(boolean visiable) {
        if (!visiable) {
            if (!directionLocked && getLocationScene() != 3 && getLocationScene() != 1) {
                setIndicatorRadius(0);
            } else {
                return;
            }
        }
        gpsView.setDirectionViewVisable(visiable);
    }

    public void setDirectionBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            gpsView.setDirectionView(bitmap);
        }
    }

    public void setIndicatorRadius(float meter) {
        gpsView.setIndicatorArcRadius(meter);
    }

    /**
     * Both branches pass the argument through unchanged, so null clears the shadow.
     */
    public void setDirectionShadow(Bitmap bitmap) {
        if (bitmap != null) {
            gpsView.setDirectionViewShadow(bitmap);
        } else {
            gpsView.setDirectionViewShadow(null);
        }
    }

    /**
     * Halves with integer division before converting to double, so odd sizes round down. For
     * example, width 1081 with no margins gives x=540.0, and width 1080 with marginLeft 100 gives
     * 100+490=590.0.
     */
    public Pixel getCenterPixel() {
        int availableWidth = mapView.getWidth() - marginLeft - marginRight;
        int availableHeight = mapView.getHeight() - marginTop - marginBottom;
        double x = marginLeft + availableWidth / 2;
        double y = marginTop + availableHeight / 2;
        return new Pixel(x, y);
    }

    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;

    /**
     * No checks are made. The values feed getCenterPixel and getAvailableWidth/Height, and through
     * getCenterPixel the defaults of resetRotation and zoomAtLocation.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginRight = right;
        this.marginBottom = bottom;
    }

    public static double computeLinearValue(double pixels, double geo, double startCoordValue, double endCoordValue) {
        return CoordinateConverter.distance(pixels, geo, startCoordValue, endCoordValue);
    }

    /**
     * Needed geo-per-pixel is meter/screen. The zoom is max + log2(pixelScale/needed), then
     * clamped to the min and max zoom. For example, pixelScale 0.5, meter 4000, screen 1000 and
     * max 20 give needed 4, log2(0.125) = -3, and zoom 17. A screen of 0 makes the log negative
     * infinity, which clamps to the min. A meter of 0 clamps to the max.
     */
    public double computeZoomForScale(double meter, double screen) {
        double pixelScale = camera.getPixelGeoWidthForLevel(getMaxZoom());
        double forZoomScale = meter / screen;
        double actualZoom = Math.log(pixelScale / forZoomScale) / Math.log(2) + getMaxZoom() ;
        actualZoom = Math.max(getMinZoom(),actualZoom);
        actualZoom = Math.min(getMaxZoom(), actualZoom);
        return actualZoom;
    }

    /**
     * When false, setBuildingVisible leaves building visibility as it is.
     */
    boolean buildingVisibleAllowed = true;

    public void setBuildingVisible(boolean visable) {
        if (buildingVisibleAllowed) {
            mapView.setBuildingVisible(visable);
        }
    }

    public void setClearColor(int color) {
        mapView.setMapClearColor(color);
    }

    public void setFuzzyBarColor(int color) {
        mapView.setFuzzyBarColor(color);
    }
    public void setGridColor(int color) {
        mapView.setGridColor(color);
    }

    public void setGeoStyleSource(String style) {
        mapView.setGeoStyleDataSource(style);
    }

    public void setSkyImage2(Bitmap skyImage){
        mapView.getUISettings().setSkyImage(skyImage);
    }

    public OverlayLayer getOverlayLayer() {
        return mapView.getOverlayLayer();
    }

    /**
     * Returns 0 when there is no location manager, which matches neither scene 1 nor 3.
     */
    private int getLocationScene() {
        return locationManager != null ? locationManager.getCurrentLocationScene() : 0;
    }

    private boolean isInLocationScene() {
        int scene = getLocationScene();
        return scene == 1
                || scene == 3;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Returns false when no callback is set.
     */
    public boolean isMapCallbackReady() {
        return mapCallback != null ? mapCallback.isReady() : false;
    }

    /**
     * Passes on any InterruptedException from the engine capture.
     */
    public Bitmap captureMap() throws InterruptedException {
        return mapView.capture();
    }
}
