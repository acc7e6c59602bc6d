/*
 * Drives animated camera changes of a map view through native calls keyed by the view's mapViewId,
 * and passes native completion callbacks on to Java listeners. Each zoom, move or rotate request
 * stores its listener in a field for that kind of animation, then starts the native animation. The
 * matching onNative...Finish callback notifies that listener and clears it. The boolean overloads
 * use Linear easing, no listener, and a time interval of 0 when animation is false. State queries
 * and occupy calls go straight to native with the view's id.
 */
package com.evrovan.map.mobile.engine.core;

public class MapController {
	private MapView mapView = null;

	/**
	 * These values are passed unchanged as the aniType argument of the native animation calls;
	 * DEFALUT_SPEED and Linear share the value 0.
	 */
	public static interface AnimationType {
		public final static int DEFALUT_SPEED = 0;
		public final static int Linear = 0;
		public final static int InQuard = 1;
		public final static int OutQuard = 2;
		public final static int InOutQuard = 3;
		public final static int OutInQuard = 4;
		public final static int InCubic = 5;
		public final static int OutCubic = 6;
		public final static int InOutCubic = 7;
		public final static int OutInCuibic = 8;
	}
	
	/**
	 * Each animation kind holds one pending listener. A new request of the same kind overwrites
	 * it, so the earlier listener is never notified. zoomIn, zoomOut and zoomTo all share
	 * zoomToListener.
	 */
	private AnimationListener moveToListener = null;
	private AnimationListener zoomToListener = null;
	private AnimationListener rotateZToListener = null;
	private AnimationListener rotateXToListener = null;
	
	/**
	 * Package-private, so only code in this package creates controllers. The guards below allow
	 * mapView to be null.
	 */
	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public boolean zoomOut(final Pixel center, final boolean animation, final long timeInterval) {
		return zoomOut(center, AnimationType.Linear, animation ? timeInterval : 0, null);
	}
	
	public boolean zoomOut(final Pixel center, final int type, final long timeInterval, AnimationListener listener) {
		// The listener is stored before the guard, so a request that fails and returns false still
		// replaces whatever listener was pending.
		zoomToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			// The target is one whole layer below the current one, rounded: layer 5.4 gives 4.4,
			// which rounds to 4. A fractional layer therefore snaps to an integer.
			long zoom = Math.round(mapView.getCamera().getCurrentLayer() - 1.0);
			// center must not be null, because its x and y are read directly.
			return MapController.nativeZoomToAnimation(mapView.mapViewId, zoom, center.x, center.y, type, timeInterval);
		}
		
		return false;
	}
	
	/**
	 * The success flag is ignored, so the listener is notified whether or not the animation
	 * completed. Clearing it afterwards makes a repeated callback do nothing.
	 */
	public void onNativeZoomToFinish(boolean success) {
		if (zoomToListener != null) {
			zoomToListener.notifyAnimationFinished();
			zoomToListener = null;
		}
	}

	public boolean zoomIn(final Pixel center, final boolean animation, final long timeInterval) {
		return zoomIn(center, AnimationType.Linear, animation ? timeInterval : 0, null);
	}
	
	/**
	 * use type /timeInterval for animation
	 * @param center
	 * @param type
	 * @param timeInterval
	 * @param listener 
	 * @return
	 */
	public boolean zoomIn(final Pixel center, final int type, final long timeInterval, AnimationListener listener) {
		zoomToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			// One layer up, rounded: layer 5.4 gives 6.4, which rounds to 6.
			long zoom = Math.round(mapView.getCamera().getCurrentLayer() + 1.0);
			return MapController.nativeZoomToAnimation(mapView.mapViewId, zoom, center.x, center.y, type, timeInterval);
		}
		
		return false;
	}
	
	public boolean zoomTo(final double level, final Pixel center, final boolean animation, final long timeInterval) {
		return zoomTo(level, center, AnimationType.Linear, animation ? timeInterval : 0, null);
	}
	
	/**
	 * use type /timeInterval for animation
	 * @param level
	 * @param center
	 * @param type
	 * @param timeInterval
	 * @param listener
	 * @return
	 */
	public boolean zoomTo(final double level, final Pixel center, final int type, final long timeInterval, AnimationListener listener) {
		zoomToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			// Unlike zoomIn and zoomOut, the requested level is passed through without rounding.
			return MapController.nativeZoomToAnimation(mapView.mapViewId, level, center.x, center.y, type, timeInterval);
		}
		
		return false;
	}
	
	/**
	 * Use AnimationType.Linear for animation
	 * @param position
	 * @param screenPos
	 * @param animation
	 * @param timeInterval
	 */
	
	public boolean moveTo(final Coordinate position, final Pixel screenPos, final boolean animation, final long timeInterval) {
		return moveTo(position, screenPos, AnimationType.Linear, animation ? timeInterval : 0, null);
	}

	/**
	 * use type /timeInterval for animation
	 * @param position
	 * @param screenPos
	 * @param type
	 * @param timeInterval
	 * @param listener
	 * @return
	 */
	public boolean moveTo(final Coordinate position, final Pixel screenPos, final int type, final long timeInterval, AnimationListener listener) {
		moveToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			// Sends all three coordinate components, plus the screen point the position should
			// land on.
			return MapController.nativeMoveToAnimation(mapView.mapViewId, position.getX(), position.getY(), position.getZ(), screenPos.getX(), screenPos.getY(), type, timeInterval);
		}
		
		return false;
	}
	
	public void onNativeMoveToFinish(boolean success) {
		if (moveToListener != null) {
			moveToListener.notifyAnimationFinished();
			moveToListener = null;
		}
	}
	
	/**
	 * Slide completions are accepted but do nothing; there is no slide listener.
	 */
	public void onNativeSlideFinish() {}
	
	/**
	 * Use AnimationType.Linear for animation
	 * @param degree
	 * @param screenPos
	 * @param animation
	 * @param timeInterval
	 */
	public boolean rotateZTo(final double degree, final Pixel screenPos, final boolean animation, final boolean clockWise, final long timeInterval) {
		// The guard is checked here and again in the overload. When it fails here,
		// rotateZToListener is left untouched, whereas the full overload would have set it to
		// null.
		if (null != mapView && 0 != mapView.mapViewId) {
			// In the full overload clockWise comes before type, unlike the order of this method's
			// parameters.
			return rotateZTo(degree, screenPos, clockWise, AnimationType.Linear, animation ? timeInterval : 0, null);
		}
		
		return false;
	}
	
	/**
	 * use type /timeInterval for animation
	 * @param degree
	 * @param screenPos
	 * @param type
	 * @param timeInterval
	 * @param listener
	 * @return
	 */
	public boolean rotateZTo(final double degree, final Pixel screenPos, final boolean clockWise, final int type, final long timeInterval, AnimationListener listener) {
		rotateZToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			return MapController.nativeRotateZToAnimation(mapView.mapViewId, degree, screenPos.x, screenPos.y, clockWise, type, timeInterval);
		}
		
		return false;
	}
	
	/**
	 * Same pattern as zoom: the success flag is ignored, and the listener is cleared after
	 * notifying.
	 */
	public void onNativeRotateZToFinish(boolean success) {
		if (rotateZToListener != null) {
			rotateZToListener.notifyAnimationFinished();
			rotateZToListener = null;
		}
	}
	
	/**
	 * Use AnimationType.Linear for animation
	 * @param degree
	 * @param screenPos
	 * @param animation
	 * @param timeInterval
	 */
	public boolean rotateXTo(final double degree, final Pixel screenPos, final boolean animation, final long timeInterval) {
		// As with rotateZTo, a failed guard here leaves rotateXToListener unchanged.
		if (null != mapView && 0 != mapView.mapViewId) {
			return rotateXTo(degree, screenPos, AnimationType.Linear, animation ? timeInterval : 0, null);
		}
		
		return false;
	}
	
	/**
	 * use type /timeInterval for animation
	 * @param degree
	 * @param screenPos
	 * @param type
	 * @param timeInterval
	 * @param listener
	 * @return
	 */
	public boolean rotateXTo(final double degree, final Pixel screenPos, final int type, final long timeInterval, AnimationListener listener) {
		rotateXToListener = listener;
		if (null != mapView && 0 != mapView.mapViewId) {
			return MapController.nativeRotateXToAnimation(mapView.mapViewId, degree, screenPos.x, screenPos.y, type, timeInterval);
		}
		
		return false;
	}
	
	/**
	 * Static; it passes 0 to pause the native default timer, and resumeDefaultTimer passes 1.
	 * Neither is tied to a map view id.
	 */
	public static void pauseDefaultTimer() {
		nativeConfigDeafultTimer(0);
	}
	
	public static void resumeDefaultTimer() {
		nativeConfigDeafultTimer(1);
	}
	
	public void onNativeRotateXToFinish(boolean success) {
		if (rotateXToListener != null) {
			rotateXToListener.notifyAnimationFinished();
			rotateXToListener = null;
		}
	}
	
	/**
	 * The begin, changing and end events are forwarded to the view. They are dropped silently when
	 * there is no view.
	 */
	public void onNativeAnimationBegin() {
		if (mapView != null) {
			mapView.onNativeAnimationBegin();
		}
	}
	
	public void onNativeCameraPostionChanging() {
		if (mapView != null) {
			mapView.onNativeCameraPostionChanging();
		}
	}
	
	public void onNativeAnimationEnd() {
		if (mapView != null) {
		    mapView.onNativeAnimationEnd();
		}
	}
	
	/**
	 * These queries do not check mapView, so calling them without a view throws
	 * NullPointerException. An id of 0 is passed to native as is.
	 */
	public boolean isAnimating() {
	    return nativeIsAnimating(mapView.mapViewId);
	}
	
	public boolean isMoving() {
	    return nativeIsMoving(mapView.mapViewId);
	}
	
	public boolean isZooming() {
	    return nativeIsZooming(mapView.mapViewId);
	}
	
	public boolean isFlying() {
		return nativeIsFlying(mapView.mapViewId);
	}
	
	public boolean isRotatingX() {
	    return nativeIsRotatingX(mapView.mapViewId);
	}
	
	public boolean isRotatingZ() {
	    return nativeIsRotatingZ(mapView.mapViewId);
	}
	
	public boolean isOccupy() {
	    return nativeIsOccupy(mapView.mapViewId);
	}
	
	/**
	 * Like occupyAfter, this calls native directly with no guard on the view or its id.
	 */
	public void occupyBefore() {
	    nativeOccupyBefore(mapView.mapViewId);
	}
	
	public void occupyAfter() {
	    nativeOccupyAfter(mapView.mapViewId);
	}
	
    /**
     * JNI resolves these by class name, method name and signature unless they are registered with
     * RegisterNatives. Renaming them, or changing parameter order or types, breaks the native
     * link.
     */
    static native boolean nativeZoomToAnimation(long mapViewId, double zoom, double pixX, double pixY, int aniType, final long TimeIntervel);
	static native boolean nativeMoveToAnimation(long mapViewId, double x, double y, double z, double pixx, double pixy, int aniType, final long timeInterval);
	static native boolean nativeRotateZToAnimation(long mapViewId, double degree, double pixx, double pixy, boolean clockWise, int aniType, final long timeInterval);
	static native boolean nativeRotateXToAnimation(long mapViewId, double degree, double pixx, double pixy, int aniType, final long timeInterval);
	static native boolean nativeIsAnimating(long mapViewId);
	static native void nativeConfigDeafultTimer(int bDefaultTimer);
	static native boolean nativeIsFlying(long mapViewId);
	static native boolean nativeIsMoving(long mapViewId);

	static native boolean nativeIsZooming(long mapViewId);
	static native boolean nativeIsRotatingX(long mapViewId);
	static native boolean nativeIsRotatingZ(long mapViewId);
	static native boolean nativeIsOccupy(long mapViewId);
	static native void nativeOccupyBefore(long mapViewId);
	static native void nativeOccupyAfter(long mapViewId);
	
	/**
	 * Receives no success flag; the finish callbacks call it whether or not the native animation
	 * succeeded.
	 */
	public interface AnimationListener {
		public void notifyAnimationFinished();
	}
}
