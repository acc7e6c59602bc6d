/*
 * Sets up a GLSurfaceView for on-demand OpenGL ES 2 rendering and draws a native map on each
 * frame. The constructors pick an EGL config through the nested chooser, install this renderer and
 * switch to drawing only when a render is requested. The GL thread then calls onSurfaceCreated,
 * onSurfaceChanged and onDrawFrame. Each frame draws through nativeDraw, forwards to an optional
 * listener, serves queued screen captures, notifies draw listeners, runs one-time init on the
 * first frame and throttles to the target rate. captureInternal runs on another thread and shares
 * captureLock, captureReadyCondition and captureRequests with onDrawFrame.
 */
package com.evrovan.map.mobile.engine.core;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class MapGLRender implements GLSurfaceView.Renderer {
	static {
		// Runs once when the class loads, so the native library is present before any native call
		// made by this renderer.
		System.loadLibrary("map");
	}

	/**
	 * Cleared after the first onDrawFrame, so _firstFrameInit runs exactly once per renderer.
	 */
	private boolean _firstFrame = true;

	/**
	 * Time when the previous frame finished; _fpsControl subtracts it from the current time to get
	 * the frame's duration.
	 */
	private long _lastDrawTime = 0;
	/**
	 * Target frames per second; setFPS keeps it within 1 to 60.
	 */
	private int _fps = 60;
	/**
	 * Set by onSurfaceCreated through reflection; stays null if that lookup fails.
	 */
	private Object _glContext = null;
	/**
	 * When false, onDrawFrame skips the viewport and nativeDraw, but still runs the listener,
	 * captures, post-draw events and throttling.
	 */
	private boolean drawMapInGLDrawFrame = true;
	/**
	 * Default size used for the viewport until onSurfaceChanged reports the real surface size.
	 */
	private int _width = 800;
	private int _height = 600;
	MapView mapView;

	public MapGLRender(MapView mapView) {
		this.mapView = mapView;
		// GLSurfaceView needs the client version and config chooser set before setRenderer, so
		// this order must be kept.
		mapView.getGLSurfaceView().setEGLContextClientVersion(2);
		// Requests 5/6/5 colour bits, no alpha, a 24-bit depth buffer, no stencil and no
		// multisampling.
		mapView.getGLSurfaceView().setEGLConfigChooser(
				new SgMapSdkConfigChooser(MSAAType.MSAA_NONE, 5, 6, 5, 0, 24,
						0));
		mapView.getGLSurfaceView().setRenderer(this);
		// Frames are drawn only on request; onDrawFrame requests the next frame itself when
		// nativeDraw reports more work.
		mapView.getGLSurfaceView().setRenderMode(
				GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		try {
			// Called through reflection, so a failed lookup or call is only logged and the
			// renderer keeps working without keeping the context across pause.
			mapView.getGLSurfaceView().getClass()
					.getMethod("setPreserveEGLContextOnPause", new Class[]{boolean.class})
					.invoke(mapView.getGLSurfaceView(), true);
		} catch (Exception e) {
			Log.i("MapSdk", "MapGLRender(nativeView) :  " + e.getMessage());
		}

	}

	/**
	 * Same setup as the first constructor, but the caller picks the multisampling level; the
	 * chooser clamps it to 0..2.
	 */
	public MapGLRender(MapView mapView, int aMsaaType) {
		this.mapView = mapView;
		mapView.getGLSurfaceView().setEGLContextClientVersion(2);
		mapView.getGLSurfaceView().setEGLConfigChooser(
				new SgMapSdkConfigChooser(aMsaaType, 5, 6, 5, 0, 24, 0));
		mapView.getGLSurfaceView().setRenderer(this);
		mapView.getGLSurfaceView().setRenderMode(
				GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		try {
			mapView.getGLSurfaceView().getClass()
					.getMethod("setPreserveEGLContextOnPause", new Class[]{boolean.class})
					.invoke(mapView.getGLSurfaceView(), true);
		} catch (Exception e) {
			Log.i("MapSdk", "MapGLRender(nativeView,aMsaaType) :  "
					+ e.getMessage());
		}
	}

	/**
	 * One pending capture; onDrawFrame calls it on the GL thread with the captured frame.
	 */
	interface CaptureCallback {
		void onCaptured(Bitmap bitmap);
	}


    /**
     * Queues a callback, requests a render and waits up to 400 ms for onDrawFrame to fill it,
     * returning null if no frame served it in time. On the GL thread itself the wait blocks the
     * only thread that could serve it, so the call returns null after the timeout.
     */
    public Bitmap captureInternal() throws InterruptedException {
        // A local holder is needed because the anonymous callback can only capture effectively
        // final locals, but it must be able to write the result.
        final class BitmapHolder {
            Bitmap bitmap;
        }
        final BitmapHolder bitmapHolder = new BitmapHolder();

        // onDrawFrame must take this lock before it can signal, and await releases it atomically,
        // so a signal cannot fall between adding the request and starting to wait.
        captureLock.lock();
        try {
        captureRequests.add(new CaptureCallback() {

            public void onCaptured(Bitmap bitmap) {
                bitmapHolder.bitmap = bitmap;
            }
        });
        mapView.requestRenderInternal();
        // The await result is ignored; a timeout just leaves bitmapHolder.bitmap null.
        captureReadyCondition.await(400, TimeUnit.MILLISECONDS);
        } finally {
            captureLock.unlock();
        }

        return bitmapHolder.bitmap;
    }

    private MapGLRenderListener mMapGLRenderListener;

	/**
	 * Order within a frame: map draw, listener, capture, post-draw events, first-frame init, then
	 * throttling.
	 */
	public void onDrawFrame(GL10 gl) {
		if (drawMapInGLDrawFrame) {
			GLES20.glViewport(0, 0, _width, _height);
			// A true result means the map still needs frames, for example while animating, so
			// another render is requested to keep frames coming in on-demand mode.
			boolean haveRequest = MapView.nativeDraw(mapView.mapViewId);
			if (haveRequest) {
				mapView.requestRenderInternal();
			}
		}
		if (mMapGLRenderListener != null) {
			mMapGLRenderListener.onDrawFrame(gl);
		}

		// Guards captureRequests and the condition against captureInternal running on another
		// thread.
		captureLock.lock();

		if (!captureRequests.isEmpty()) {
			BitmapData bitmapData = MapView.nativeCapture(mapView.mapViewId);
			// If nativeCapture returns null, the requests stay queued; a later frame may serve
			// them, otherwise their waiters time out.
			if (bitmapData != null) {
				ByteBuffer buffer = ByteBuffer.wrap(bitmapData.getData());
				int width = bitmapData.getWidth();
				int height = bitmapData.getHeight();
				// RGB_565 uses 2 bytes per pixel, so the native data must hold at least
				// width*height*2 bytes or copyPixelsFromBuffer throws; an 800x600 frame needs
				// 960000 bytes.
				Bitmap bitmap = Bitmap.createBitmap(width, height,
						Bitmap.Config.RGB_565);
				bitmap.copyPixelsFromBuffer(buffer);

				// Every waiting callback receives the same Bitmap instance.
				for (CaptureCallback callback : captureRequests) {
					callback.onCaptured(bitmap);
				}
				captureRequests.clear();
				// The list is cleared before waking the waiters, so each request is served only
				// once.
				captureReadyCondition.signalAll();
			}
		}

		captureLock.unlock();

		mapView.drawListeners.trigerEvent(new EventSource.Triger<MapView.DrawListener>() {

			@Override
			public void triger(MapView.DrawListener t) {
				t.onPostDraw();
			}
		});

		// Init runs after the first frame has drawn, not when the surface is created.
		if (_firstFrame) {
			_firstFrameInit();
			_firstFrame = false;
		}
		_fpsControl();
	}

	private ReentrantLock captureLock = new ReentrantLock();
	private Condition captureReadyCondition = captureLock.newCondition();
	private ArrayList<CaptureCallback> captureRequests = new ArrayList<MapGLRender.CaptureCallback>();

	/**
	 * The size is stored for the per-frame viewport and passed to the native map.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		_width = width;
		_height = height;
		MapView.nativeSetSize(mapView.mapViewId, width, height);
		if (mMapGLRenderListener != null) {
			mMapGLRenderListener.onSurfaceChanged(gl, width, height);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		try {
			// EGL14 is reached through reflection, so a failure only prints a stack trace and
			// leaves _glContext unchanged.
			Class<?> clazz = Class.forName("android.opengl.EGL14");
			Method m = clazz.getMethod("eglGetCurrentContext");
			_glContext = m.invoke(clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mMapGLRenderListener != null) {
			mMapGLRenderListener.onSurfaceCreated(gl, config);
		}
	}

	public Object getGLContext() {
		return _glContext;
	}

	public void setFPS(int fps) {

		// Clamped to 1..60: 0 becomes 1, 120 becomes 60.
		_fps = (fps < 1) ? 1 : fps;
		_fps = (_fps > 60) ? 60 : _fps;
	}

	public int getFPS() {
		return _fps;
	}

	private void _firstFrameInit() {
		// onDrawFrame runs on the GL thread, so mapView.init is posted to the UI thread instead of
		// being called directly.
		MapView.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mapView.init();
			}
		});
		// Sets the first baseline for _fpsControl.
		_lastDrawTime = System.currentTimeMillis();
	}

	/**
	 * Above 50 fps nothing sleeps; otherwise the frame is padded to 1000/_fps ms. At 20 fps
	 * spinTime is 50 ms, so a 30 ms frame sleeps 20 ms, while a frame of 0 ms or of 50 ms or more
	 * does not sleep.
	 */
	private void _fpsControl() {
		if (_fps > 50) {
			_lastDrawTime = System.currentTimeMillis();
		} else {
			long spinTime = 1000 / _fps;
			long frameTime = System.currentTimeMillis() - _lastDrawTime;
			if (frameTime > 0 && frameTime < spinTime) {
				try {
					Thread.sleep(spinTime - frameTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			_lastDrawTime = System.currentTimeMillis();
		}
	}

	public void setGLRenderListener(
			MapGLRenderListener mMapGLRenderListener) {
		this.mMapGLRenderListener = mMapGLRenderListener;
	}

	public void setDrawMapInGLDrawFrame(boolean drawMapInGLDrawFrame) {
		this.drawMapInGLDrawFrame = drawMapInGLDrawFrame;
	}

	public boolean getDrawMapInGLDrawFrame() {
		return drawMapInGLDrawFrame;
	}

	/**
	 * Each value is a power-of-two exponent: the chooser turns 1 into 2 samples and 2 into 4
	 * samples.
	 */
	public static class MSAAType {
		public static final int MSAA_NONE = 0;
		public static final int MSAA_2X = 1;
		public static final int MSAA_4X = 2;
	}

	private static class SgMapSdkConfigChooser implements
			GLSurfaceView.EGLConfigChooser {
		/**
		 * Shared output slot, reused for config counts in getConfigCnt and for attribute values in
		 * findConfigAttrib.
		 */
		protected int[] mNumConfig = new int[1];
		protected int mRedSize;
		protected int mGreenSize;
		protected int mBlueSize;
		protected int mAlphaSize;
		protected int mDepthSize;
		protected int mStencilSize;
		/**
		 * Sample count derived from the MSAA type: 0, 2 or 4.
		 */
		private int mMsaaSamples = 0; // 1,2,4
		/**
		 * True only when the coverage-sampling fallback in getConfigCnt matched while
		 * multisampling was requested.
		 */
		private boolean mUsesCoverageAa = false;
		/**
		 * Attribute list from the attempt in getConfigCnt that matched; chooseConfig passes it
		 * again to fetch the actual configs.
		 */
		protected int[] mConfigSpec;

		public SgMapSdkConfigChooser(int aMsaaType, int aRedSize,
				int aGreenSize, int aBlueSize, int aAlphaSize, int aDepthSize,
				int aStencilSize) {
			mRedSize = aRedSize;
			mGreenSize = aGreenSize;
			mBlueSize = aBlueSize;
			mAlphaSize = aAlphaSize;
			mDepthSize = aDepthSize;
			mStencilSize = aStencilSize;

			if (aMsaaType < 0) {
				aMsaaType = 0;
			} else if (aMsaaType > 2) {
				aMsaaType = 2;
			}
			// MSAA_2X (1) gives 1 << 1 = 2 samples, MSAA_4X (2) gives 4, and MSAA_NONE gives 0.
			mMsaaSamples = aMsaaType != 0 ? (1 << aMsaaType) : 0;
		}

		/**
		 * getConfigCnt must run first, since it sets mConfigSpec; that many configs are then
		 * fetched and the one nearest the requested sizes is returned. Returns null when the count
		 * is not positive or the fetch fails, and throws if no config can be picked.
		 */
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int numConfigs = getConfigCnt(egl, display);
			if (numConfigs <= 0) {
				return null;
			}

			EGLConfig[] eglConfigs = new EGLConfig[numConfigs];
			if (egl.eglChooseConfig(display, mConfigSpec, eglConfigs,
					numConfigs, mNumConfig)) {
				EGLConfig result = chooseClosestConfig(egl, display,
						eglConfigs);
				if (result != null) {
					return result;
				}
				throw new IllegalArgumentException(
						"chooseConfig(): chooseClosestConfig() failed");
			}
			Log.i("MapSdk",
					"chooseConfig(egl,display): eglChooseConfig() failed.");
			return null;
		}

		/**
		 * Counts every config on the display, fetches them all and logs the sizes of the one it
		 * settles on; returns null if any EGL call reports an error or there are no configs.
		 */
		EGLConfig getDefaultEglConfig(EGL10 egl, EGLDisplay display) {
			EGLConfig result = null;
			if (egl.eglGetConfigs(display, null, 0, mNumConfig)) {
				if (egl.eglGetError() == EGL10.EGL_SUCCESS) {
					int iConfigCnt = mNumConfig[0];
					if (iConfigCnt > 0) {
						EGLConfig[] eglConfigs = new EGLConfig[iConfigCnt];
						if (eglConfigs != null
								&& egl.eglGetConfigs(display, eglConfigs,
										iConfigCnt, mNumConfig)
								&& egl.eglGetError() == EGL10.EGL_SUCCESS) {
							result = eglConfigs[0];
							for (int i = 0; i < iConfigCnt; ++i) {
								int iDepthSize = findConfigAttrib(egl,
										display, result, EGL10.EGL_DEPTH_SIZE, 0);
								if (iDepthSize > 0) {
									result = eglConfigs[i];
									break;
								}
							}
							int r = findConfigAttrib(egl, display, result,
									EGL10.EGL_RED_SIZE, 0);
							int g = findConfigAttrib(egl, display, result,
									EGL10.EGL_GREEN_SIZE, 0);
							int b = findConfigAttrib(egl, display, result,
									EGL10.EGL_BLUE_SIZE, 0);
							int a = findConfigAttrib(egl, display, result,
									EGL10.EGL_ALPHA_SIZE, 0);
							int d = findConfigAttrib(egl, display, result,
									EGL10.EGL_DEPTH_SIZE, 0);
							int s = findConfigAttrib(egl, display, result,
									EGL10.EGL_STENCIL_SIZE, 0);
							Log.i("MapSdk", "getDefaultEglConfig()  rgbads("
									+ r + "+" + g + "+" + b + "+" + a + "+" + d
									+ "+" + s);
						}
					}
				}
			}
			return result;
		}

		/**
		 * Tries up to four attribute lists in turn: the requested sizes with standard
		 * multisampling, the same with coverage-sampling attributes, the same without
		 * multisampling, then a fixed 5/6/5 colour with 16-bit depth. Each attempt stores its list
		 * in mConfigSpec, and the first positive match count is returned; if none matches, it
		 * throws.
		 */
		private int getConfigCnt(EGL10 egl, EGLDisplay display) {
			int r = mRedSize;
			int g = mGreenSize;
			int b = mBlueSize;
			int a = mAlphaSize;
			int d = mDepthSize;
			int s = mStencilSize;
			int sb = (mMsaaSamples > 0) ? 1 : 0;
			int samples = mMsaaSamples;
			Log.i("MapSdk", "mapsdk " + "getConfigCnt()-1: try MSAA-"
					+ "rgbads( r=" + r + " g=" + g + " b=" + b + " a=" + a
					+ " d=" + d + " s=" + s + " sb=" + sb + " samples="
					+ samples);
			mConfigSpec = new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g,
					EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
					EGL10.EGL_DEPTH_SIZE, d, EGL10.EGL_STENCIL_SIZE, s,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_SAMPLE_BUFFERS, sb, EGL10.EGL_SAMPLES, samples,
					EGL10.EGL_NONE };
			// With a null array and size 0, eglChooseConfig only counts matches; a failed call is
			// forced to -1 so the count check below fails.
			if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, mNumConfig)) {
				mNumConfig[0] = -1;
			}
			int iConfigCnt = mNumConfig[0];
			if (iConfigCnt > 0) {
				Log.i("MapSdk", "mapsdk " + "getConfigCnt()-1: succeed in "
						+ "MSAA-" + "rgbads( r=" + r + " g=" + g + " b=" + b
						+ " a=" + a + " d=" + d + " s=" + s + " sb=" + sb
						+ " samples=" + samples);
				return iConfigCnt;
			}

			// Fall back to NVIDIA coverage sampling
			Log.i("MapSdk", "mapsdk " + "getConfigCnt()-2: try MSAA-"
					+ "rgbads( r=" + r + " g=" + g + " b=" + b + " a=" + a
					+ " d=" + d + " s=" + s + " sb=" + sb + " samples="
					+ samples);
			// Same sizes, but sample buffers and samples are requested through coverage-sampling
			// attribute keys.
			mConfigSpec = new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE, g,
					EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
					EGL10.EGL_DEPTH_SIZE, d, EGL10.EGL_STENCIL_SIZE, s,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					0x30E0 /* EGL_COVERAGE_BUFFERS_NV */, sb,
					0x30E1 /* EGL_COVERAGE_SAMPLES_NV */,
					samples, EGL10.EGL_NONE };
			if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, mNumConfig)) {
				mNumConfig[0] = -1;
			}

			iConfigCnt = mNumConfig[0];
			if (iConfigCnt > 0) {
				Log.i("MapSdk", "mapsdk " + "getConfigCnt()-2: succeed ins "
						+ "MSAA-" + "rgbads( r=" + r + " g=" + g + " b=" + b
						+ " a=" + a + " d=" + d + " s=" + s + " sb=" + sb
						+ " samples=" + samples);
				// The flag is only set when samples were requested; with no MSAA this attempt
				// differs from the first only in its attribute keys.
				mUsesCoverageAa = mMsaaSamples > 0;
				return iConfigCnt;
			}

			// Skipped when no samples were requested, since the first list then already had zero
			// sample buffers and samples.
			if (mMsaaSamples > 0) {
				Log.i("MapSdk", "mapsdk " + "getConfigCnt()-3: try "
						+ "noMSAA-" + "rgbads( r=" + r + " g=" + g + " b=" + b
						+ " a=" + a + " d=" + d + " s=" + s + " sb=" + 0
						+ " samples=" + 0);
				mConfigSpec = new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE,
						g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
						EGL10.EGL_DEPTH_SIZE, d, EGL10.EGL_STENCIL_SIZE, s,
						EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
						EGL10.EGL_NONE };
				if (!egl.eglChooseConfig(display, mConfigSpec, null, 0,
						mNumConfig)) {
					mNumConfig[0] = -1;
				}
				iConfigCnt = mNumConfig[0];
				if (iConfigCnt > 0) {
					Log.i("MapSdk", "mapsdk " + "getConfigCnt()-3: succeed "
							+ "in noMSAA-" + "rgbads( r=" + r + " g=" + g
							+ " b=" + b + " a=" + a + " d=" + d + " s=" + s
							+ " sb=" + 0 + " samples=" + 0);
					return iConfigCnt;
				}
			}

			// The last attempt ignores the requested sizes and uses fixed ones.
			r = 5;
			g = 6;
			b = 5;
			a = 0;
			d = 16;
			s = 0;
			sb = 0;
			samples = 0;
			Log.i("MapSdk", "mapsdk " + "getConfigCnt()-4: try "
					+ "noMSAA-" + "rgbads( r=" + r + " g=" + g + " b=" + b
					+ " a=" + a + " d=" + d + " s=" + s + " sb=" + sb
					+ " samples=" + samples);
			mConfigSpec = new int[] { EGL10.EGL_RED_SIZE, r, EGL10.EGL_GREEN_SIZE,
					g, EGL10.EGL_BLUE_SIZE, b, EGL10.EGL_ALPHA_SIZE, a,
					EGL10.EGL_DEPTH_SIZE, d, EGL10.EGL_STENCIL_SIZE, s,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_NONE };

			if (!egl.eglChooseConfig(display, mConfigSpec, null, 0, mNumConfig)) {
				mNumConfig[0] = -1;
			}
			iConfigCnt = mNumConfig[0];
			if (iConfigCnt > 0) {
				Log.i("MapSdk", "mapsdk " + "getConfigCnt()-4: succeed in "
						+ "noMSAA-" + "rgbads( r=" + r + " g=" + g + " b=" + b
						+ " a=" + a + " d=" + d + " s=" + s + " sb=" + sb
						+ " samples=" + samples);
				return iConfigCnt;
			}

			throw new IllegalArgumentException(
					"getConfigCnt()-4: No configs match configSpec");
		}

		/**
		 * Scores each config as the sum of absolute size differences and keeps the lowest. For a
		 * 5/6/5/0/24/0 request, an 8/8/8/8/24/8 config scores 3+2+3+8+0+8 = 24. On a tie the
		 * earlier config is kept, and sample counts are not scored.
		 */
		public EGLConfig chooseClosestConfig(EGL10 egl, EGLDisplay display,
				EGLConfig[] configs) {
			EGLConfig result = null;
			// Configs scoring 1000 or more are never picked, leaving the result null.
			int minDist = 1000;

			for (EGLConfig config : configs) {
				int r = findConfigAttrib(egl, display, config,
						EGL10.EGL_RED_SIZE, 0);
				int g = findConfigAttrib(egl, display, config,
						EGL10.EGL_GREEN_SIZE, 0);
				int b = findConfigAttrib(egl, display, config,
						EGL10.EGL_BLUE_SIZE, 0);
				int a = findConfigAttrib(egl, display, config,
						EGL10.EGL_ALPHA_SIZE, 0);
				int d = findConfigAttrib(egl, display, config,
						EGL10.EGL_DEPTH_SIZE, 0);
				int s = findConfigAttrib(egl, display, config,
						EGL10.EGL_STENCIL_SIZE, 0);
				int dist = Math.abs(r - mRedSize) + Math.abs(g - mGreenSize)
						+ Math.abs(b - mBlueSize) + Math.abs(a - mAlphaSize)
						+ Math.abs(d - mDepthSize);
				dist += Math.abs(s - mStencilSize);
				if (dist < minDist) {
					minDist = dist;
					result = config;
				}
			}
			return result;
		}

		private int findConfigAttrib(EGL10 egl, EGLDisplay display,
				EGLConfig config, int attribute, int defaultValue) {
			// Overwrites mNumConfig[0]; callers read any config count before calling this.
			if (egl.eglGetConfigAttrib(display, config, attribute, mNumConfig)) {
				return mNumConfig[0];
			}
			return defaultValue;
		}

		/**
		 * Reflects only the most recent getConfigCnt run.
		 */
		public boolean usesCoverageAa() {
			return mUsesCoverageAa;
		}
	}

}
