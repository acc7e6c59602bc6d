/*
 * MapView is an Android layout that wraps a native map engine, referenced through the handle in
 * mapViewId, and hosts a GLSurfaceView, a scale bar and a compass as child views. Construction
 * builds the Java-side camera, gesture, controller, UI-settings and GPS helpers, passes them to
 * the native create call, then adds the child views and calls init, which starts two native worker
 * threads. Many getters and setters check that the handle is non-zero and then forward to a static
 * native method; destory zeroes the handle, which turns those checked calls into no-ops. Callbacks
 * from the engine fan out to the listener EventSources, with some first moved onto the main thread
 * through a shared static Handler. Touch events are decoded here and handed to MapGesture as down,
 * move and up calls.
 */
package com.evrovan.map.mobile.engine.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.evrovan.map.android.maps.widget.CompassView;
import com.evrovan.map.mapview.MapScaleBar;
import com.evrovan.map.mobile.engine.utils.BitmapUtils;
import com.evrovan.map.mobile.engine.utils.MotionUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MapView extends RelativeLayout {
	/**
	 * Inner class holding only compile-time constants, which lets a non-static inner class declare
	 * them; its values are plain ints.
	 */
	public class kResourceId {
		public static final int BGBitmap = 0x00;
		public static final int LightBitmap = 0x01;
	}

	private static final String LOG_TAG = "MapView";
	
	/**
	 * Receives start, change and finish MapStatus snapshots from the onNativeAnimation methods and
	 * from the camera listener registered in onLayout.
	 */
	EventSource<MapViewStatusChangeListener> animationListeners = new EventSource<MapViewStatusChangeListener>();
	
	/**
	 * Set on the first onLayout so the camera listener and the onMapInitOver event are installed
	 * only once per view.
	 */
	private boolean inited = false;
	
	
	/**
	 * Native engine handle; 0 means no native map exists yet or it was destroyed, and checked
	 * methods then skip their native call.
	 */
	public long mapViewId = 0;

	private GLSurfaceView glSurfaceView;

	private MapGLRender render;

	MapController mapController;

	Camera camera;

	MapGesture mapGesture;

	GpsView gpsView;

	OverlayLayer overlayLayer;

	UISettings mUISettings;

	MapScaleBar mScaleBar;
	
	CompassView mCompass;

	/**
	 * Makes init start the worker threads only once per native map; destory clears it so a later
	 * init can start them again.
	 */
	boolean nativeThreadStarted = false;

	EventSource<DrawListener> drawListeners = new EventSource<DrawListener>();

	EventSource<MapViewListener> mapViewListeners = new EventSource<MapViewListener>();

	/**
	 * Bound to the main looper; each message's obj must be a Runnable, which is run on the main
	 * thread. Being static, one handler serves every MapView and the static helpers.
	 */
	private static Handler uiThreadHandler = new Handler(
			Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			((Runnable) (msg.obj)).run();
		}
	};
	


	public MapView(Context context, AttributeSet attrs, String styleDir) {
		super(context, attrs);

		createMapView(styleDir);
	}

	public MapView(Context context, AttributeSet attrs, String styleDir,
			int style) {
		super(context, attrs);
		createMapView(styleDir, style);
	}

	public MapView(Context context, String styleDir) {
		super(context);
		createMapView(styleDir);
	}

	/**
	 * Returns null while the renderer has not been built yet.
	 */
	public Object getGLContext() {
		return (render == null) ? null : render.getGLContext();
	}

	public static float getStandardPPI() {
		return nativeGetStandardPPI();
	}

	/**
	 * Runs only when no handle exists. The camera, gesture and controller must already be built,
	 * because nativeCreate receives them.
	 */
	private void createNativeMapView(String styleDir) {

		if (mapViewId == 0) {

			// The context is cast to Activity, so a MapView made with any other kind of Context
			// throws ClassCastException here.
			DisplayMetrics dm = ((Activity) getContext()).getResources()
					.getDisplayMetrics();

			float ppiRatio = 0f;

			// Use the larger of densityDpi and xdpi relative to the engine's standard PPI
			if (dm.densityDpi < dm.xdpi) {
				// Example: if densityDpi is 480, xdpi is 440 and the standard PPI is 160,
				// densityDpi is not below xdpi, so the ratio is 480 / 160 = 3.
				ppiRatio = dm.xdpi / getStandardPPI();
			} else {
				ppiRatio = dm.densityDpi / getStandardPPI();
			}

			mapViewId = nativeCreate(this, mapGesture, camera, mapController,
					styleDir, ppiRatio);

			// Sizes the native map to the full display in pixels, not to this view's bounds. It
			// goes through only if nativeCreate returned a non-zero handle.
			setSize(dm.widthPixels, dm.heightPixels);
			
			Log.i("sgmapkit-trace", "ppiRatio: " + ppiRatio + " xdpi: " + dm.xdpi + " densityDpi: " + dm.densityDpi);
		}
		
	}
	
	public float getPixelRatio() {
		return nativeGetPixelRatio(mapViewId);
	}
	
	public void setPixelRatio(float ratio) {
		nativeSetPixelRatio(mapViewId, ratio);
	}

	public GLSurfaceView getGLSurfaceView() {
		return this.glSurfaceView;
	}

	public static String getVersion() {
		return nativeGetVersion();
	}

	/**
	 * Safe to call twice: the second call sees a zero handle and does nothing.
	 */
	public void destory() {

		if (mapViewId != 0) {
			nativeDestory(mapViewId);
			mapViewId = 0;
			nativeThreadStarted = false;
		}
	}

	MapScaleBar getScaleBar() {
		return mScaleBar;
	}

	


	/**
	 * The bitmap is converted to ARGB_8888, which uses 4 bytes per pixel, so the buffer is
	 * width*height*4 bytes; for example, 256x128 gives 131072 bytes. A null bitmap sends null
	 * pixels with a 0x0 size. The whole call is ignored when no handle exists.
	 */
	public void setSkyBoxImage(Bitmap bmp) {
		if (mapViewId != 0) {
			if (bmp != null) {

				bmp = BitmapUtils.convertToARGB8888(bmp);

				int width = bmp.getWidth();
				int height = bmp.getHeight();

				ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);

				bmp.copyPixelsToBuffer(buffer);

				nativeSetSkyBoxImage(mapViewId, buffer.array(), width, height);

			} else {
				nativeSetSkyBoxImage(mapViewId, null, 0, 0);
			}
		}

	}

	public void setSize(int width, int height) {
		if (mapViewId != 0) {
			nativeSetSize(mapViewId, width, height);
		}
	}

	public void setZoom(int zoomLevel) {
		if (mapViewId != 0) {
			nativeSetZoom(mapViewId, zoomLevel);
		}
	}

	/**
	 * The native zoom is an int, widened to double here; 0 is returned when no handle exists.
	 */
	public double getZoom() {

		if (mapViewId != 0) {
			return nativeGetZoom(mapViewId);
		}

		return 0;
	}

	public void setCenter(double x, double y) {
		Log.d("EngineMapView", "setCenter:" + x + "," + y);
		if (mapViewId != 0) {
			nativeSetCenter(mapViewId, x, y);
		}
	}

	// Maps layer flag bits to native layer types; unset ones go to invert.
	private static void toNativeLayerTypes(int layer, List<Integer> list,
			List<Integer> invert) {

		// Bit-to-type table: 0x01→2, 0x02→3, 0x04→4, 0x08→8, 0x10→5, 0x20→6, 0x40→10. Output
		// follows this bit order. Example: layer 0x05 gives list [2,4] and, with invert,
		// [3,8,5,6,10]. Bits above 0x40, including 0x80, add nothing.
		if ((layer & 0x01) != 0) {
			list.add(2);
		} else if (invert != null)
			invert.add(2);

		if ((layer & 0x02) != 0) {
			list.add(3);
		} else if (invert != null)
			invert.add(3);

		if ((layer & 0x04) != 0) {
			list.add(4);
		} else if (invert != null)
			invert.add(4);

		if ((layer & 0x08) != 0) {
			list.add(8);
		} else if (invert != null)
			invert.add(8);

		if ((layer & 0x10) != 0) {
			list.add(5);
		} else if (invert != null)
			invert.add(5);

		if ((layer & 0x20) != 0) {
			list.add(6);
		} else if (invert != null)
			invert.add(6);

		if ((layer & 0x40) != 0) {
			list.add(10);
		} else if (invert != null)
			invert.add(10);
	}

	/**
	 * Exactly 128 is handled separately and maps to native type 1. Combined values such as 0x81
	 * take the else branch, where only 0x01 is mapped. With no handle, 128 also falls into the
	 * else branch, maps to nothing, and still reaches updateCompass. Otherwise the loop returns
	 * early, without updating the compass, as soon as it finds no handle.
	 */
	public void setLayerVisable(int layer, boolean on) {

		if (layer == 128
				&& mapViewId != 0) {
			nativeSetLayerVisable(mapViewId, 1, on);
		} else {
			ArrayList<Integer> layers = new ArrayList<Integer>();
			toNativeLayerTypes(layer, layers, null);

			for (int i = 0; i < layers.size(); ++i) {
				int ly = layers.get(i);

				if (mapViewId != 0) {
					nativeSetLayerVisable(mapViewId, ly, on);
				} else {
					return;
				}
			}

			updateCompass();
			
		}
	}
	
	/**
	 * The state is read once, before notifying, so every listener receives the same value.
	 */
	public void onLayerVisableStateChange() {
		
		final int layers = getLayerVisableState();
		mapViewListeners.trigerEvent(new EventSource.Triger<MapViewListener>() {
			public void triger(MapViewListener listener) {
				listener.onLayerVisableStateChange(layers);
			}
		});
	}

	/**
	 * Rebuilds flag bits from native visibility for types 6, 2, 3, 4, 8 and 5 only, so bits 0x40
	 * and 0x80 never appear. Example: if types 2 and 6 are visible, the result is 0x01 | 0x20 =
	 * 0x21.
	 */
	public int getLayerVisableState() {

		if (mapViewId != 0) {
			int ret = 0;

			if (nativeIsLayerVisable(mapViewId, 6)) {
				ret |= 0x20;
			}

			if (nativeIsLayerVisable(mapViewId, 2)) {
				ret |= 0x01;
			}

			if (nativeIsLayerVisable(mapViewId, 3)) {
				ret |= 0x02;
			}

			if (nativeIsLayerVisable(mapViewId, 4)) {
				ret |= 0x04;
			}

			if (nativeIsLayerVisable(mapViewId, 8)) {
				ret |= 0x08;
			}
			if (nativeIsLayerVisable(mapViewId, 5)) {
				ret |= 0x10;
			}

			return ret;

		}
		return 0;
	}

	/**
	 * Returns true if any one of the mapped types is visible. A layer value that maps to no type,
	 * such as 0 or 128, returns false.
	 */
	public boolean isLayerVisable(int layer) {

		ArrayList<Integer> layers = new ArrayList<Integer>();

		toNativeLayerTypes(layer, layers, null);

		for (Integer ly : layers) {
			if (mapViewId != 0) {
				if (nativeIsLayerVisable(mapViewId, ly))
					return true;
			} else {
				return false;
			}
		}

		return false;
	}
	
	public OverlayLayer getOverlayLayer() {
		return overlayLayer;
	}

	public MapController getController() {
		return mapController;
	}

	public MapGesture getGesture() {
		return mapGesture;
	}

	public Camera getCamera() {
		return camera;
	}

	public GpsView getGpsView() {
		return gpsView;
	}

	/**
	 * Sends map type 1 when enabled and 0 otherwise, without checking the handle.
	 */
	public void enabledStreetMap(boolean enabled) {
		if (enabled) {
			nativeSetGeoMapType(mapViewId, 1);
		} else {
			nativeSetGeoMapType(mapViewId, 0);
		}
	}

	public UISettings getUISettings() {
		return mUISettings;
	}

	protected void updateScaleBar() {
		if (mScaleBar != null) {
			mScaleBar.updateScaleBar();
		}

	}

	private void createMapView(String styleDir) {

		createMapView(styleDir, 0);
	}

	/**
	 * Order matters here. The helpers are built before createNativeMapView because nativeCreate
	 * receives them. Children are added as GL surface, then compass, then scale bar, so later ones
	 * draw on top. init runs last, once the handle exists.
	 */
	private void createMapView(String styleDir, int style) {
		
		camera = new Camera(this);
		mapGesture = new MapGesture(this);
		mapController = new MapController(this);

		mUISettings = new UISettings(this);

		gpsView = new GpsView(this);

		createNativeMapView(styleDir);

		glSurfaceView = new GLSurfaceView(getContext());

		render = new MapGLRender(this, style);

		overlayLayer = new OverlayLayer(this);

		glSurfaceView.setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(glSurfaceView, lp);

		mScaleBar = new MapScaleBar(getContext(), this);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		
		// Added without layout params, so the layout's default params apply.
		mCompass = new CompassView(this.getContext(), null);
		addView(mCompass);
		
		this.addView(mScaleBar, lp1);
		
		// Each camera state change recomputes the compass rotation.
		camera.addListener(new MapStateListener() {

			@Override
			public void onStateChanged(Pixel pieOffset,
					double timeStamp, float x, float y) {
						updateCompass();
			}
		});

		init();


	}

	/**
	 * Projects the screen centre onto the ground, steps 10 pixel-lengths along +Y in map
	 * coordinates, and projects that point back to the screen. The angle of that screen vector
	 * gives the rotation. Screen Y grows downward, hence start minus end for y. Example: an end
	 * point straight above the centre gives x=0, y>0 and 0°; an end point straight to the right
	 * gives 90°.
	 */
	void updateCompass() {
		Pixel start = new Pixel(this.getWidth() / 2, this.getHeight() / 2);
		Coordinate coor = camera.rayGround(start);

		coor = new Coordinate(coor.getX(), coor.getY() + camera.getPixelGeoLength() * 10);
		
		Pixel end = camera.rayScreen(coor);
		
		double x = end.getX() - start.getX();
		double y = start.getY() - end.getY();
		
		double a = Math.atan2(x, y);
		
		mCompass.updateRotate(0, (float)Math.toDegrees(a));
	}
	
	public void setScaleBarPadding(int l, int t, int r, int b) {
		mScaleBar.setLogoPadding(l, t, r, b);
	}

	public void setScaleBarLayoutParam(LayoutParams params, boolean isUserSetted) {
		mScaleBar.setLogoLayoutParam(params, isUserSetted);
	}
	
	public void setFPS(int v) {
		render.setFPS(v);
	}

	public int getFPS() {
		return render.getFPS();
	}

	public void setECity(String cityName) {
		if (cityName != null && mapViewId != 0) {
			nativeSetECity(mapViewId, cityName);
		}
	}

	

	public void requestRenderInternal() {
		requestRenderInternal(false);
	}

	/**
	 * A frame is requested only if the surface exists and either forceRender is set or the
	 * renderer draws the map inside its GL frame callback.
	 */
	public void requestRenderInternal(boolean forceRender) {
		if (glSurfaceView != null
				&& (forceRender || render.getDrawMapInGLDrawFrame())) {
			glSurfaceView.requestRender();
		}
	}

	/**
	 * Base class with no-op hooks; callers subclass it and override what they need.
	 */
	public static class DrawListener {
		public void onPostDraw() {
		}
	}

	/**
	 * No-op base for map events. onTrafficDidRefreshed is package-private, so only subclasses in
	 * this package can override it.
	 */
	public static class MapViewListener {
		public void onLaunchFinished() {
		}

		void onTrafficDidRefreshed() {

		}

		public void onPOIClick(Coordinate coor, String name, String addr,
				boolean extened, long id) {
		}

		public void onTilesInScreenRenderd(long flag) {

		}

		public void onMapInitOver() {
		}
		
		public void onLayerVisableStateChange(int layerVisableState) {
			
		}
	}

	public void addMapStatusChangeListener(MapViewStatusChangeListener listener) {
		animationListeners.addListener(listener);
	}

	public void removeMapStatusChangeListener(
			MapViewStatusChangeListener listener) {
		animationListeners.removeListener(listener);
	}

	/**
	 * Snapshot built from the camera: rotateZ becomes the rotation, rotateX the tilt, and the
	 * screen centre the centre.
	 */
	final MapStatus currentMapStatus() {
		MapStatus status = new MapStatus();
		status.zoomLevel = this.getCamera().getZoom();
		status.rotateAngle = this.getCamera().getRotateZ();
		status.tiltAngle = this.getCamera().getRotateX();
		status.center = this.getCamera().getScreenCenter();
		return status;
	}

	/**
	 * Notifies listeners on the calling thread, unlike onNativeLaunchFinished, which moves
	 * delivery to the main thread.
	 */
	void onNativeAnimationBegin() {
		android.util.Log.d("EngineMapView", "onNativeAnimationBegin");
		final MapStatus status = currentMapStatus();

		
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

					@Override
					public void triger(MapViewStatusChangeListener listener) {
						listener.onMapStatusChangeStart(status);
					}
				});
	}

	void onNativeCameraPostionChanging() {
		android.util.Log.d("EngineMapView", "onNativeCameraPostionChanging");
		final MapStatus status = currentMapStatus();

		
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

					@Override
					public void triger(MapViewStatusChangeListener listener) {
						listener.onMapStatusChange(status);
					}
				});
	}

	void onNativeAnimationEnd() {
		android.util.Log.d("EngineMapView", "onNativeAnimationEnd");
		final MapStatus status = currentMapStatus();

		
		animationListeners
				.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

					@Override
					public void triger(MapViewStatusChangeListener listener) {
						listener.onMapStatusChangeFinish(status);
					}
				});
	}

	public void onNativeRequestRender() {
		requestRenderInternal();
	}

	/**
	 * Posts delivery to the main thread, so listeners run there whatever thread the engine calls
	 * from.
	 */
	public void onNativeLaunchFinished() {

		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {

							@Override
							public void triger(MapViewListener listener) {
								listener.onLaunchFinished();
							}
						});
			}
		});

	}

	public void onNativeTrafficDidRefreshed() {
		runOnUIThread(new Runnable() {

			@Override
			public void run() {

				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {

							@Override
							public void triger(MapViewListener listener) {
								listener.onTrafficDidRefreshed();
							}
						});
			}
		});

	}

	/**
	 * Removes every '|' from the name before delivery; the address is passed unchanged. The
	 * Coordinate is built inside the posted runnable from the captured doubles.
	 */
	public void onNaticePOIClicked(final double x, final double y, final double z, String name,
			String addr, boolean extended, long id) {
		final String text = name.replace("|", "");

		final String addr_text = addr;
		final boolean extended_value = extended;
		final long id_value = id;
		runOnUIThread(new Runnable() {

			@Override
			public void run() {
				final Coordinate coor = new Coordinate(x, y, z);

				mapViewListeners
						.trigerEvent(new EventSource.Triger<MapViewListener>() {

							@Override
							public void triger(MapViewListener listener) {
								listener.onPOIClick(coor, text, addr_text,
										extended_value, id_value);
							}
						});
			}
		});
	}

	/**
	 * The low byte of the action is the action and the high byte is the pointer index. Example:
	 * 0x0105 is ACTION_POINTER_DOWN for the pointer at index 1. The getPointerId results are not
	 * used. Any action not listed, such as cancel, is ignored, and every event is consumed by
	 * returning true.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		final int actionPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		MotionUtils.getPointerId(event, actionPointerIndex);
		final int pointerCount = MotionUtils.getPointerCount(event);
		int x, y;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			if (pointerCount > 1) {
				x = (int) MotionUtils.getPointerX(event, actionPointerIndex);
				y = (int) MotionUtils.getPointerY(event, actionPointerIndex);
				mapGesture.touchDown(pointerCount, x, y);
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchDown(pointerCount, x, y);

			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:

			if (pointerCount > 1) {
				x = (int) MotionUtils.getPointerX(event, actionPointerIndex);
				y = (int) MotionUtils.getPointerY(event, actionPointerIndex);
				mapGesture.touchUp(pointerCount, x, y);
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchUp(pointerCount, x, y);

			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (pointerCount > 1) {
				// During a multi-finger move, touchMove is called once per pointer, each time with
				// the full pointer count.
				for (int i = 0; i < pointerCount; ++i) {
					MotionUtils.getPointerId(event, i);
					x = (int) MotionUtils.getPointerX(event, i);
					y = (int) MotionUtils.getPointerY(event, i);
					mapGesture.touchMove(pointerCount, x, y);
				}
			} else {
				x = (int) event.getX();
				y = (int) event.getY();
				mapGesture.touchMove(pointerCount, x, y);

			}

			break;
		}

		return true;
	}

	public void setOverlayMaskColor(int color) {

		if (mapViewId != 0) {
			nativeSetOverlayMaskColor(mapViewId, color);
		}
	}

	/**
	 * nativeInit runs on every call, but the threads start only the first time. Each thread reads
	 * mapViewId from the field when it runs and passes its own index, 0 or 1.
	 */
	void init() {
		if (mapViewId != 0) {
			nativeInit(mapViewId);
			
			if (!nativeThreadStarted) {
				nativeThreadStarted = true;
				
				int threadCount = 2;
				for (int i = 0; i < threadCount; ++i) {
					final int index = i;
					Thread t = new Thread("MapEngineNativeThread"+i) {
						public void run() {
							nativeThreadRun(mapViewId, index);
						}
					};

					t.start();
				}
			}
		}
	}

	public void addDrawListener(DrawListener listener) {
		drawListeners.addListener(listener);
	}

	public void removeDrawListener(DrawListener listener) {
		drawListeners.removeListener(listener);
	}

	public void addMapViewListener(MapViewListener listener) {
		mapViewListeners.addListener(listener);
	}

	public void removeMapViewListener(MapViewListener listener) {
		mapViewListeners.removeListener(listener);
	}

	/**
	 * Delegates to the renderer; the call can block and be interrupted.
	 */
	public Bitmap capture() throws InterruptedException {
		return render.captureInternal();
	}

	private static class ExceptionHolder {
		Throwable e;
	}

	/**
	 * On the main thread the runnable runs inline and its exceptions propagate directly. From
	 * another thread it posts the work, waits on the latch, and rethrows whatever the runnable
	 * threw. It must not be called from a thread that the main thread is itself waiting on, or
	 * both block.
	 */
	public static void runOnUIThreadAndWait(Runnable runnable) throws Throwable {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			runnable.run();
		} else {

			final Runnable r = runnable;
			final MapView.ExceptionHolder holder = new MapView.ExceptionHolder();

			final CountDownLatch latch = new CountDownLatch(1);

			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					try {
						r.run();
					} catch (Throwable t) {
						holder.e = t;
					}
					latch.countDown();
				}

			});

			latch.await();

			if (holder.e != null) {
				throw holder.e;
			}
		}

	}

	/**
	 * Runs inline on the main thread. From other threads it posts asynchronously; the Handler runs
	 * posted runnables in the order they were sent.
	 */
	public static void runOnUIThread(Runnable r) {

		if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
			r.run();
		} else {
			Message msg = uiThreadHandler.obtainMessage();
			msg.obj = r;
			uiThreadHandler.sendMessage(msg);
		}

	}

	/**
	 * Plain data holder whose arrays are passed to the native route-line call.
	 */
	public static class RouteSegment {
		public int startIndex;
		public String name;
	}

	/**
	 * Static and global: it needs no handle and applies to the engine as a whole.
	 */
	public static void setDefaultGeometryLayer(GeometryUrl url) {
		nativeSetDefaultGeometryLayer(url.getGeometryUrl(), url.getStyleUrl(),
				url.getLayerType());
	}

	/**
	 * Makes one native call per type mapped from the flag bits; a value with no mapped bits, such
	 * as 128, makes no call.
	 */
	public static void setDataUrl(int layer, GeometryUrl url) {
		ArrayList<Integer> layers = new ArrayList<Integer>();

		MapView.toNativeLayerTypes(layer, layers, null);

		for (Integer ly : layers) {
			MapView.nativeSetGeoDataUrl(ly, url.getGeometryUrl(),
					url.getStyleUrl(), url.getLayerType());
		}
	}

	/**
	 * Returns the native result, or false when no handle exists.
	 */
	public boolean setGeoStyleDataSource(String path) {

		if (mapViewId != 0) {
			return nativeSetGeoStylePath(mapViewId, path);
		}

		return false;
	}

	public void setAnnotInterval(int meter) {
		if (mapViewId != 0) {
			nativeSetAnnotInterval(mapViewId, meter);
		}
	}

	public static Coordinate fromLongitudeLatitude(double longitude,
			double latitude) {

		return nativeFromLongitudeLatitude(longitude, latitude);
	}

	
	/**
	 * Runs only on the first layout. Since onLayout runs on the main thread, runOnUIThread
	 * executes the runnable inline: it registers a listener that emits onMapStatusChange for every
	 * camera state change, then fires onMapInitOver once.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		if (!inited) {
			inited = true;

			runOnUIThread(new Runnable() {

				@Override
				public void run() {
					getCamera()
							.addListener(
									new MapStateListener() {

										@Override
										public void onStateChanged(
												Pixel pieOffset,
												double timeStamp, float x, float y) {

											Log.d("EngineMapView",
													"AddCameraListener");

											final MapStatus status = currentMapStatus();

											animationListeners
													.trigerEvent(new EventSource.Triger<MapViewStatusChangeListener>() {

														@Override
														public void triger(
																MapViewStatusChangeListener listener) {
															listener.onMapStatusChange(status);
														}
													});
										}

									});

					mapViewListeners
							.trigerEvent(new EventSource.Triger<MapViewListener>() {

								@Override
								public void triger(MapViewListener listener) {
									listener.onMapInitOver();
								}
							});
				}
			});

		}

	}

	public boolean getBuildingVisible() {
		return nativeGetBuildingVisible(mapViewId);
	}

	public void setBuildingVisible(boolean visible) {
		nativeSetBuildingVisible(mapViewId, visible);
	}

	public void setMapClearColor(int color) {
		if (mapViewId != 0) {
			nativeSetClearColor(mapViewId, color);
		}
	}

	public int getMapClearColor() {
		if (mapViewId != 0) {
			return nativeGetClearColor(mapViewId);
		}

		// Fallback when no handle exists: opaque white in ARGB.
		return 0xffffffff;
	}

	public void setGridColor(int color) {
		if (mapViewId != 0) {
			nativeSetGridColor(mapViewId, color);
		}
	}

	public int getGridColor() {
		if (mapViewId != 0) {
			return nativeGetGridColor(mapViewId);
		}

		// Fallback when no handle exists: opaque light grey in ARGB.
		return 0xffc8c8c8;
	}
	
	public boolean isTrafficEventVisible() {
		
		if (mapViewId != 0) {
			return nativeGetTrafficEventVisible(mapViewId);
		}
		
		return false;
	}
	
	public void setTrafficEventVisible(boolean vis) {
		
		if (mapViewId != 0) {
			nativeSetTrafficEventVisible(mapViewId, vis);
		}
	}
	
	public void setRouteLine(OverLine line, RouteSegment[] segments) {
	}

	public void stopRender() {
		if (mapViewId != 0) {
			nativeStopRender(mapViewId);
		}
	}

	public void startRender() {
		if (mapViewId != 0) {
			nativeStartRender(mapViewId);
		}
	}

	/**
	 * Has no handle check, and the bitmap must be non-null. It uses the same 4-bytes-per-pixel
	 * conversion as setSkyBoxImage and passes 0 for both scale dimensions.
	 */
	public void setResourceImage(int id, Bitmap bitmap) {
		Bitmap bmp = BitmapUtils.convertToARGB8888(bitmap);

		int width = bmp.getWidth();
		int height = bmp.getHeight();

		ByteBuffer buffer = ByteBuffer.allocate(width * height * 4);

		bmp.copyPixelsToBuffer(buffer);
		nativeSetResourceBitmap(mapViewId, id, buffer.array(), 
				width, height, 0, 0);
	}

	public void setFuzzyBarColor(int color) {
		nativeSetFuzzyBarColor(mapViewId, color);
	}
	
	/**
	 * Each offset setter updates the camera and then asks for a frame. That request is not forced,
	 * so it draws only when the renderer draws the map in its GL frame.
	 */
	public void setVisibleOffsetT(float offset) {
		camera.setVisibleOffsetT(offset);
		requestRenderInternal();
	}
	
	public void setVisibleOffsetB(float offset) {
		camera.setVisibleOffsetB(offset);
		requestRenderInternal();
	}
	
	public void setVisibleOffsetL(float offset) {
		camera.setVisibleOffsetL(offset);
		requestRenderInternal();
	}
	
	public void setVisibleOffsetR(float offset) {
		camera.setVisibleOffsetR(offset);
		requestRenderInternal();
	}
	
	public void setVisibleOffset(float offsetT, float offsetB, float offsetL, float offsetR) {
		camera.setVisibleOffset(offsetT, offsetB, offsetL, offsetR);
		requestRenderInternal();
	}
	
	public void setDrawMapInGLDrawFrame(boolean value) {
		render.setDrawMapInGLDrawFrame(value);
	}

	public void setGLRenderListener(
			MapGLRenderListener listener) {
		render.setGLRenderListener(listener);
	}
	
	public static void testCrash() {
		nativeTestCrash();
	}
	
	public long getMapViewId() {
		return mapViewId;
	}

	/**
	 * Returns the handle stored in mapViewId; most native methods below take that handle as their
	 * first argument.
	 */
	static native long nativeCreate(MapView mapView, MapGesture gesture,
			Camera camera, MapController controller, String path,
			float ppiRatio);

	static native void nativeDestory(long mapView);

	public static native boolean nativeDraw(long mapView);

	static native void nativeSetCenter(long mapView, double x, double y);

	static native void nativeSetZoom(long mapView, int zoom);

	static native int nativeGetZoom(long mapView);
	
	static native float nativeGetPixelRatio(long mapView);
	
	static native void nativeSetPixelRatio(long mapView, float ratio);

	static native void nativeSetECity(long mapView, String ecity);

	static native boolean nativeSetGeoStylePath(long mapViewId, String path);

	static native void nativeSetSize(long mapView, int width, int height);

	static native void nativeSetSkyBoxImage(long mapView, byte[] pixels,
			int width, int height);

	static native void nativeSetLayerVisable(long mapView, int layer,
			boolean visable);

	static native boolean nativeIsLayerVisable(long mapView, int layerType);

	static native String nativeGetVersion();

	static native void nativeSetStyleDir(String dir);

	static native void nativeInit(long mapView);

	static native void nativeThreadRun(long mapView, long threadId);

	static native void nativeSetGeoMapType(long mapView, int type);

	static native Coordinate nativeFromLongitudeLatitude(double longitude,
			double latitude);

	/**
	 * The Java callers pass an int, which sign-extends to long, so 0xffffffff arrives as -1L.
	 */
	static native void nativeSetClearColor(long mapView, long color);

	static native void nativeSetGridColor(long mapView, long color);
	
	static native boolean nativeGetTrafficEventVisible(long mapView);
	
	static native void nativeSetTrafficEventVisible(long mapView, boolean vis);

	static native void nativeSetRouteLine(long mapView, int key, long flag,
			RouteSegment[] segments);

	static native void nativeSetDefaultGeometryLayer(String ecity,
			String styleUrl, String dataDir);

	static native void nativeSetAnnotInterval(long mapView, int meter);

	static native void nativeSetGeoDataUrl(int type, String ecity,
			String styleUrl, String dataDir);

	static native void nativeSetOverlayMaskColor(long mapView, int color);

	static native boolean nativeGetBuildingVisible(long mapView);

	static native void nativeSetBuildingVisible(long mapView, boolean visible);

	static native int nativeGetClearColor(long mapView);

	static native int nativeGetGridColor(long mapView);

	static native void nativeStopRender(long mapView);

	static native void nativeStartRender(long mapView);

	static native void nativeSetResourceBitmap(long mapView, int id, byte[] bmp,
			int width, int height, int scaleWidth, int scaleHeight);

	static native void nativeSetFuzzyBarColor(long mapView, int color);
	
	static native void nativeTestCrash();
	
	static native float nativeGetStandardPPI();

	static native BitmapData nativeCapture(long mapView);

	/**
	 * setItem sends the enum ordinal, from UVID=0 to MOBLOG=4, so reordering the constants changes
	 * the indexes the native side receives.
	 */
	public static class Config {
		public static enum ConfigIndex {
			UVID, PDTID, SWVER, MANUFACTURE, MOBLOG
		};

		public static void setItem(ConfigIndex index, String strValue) {
			nativeSetSysInfo(index.ordinal(), strValue);
		}

		static native void nativeSetSysInfo(int index, String info);
	}
	
}
