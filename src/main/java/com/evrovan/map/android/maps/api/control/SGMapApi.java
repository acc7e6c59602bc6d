/*
 * Declares the map-view contract: view size and margins, zoom and camera moves, overlay points,
 * lines, fans and pop-up windows, listener registration, GPS marker display, and layer and style
 * switches. Several add and remove methods come in overloads that add a level_min/level_max range,
 * offsets or an int tag. Only signatures appear here, so all behaviour lies in the implementing
 * classes.
 */
package com.evrovan.map.android.maps.api.control;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrovan.map.android.maps.api.SGAnnotationView;
import com.evrovan.map.android.maps.api.SGBound;
import com.evrovan.map.android.maps.api.SGLineString;
import com.evrovan.map.android.maps.api.SGOverFan;
import com.evrovan.map.android.maps.api.SGOverLay;
import com.evrovan.map.android.maps.api.SGOverLine;
import com.evrovan.map.android.maps.api.SGOverLineSeg;
import com.evrovan.map.android.maps.api.SGOverPoint;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.listener.SGMapViewListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoiTrafficResult;
import com.evrovan.map.mapview.MapViewHelper;
import com.evrovan.map.mobile.geometry.Bound;

import java.util.ArrayList;

public interface SGMapApi {

	public int getMapW();

	public int getMapH();

	public void setMargin(int left, int top, int right, int bottom);

	public int getMarginTop();

	public int getMarginBottom();
	
	public int getMarginLeft();

	public int getMarginRight();

	public int getMapContentW();

	public int getMapContentH();

	SGBound getBound();

	int getZoom();
	
	/**
	 * Takes the geometry Bound, not the SGBound returned by getBound, plus a width and height. It
	 * returns a double level, while getZoom returns an int.
	 */
	double getLevelByBound(Bound bound, int w, int h);

	/**
	 * Returns a list, so one traffic result can yield several lines.
	 */
	ArrayList<SGOverLine> createPoiTrafficRouteLine(SGPoiTrafficResult result);

	/**
	 * The pop-up takes its level_min and level_max when it is created, whereas points and lines
	 * can take theirs when they are added.
	 */
	public SGAnnotationView createPopWin(View view, int x, int y, float offh,
			float offv, int level_min, int level_max);

	public void addPopwin(SGAnnotationView annotationView);

	public void removePopwin(SGAnnotationView v);

	public SGOverPoint createOverPoint(double x, double y, Bitmap bm, double offh,
			double offv);

	public void addPoint(SGOverPoint pt);

	/**
	 * The addPoint overloads widen in steps: plain, then with a level range, then with a range
	 * plus int offsets. createOverPoint takes its offsets as double.
	 */
	public void addPoint(SGOverPoint pt, int level_min, int level_max);

	public void addPoint(SGOverPoint pt, int level_min, int level_max, int offh, int offv);

	public void removePoint(SGOverPoint pt);

	/**
	 * Like removeLine, removeOverlay and removeAllOverLay, this overload takes an int tag,
	 * although addPoint has no tag form.
	 */
	public void removePoint(SGOverPoint pt, int tag);

	public SGOverFan createOverFan(float x, float y, float radius);

	public SGOverLine createOverLine(SGLineString line);

	public SGOverLine createOverLineWithoutStyle(SGLineString line);

	public void addLine(SGOverLine line, int level_min, int level_max);

	public void removeLine(SGOverLine line, int tag);

	/**
	 * This is the full form of createOverLine: colour, line style, width, level range and a redraw
	 * flag are all fixed at creation. createOverLineWithoutStyle takes only the geometry.
	 */
	public SGOverLine createOverLine(SGLineString line, int colour, int linestyle,
			int width, int level_min, int level_max, boolean needRedraw);

	/**
	 * Takes a flat float array of coordinates and a float width, unlike the factories that take an
	 * SGLineString.
	 */
	public SGOverLineSeg createOverLineSeg(float[] coord, float width, int color);

	public void addLine(SGOverLine line);

	public void removeLine(SGOverLine line);

	public void removeAllOverLay(int tag);

	public void addOverlay(SGOverLay overlay, int tag);

	public void removeOverlay(SGOverLay overlay, int tag);

	public void addMapViewListener(SGMapViewListener listener);

	public void removeMapViewListener(SGMapViewListener listener);

	public void addMapStatusListener(SGMapStatusListener listener);

	public void removeMapStatusListener(SGMapStatusListener listener);

	public void addMapCameraListener(SGMapCameraListener listener);

	public void removeMapCameraListener(SGMapCameraListener listener);
	
	public void addGestureListener(SGMapGestureListener listener);
	
	public void removeGestureListener(SGMapGestureListener listener);

	public void removeAllMapListener();

	public boolean isTrafficVisible();

	public void setSocialVisible(boolean isVisible);

	public void moveGpsTo(SGCoordinate gpscoodinate, boolean bAnim, int time);

	public void skewMap(boolean skew);

	public void rotateGps(float mapdegree);

	public void setGpsVisibility(boolean bshow);

	public void setGpsDirectionImg(Bitmap bmp);

	
	public void setGpsImg(Bitmap bmp);

	public void setGpsDirectionVisibility(boolean bshow);

	public void zoomIn();

	public void zoomOut();

	public void setGpsDirectionShdowImg(Bitmap bmp);

	public void zoomTo(int level, boolean isAnimating, long time);

	public int getZoomMin();

	public int getZoomMax();

	public void setZoomMax(int max);
	
	public void setZoomMin(int min);
	
	public void moveTo(double x, double y, double zoom, double degree,
			boolean animating, long time);

	public void rotateZTo(double angle, boolean bAnim, boolean bClockWise, long time);

    public void setGpsCircleFillColor(int nFillColor);
	
	/**
	 * Declares InterruptedException, so callers must catch or rethrow it.
	 */
	public Bitmap capture() throws InterruptedException;

	/**
	 * Takes the target size w by h, top and bottom gaps, a maximum level, and a flag for whether
	 * to recenter, all in one call.
	 */
	public void zoomToBound(SGBound bound, int w, int h, int gap_top, int gap_bottom, int maxlevel, boolean bSetCenter);

	public SGCoordinate getMapScreenCenter();

	public double calculateLevel(double mapLayerSizeX, double mapLayerSizeY);

	public void setTrafficVisible(boolean isOn);

	public void setMapLayer(int nlayer);

	public int getEngineMapWidth();

	public int getEngineMapHeight();
	
	/**
	 * Returns the MapViewHelper itself, which gives callers access beyond this interface's own
	 * methods.
	 */
	public MapViewHelper getC();
	
	public SGCoordinate rayGround(double screenX, double screenY);
	
	public void init();

	public void destroy();
	
	public void setGpsAccuracy(int accuracy);

	public void setRateVisible(boolean isVisible);

	public void setMapStyle(int style);
	
	public boolean isMapInited();
	
	public void setRateLayoutParam(RelativeLayout.LayoutParams params, boolean isTextVisible);
	/**
	 * 设置是否可以旋转
	 * @param direction
	 * @param enable
	 */
	public void setEnableRotate(char direction,boolean enable);

}
