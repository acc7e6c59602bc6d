/*
 * Wraps a shared SGLocationManager behind a per-client control layer. Callers pick a scene,
 * feature flags and watch, once, try and pause switches, and most of these calls end in
 * innerCheckUpdate. That method either removes the location request or (re)issues the scene's
 * request, with options taken from the working flags. The manager reports back through one
 * internal listener, which passes each event to the registered LocationListener objects whose
 * LISTEN_* mask matches and catches their exceptions. Once and try modes are cleared when a
 * location arrives, and a try that times out first ends with a CODE_TRY_FAIL error from a timer on
 * the shared handler.
 */
package com.evrovan.map.mobile.locate;

import android.content.Context;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;

import com.evrovan.map.loc.LocHelper;
import com.evrovan.map.loc.agps.GpsOptimizer;
import com.evrovan.map.location.mm.MapMatchManager;
import com.evrovan.map.mobile.ho.LocateTracker;
import com.evrovan.map.mobile.location.LocateError;
import com.evrovan.map.mobile.location.LocationRequest;
import com.evrovan.map.mobile.location.MockConfig;
import com.evrovan.map.mobile.location.SGLocationManager;
import com.evrovan.map.mobile.location.manager.SensorMonitor;
import com.evrovan.map.mobile.location.putil;
import com.evrovan.map.mobile.locationnavidata.NaviData;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	public static final int SCENE_STANDARD = 0;
	public static final int SCENE_NAVI = 1;
    public static final int SCENE_EDOG = 2;
    public static final int SCENE_WALK = 3;
    
    /**
     * Bits combined in mCtrlFlagsWorking; innerOpen tests each bit to switch the matching option
     * on the current request.
     */
    public static final int FLAG_FORCE_WIFI = 1;
    public static final int FLAG_ENABLE_MM = 2;
    public static final int FLAG_ENABLE_DIRSENSOR = 4;
    public static final int FLAG_ENABLE_MM_NAV = 8;
    
    public static final int CODE_OK = 0;
    public static final int CODE_PERMISSION_DENIED = 1;
    public static final int CODE_POSITION_UNAVAILABLE = 2;
    public static final int CODE_TIMEOUT = 3;
    public static final int CODE_TRY_FAIL = 4;
    
    /**
     * Values returned by parseState, which folds the manager's raw move states into these three.
     */
    public static final int MOVESTATE_INVALID = 1;
    public static final int MOVESTATE_QUICK = 2;
    public static final int MOVESTATE_NORMAL = 3;
    
    private static final String VERSION = "00200013";
    
    /**
     * Copy-on-write, so every dispatch loop iterates a snapshot and listen() may add or remove
     * listeners from inside a callback without a ConcurrentModificationException.
     */
    final List<ListenerItem> mListenerSet = new CopyOnWriteArrayList<ListenerItem>();
    /**
     * Last fix and last heading are cached so that a heading change can re-publish the last fix,
     * and a new fix can carry the latest heading.
     */
    com.evrovan.map.mobile.location.Location mLastLocation = null;
    boolean mLastHasDir = false;
    float mLastDir = 0;
    boolean mLastOverride = false;
    
    /**
     * Bits of the mask passed to listen(); each bit selects one callback kind, and a mask of 0
     * unregisters the listener.
     */
    public static final int LISTEN_NONE = 0x0000;
    public static final int LISTEN_LOC = 0x0001;
    public static final int LISTEN_ERROR = 0x0002;
    public static final int LISTEN_STATECHANGE = 0x0004;
    public static final int LISTEN_DIR_SENSOR = 0x0008;
    public static final int LISTEN_PROVIDER_ENABLED = 0x0010;
    public static final int LISTEN_SATELLITE_COUNT = 0x0020;
    
    static class ListenerItem {
    	private ListenerItem(LocationListener _l, int f) {
    		listener = _l;
    		flags = f;
    	}
    	
    	LocationListener listener;
    	int flags;
    }
    
    /**
     * Process-wide singletons created by startBgWork and reset to null by stopBgWork.
     */
    private static GpsOptimizer gpsOptimizerInst = null;
    private static LocateTracker locateTracker = null;
    
    public static void init() {
    	SGLocationManager.init();
    }
    
    public static void setLogger(ILogger l) {
    	// The logger is ignored while the mock configuration reports "mock".
    	if (!"mock".equals(MockConfig.getMock())) {
    		LocUtils.sLogger = l;
    	}
    }
    
    public static void setHttpProvider(IHttpProvider provider) {
    	LocUtils.sProvider = provider;
    	// A null provider also clears the helper's provider. The four-argument adapter call goes
    	// through the five-argument one with null data, which maps back to the provider's
    	// four-argument request, so the provider's binary overload is used only when binary data
    	// is present.
    	IHttpAdapter adapter = provider == null ? null : new IHttpAdapter() {
			public byte[] request(String url, String method, String data, int timeout) {
				return request(url, method, data, timeout, null);
			}
			
			public byte[] request(String url, String method, String data, int timeout, byte[] binaryData) {
				return binaryData == null ? provider.request(url, method, data, timeout) : provider.request(url, method, data, timeout, binaryData);
			}
		};
		LocHelper.setHttpProvider(adapter);
    }
    
    public static void enableNetMM(boolean enable) {
    	LocUtils.enableNetMM(enable);
    }
    
    public void enableNetInsert(boolean enable) {
    	putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=enableNetInsert: %d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), enable ? 1 : 0));
    	mLocationManager.enableNetInsert = enable;
    }
    
    public void setEnableNmea(boolean value) {
    	mLocationManager.setEnableNmea(value);
    }
    
    public static void setDebugMode(boolean debugOn) {
    	putil.LogUtil.setDebugMode(debugOn);
    }
    
    /**
     * Unrecognised keys are ignored without any effect.
     */
    public static void setProp(String key, String value) {
    	if ("go2map-ismapapp".equals(key)) {
    		LocUtils.setMapApp("true".equalsIgnoreCase(value));
    	} else if ("go2map-mmpath".equals(key)) {
    		LocUtils.setMMPath(value);
    	} else if ("go2map-extra".equals(key)) {
    		LocHelper.setExtra(value);
    	} else if ("go2map-ctdir".equals(key)) {
    		LocHelper.setCTDir(value);
    	} else if ("go2map-ctdisable".equals(key)) {
    		 LocHelper.setNoc("true".equalsIgnoreCase(value));
    	}
    }
    
	private final SGLocationManager mLocationManager;
	private final LocationRequest mStandardWatchRequest;
	private final LocationRequest mNavWatchRequest;
	private final LocationRequest mWalkWatchRequest;
	private LocationRequest mNowRequest;
	
	/**
	 * Shared by every client and created by the first constructor; the try timer and the looper
	 * handed to the manager come from it.
	 */
	static Handler mHandler;
	
	/**
	 * Synchronized together with stopBgWork. The null checks start each singleton once across
	 * repeated calls, while LocHelper.startCT runs on every call.
	 */
	public static synchronized void startBgWork(Context context) {
		LocHelper.setLocateContext(context);
		LocHelper.startCT();
		if (gpsOptimizerInst == null) {
			gpsOptimizerInst = GpsOptimizer.getInstance(context);
			gpsOptimizerInst.start();
		}
		if (locateTracker == null) {
			locateTracker = LocateTracker.getInstance(context);
			locateTracker.start();
		}
	}
	
	public static synchronized void stopBgWork() {
		LocHelper.stopCT();
		if (gpsOptimizerInst != null) {
			gpsOptimizerInst.stop();
			gpsOptimizerInst = null;
		}
		if (locateTracker != null) {
			locateTracker.stop();
			locateTracker = null;
		}
	}
    
    /**
     * setScene must run last because it needs the manager and all three requests. With no watch,
     * try or once switch on yet, its innerCheckUpdate only reaches innerClose, which does nothing
     * while mStateOn is false.
     */
    public LocationClient(Context context) {
    	if (mHandler == null) {
    		mHandler = putil.BaseUtil.newLoopHandler("Loccb Thread", Process.THREAD_PRIORITY_DEFAULT);
    	}
    	
    	mLocationManager = SGLocationManager.getInstance(context);

    	// The standard request uses 3000 and 15.0F, where the navigation and walking requests use
    	// 1000 and -1.0F. The latter two are separate objects, so options innerOpen sets on one do
    	// not leak into the other.
    	mStandardWatchRequest = LocationRequest.createFromDeprecatedProvider(
				3, 3000, 15.0F);
		mNavWatchRequest = LocationRequest.createFromDeprecatedProvider(
				3, 1000, -1.0F);
		mWalkWatchRequest = LocationRequest.createFromDeprecatedProvider(
				3, 1000, -1.0F);
		
		setScene(SCENE_STANDARD, null);

    }
    
    /**
     * Only pauses; the shared manager survives. shutdownAll also destroys it.
     */
    public void destroy() {
    	pause();
    }
    
    public void setHighAccuracy(boolean isHighAccuracy) {
    	if (mLocationManager != null) {
			putil.LogUtil.log("client.mHighAccuracy=" + isHighAccuracy);
			mLocationManager.setHighAccuracy(isHighAccuracy);
		}
    }
    
    public void setLowCpu(boolean isLowCpu) {
    	if (mLocationManager != null) {
			putil.LogUtil.log("client.mLowCpu=" + isLowCpu);
			mLocationManager.setLowCpu(isLowCpu);
    	}
    }
    
   
    public void setScene(int scene) {
    	setScene(scene, null);
    }
    
    public void setNetNaviInterval(int interval) {
    	putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=setNetNaviInterval: interval=%d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), interval));
        // Intervals below 1000 are raised, e.g. 500 becomes 1000, while 2000 is passed unchanged.
        mLocationManager.setNetNaviInterval(Math.max(1000, interval));
    }
    
    public void disableForceWifi() {
    	// Rewrites only the last decimal digit of the filter code to 1, e.g. 37 becomes 31; the
    	// tens and above are kept.
    	mLocationManager.mNLocFilter = (mLocationManager.mNLocFilter / 10) * 10 + 1;
    	putil.LogUtil.log("locClient.disableForceWifi,code="+mLocationManager.mNLocFilter);
    }
    
    public void enableForceWifi() {
    	// Same digit rewrite with 0, e.g. 37 becomes 30.
    	mLocationManager.mNLocFilter = (mLocationManager.mNLocFilter / 10) * 10 + 0;
    	putil.LogUtil.log("locClient.enableForceWifi,code="+mLocationManager.mNLocFilter);
    }
    
    /**
     * An unknown scene returns before any logging or state change.
     */
    public void setScene(int scene, String expandDataJson) {
    	if (scene !=  SCENE_STANDARD && scene !=  SCENE_NAVI 
    			&& scene != SCENE_EDOG && scene != SCENE_WALK) {
    		return;
    	}
    	
    	putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=scene.set: scene=%d", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), scene));
    	
    	// Navigation and e-dog scenes share the navigation request object.
    	if (scene == SCENE_NAVI || scene == SCENE_EDOG) {
			mNowRequest = mNavWatchRequest;
		} else if (scene == SCENE_WALK) {
			mNowRequest = mWalkWatchRequest;
		} else {
			mNowRequest = mStandardWatchRequest;
		}
    	
    	putil.LogUtil.log("NowRequest="+mNowRequest.hashCode());
    	
    	mLocationManager.setScene(scene);
		// Each scene fixes its working flags. Only the standard branch folds in the caller's
		// normal-scene flags, together with FORCE_WIFI.
		if (scene == SCENE_NAVI) {
			mCtrlFlagsWorking = FLAG_ENABLE_MM_NAV | FLAG_FORCE_WIFI;
		} else if (scene == SCENE_WALK) {
			mCtrlFlagsWorking = FLAG_ENABLE_MM_NAV | FLAG_FORCE_WIFI | FLAG_ENABLE_DIRSENSOR;
		} else if (scene == SCENE_EDOG) {
			mCtrlFlagsWorking = FLAG_FORCE_WIFI | FLAG_ENABLE_MM;
		} else {
			mCtrlFlagsWorking = FLAG_FORCE_WIFI | mCtrlFlagsOfSceneNormal;
		}
		
		// Immediate, because mNowRequest may now be a different object even when the flags are
		// equal; innerOpen would otherwise skip re-issuing it. When nothing is active this still
		// closes instead.
		innerCheckUpdate(true);
		
		putil.LogUtil.log("now flags: " + mCtrlFlagsWorking);
    }
    
    public void setRoute(NaviData data, boolean isMMOrg) {
		StringBuilder sb = new StringBuilder();
		sb.append("route=").append(isMMOrg).append(",").append(data != null ? data.dumpData() : "");
		putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=route.set: %s", SGLocationManager.SessionId, SystemClock.elapsedRealtime(), sb.toString()));
		putil.LogUtil.log("LocationClient->locatioManager:locatioManager.addr=" + mLocationManager.hashCode());
		mLocationManager.setNaviRoute(data, isMMOrg);
    }
    
    public int pushLocation(com.evrovan.map.mobile.location.Location loc) {
    	putil.LogUtil.log("locationClient.java@pushLocation@src="+loc.getSrc());
    	int ret = 0;
		// A location whose latitude is 0 is not forwarded; the call returns -1 and logs it,
		// otherwise it returns 0.
		if (loc.getLocation().getLatitude() != 0 && loc.getLocation().getLatitude() != 0) {
			mLocationManager.pushLocation(loc);
		} else {
			ret = -1;
			
			putil.LogUtil.log(3, "NAVMM", String.format("s=%d|%d&msg=navmm.src.carhit.invalidpos.return: %s,provider:%d", 
    				SGLocationManager.SessionId, SystemClock.elapsedRealtime(), loc.dumpMMUpdate(),loc.getType()));
		}
		
		return ret;
    }
    
    public int getScene() {
    	return mLocationManager.getScene();
    }
    
    public boolean isNaviScene() {
    	return mLocationManager.isNaviScene();
    }
    
    public boolean isEDogScene() {
    	return mLocationManager.isEDogScene();
    }
    
    public boolean isWalkScene() {
    	return mLocationManager.isWalkScene();
    }
	
    public void shutdownAll() {
    	destroy();
    	if (mLocationManager != null) {
			mLocationManager.destroy();
		}
    }
    
    // 以下是维护的状态
    // 工作状态相关的量
    private int mCtrlFlagsWorking;
    /**
     * Flags chosen by the caller, kept across scene changes and reapplied when the standard scene
     * is set.
     */
    private int mCtrlFlagsOfSceneNormal;
    // - - - - - - - - - - - - - - - - - - - - - - - - 
    // 当前是否暂停
    private boolean mCtrlPause = false;
    // 当前是否监听定位结果
    private boolean mCtrlWatchOn = false;
    // 当前是否尝试定位结果
    boolean mCtrlTryOn = false;
    // 当前是否获取一次结果
    boolean mCtrlOnceOn = false;
    
    // - - - - - - - - - - - - - - - - - - - - - - - - 
    // 内部状态  当前是否处于激活定位状态
    private boolean mStateOn = false;
    // - - - - - - - - - - - - - - - - - - - - - - - - 
    // 内部状态  当前定位时的配置
    private int mStateFlags = 0;
    
    
    /**
     * Outside navigation and e-dog scenes, including walking, the working flags are replaced by
     * exactly this set, with no FORCE_WIFI added. In navigation or e-dog scenes the value is only
     * stored until a scene change.
     */
    public void setFlags(int flagsOfSceneNormal) {
		putil.LogUtil.log("setFlags(" + flagsOfSceneNormal + ")");
		mCtrlFlagsOfSceneNormal = flagsOfSceneNormal;
		if (!isNaviScene() && !isEDogScene()) {
			mCtrlFlagsWorking = mCtrlFlagsOfSceneNormal;
			innerCheckUpdate();
		}
    }
    
    public void switchFlag(int flag, boolean on) {
		putil.LogUtil.log("switchFlag(" + flag + ", " + on + ")");
		// Clears the bits of flag, then sets them again if on. Example: flags 6, flag 2: 6 ^ (6 &
		// 2) = 4, and with on it becomes 6.
		mCtrlFlagsOfSceneNormal ^= (mCtrlFlagsOfSceneNormal & flag);
		if (on) {
			mCtrlFlagsOfSceneNormal |= flag;
		}
		
		if (!isNaviScene() && !isEDogScene()) {
			mCtrlFlagsWorking = mCtrlFlagsOfSceneNormal;
			innerCheckUpdate();
		}
    }
    
    /**
     * True only when every bit of flag is set in the normal-scene flags, not in the working flags.
     */
    public boolean isFlagOn(int flag) {
		return (mCtrlFlagsOfSceneNormal & flag) == flag;
    }
    
    public void watchLocation() {
		putil.LogUtil.log("watchLocation");
		mCtrlWatchOn = true;
		innerCheckUpdate();
    }
    
    public void clearLocation() {
		putil.LogUtil.log("clearLocation");
		mCtrlWatchOn = false;
		innerCheckUpdate();
    }
    
    public void requestLocation() {
		putil.LogUtil.log("requestLocation");
		mCtrlOnceOn = true;
		innerCheckUpdate();
    }
    
    /**
     * Removing first means a repeated call restarts the countdown with the new timeout instead of
     * leaving two timers pending.
     */
    public void tryLocation(long timeout) {
		putil.LogUtil.log("tryLocation(" + timeout + ")");
		mCtrlTryOn = true;
		mHandler.removeCallbacks(mTryCountDown);
		mHandler.postDelayed(mTryCountDown, timeout);
		innerCheckUpdate();
    }
    
    public void pause() {
		putil.LogUtil.log("pause");
		mCtrlPause = true;
		innerCheckUpdate();
    }
    
    public void resume() {
		putil.LogUtil.log("resume");
		mCtrlPause = false;
		innerCheckUpdate();
    }
    
    /**
     * Any Throwable from the map-match layer is caught and printed, so the result is null rather
     * than an exception.
     */
    public static String getSDKVersion() {
    	String result = null;
    	
    	try{
    		result = MapMatchManager.getSDKVersion();
    	}catch(Throwable e) {
    		e.printStackTrace();
    	}
    	
    	return  result;
    }
    
    /**
     * Listeners are matched by identity. A mask of 0 removes a known listener and is ignored for
     * an unknown one; a non-zero mask adds a new entry or replaces the mask of an existing one, so
     * there is never a duplicate entry.
     */
    public void listen(final LocationListener l, int flags) {
    	putil.LogUtil.log("enter listen:" + l.hashCode());
    	ListenerItem foundItem = null;
    	for (ListenerItem item : mListenerSet) {
    		if (item.listener == l) {
    			foundItem = item;
    			putil.LogUtil.log("listener already added:" + l.hashCode());
    			break;
    		}
    	}
    	
    	if (flags == 0) {
    		if (foundItem != null) {
    			mListenerSet.remove(foundItem);
    			putil.LogUtil.log("listener removed:" + foundItem.hashCode());
    		}
    	} else if (foundItem == null) {
    		mListenerSet.add(new ListenerItem(l, flags));
    		putil.LogUtil.log("listener added:" + l.hashCode());
    	} else {
    		foundItem.flags = flags;
    		putil.LogUtil.log("listener flagchanged:" + foundItem.flags);
    	}
    }
    
    /**
     * Runs on the shared handler when a try outlives its timeout. Error listeners are told first,
     * then the try switch is cleared and the state recomputed, which closes the request if nothing
     * else keeps it open.
     */
    final Runnable mTryCountDown = new Runnable() {
		public void run() {
			for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_ERROR) != 0) {
	    	    	try {
	    	    		long startTime = SystemClock.elapsedRealtime();
		        		item.listener.onError(CODE_TRY_FAIL, "尝试定位超时");
		        		putil.LogUtil.log("onError callback cost: " + (SystemClock.elapsedRealtime() - startTime));
	        		} catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	}
	    	}
			
			mCtrlTryOn = false;
			innerCheckUpdate();
		}
    };
    
    private final com.evrovan.map.mobile.location.LocationListener mLocationListener = new com.evrovan.map.mobile.location.LocationListener() {

		@Override
		public void onLocationChanged(com.evrovan.map.mobile.location.Location location) {
			// A fix with bypassMM 1 is still cached and still ends once or try modes below, but no
			// LISTEN_LOC listener receives it.
			if( location.getBypassMM() == 1 ) {
				putil.LogUtil.log("pLoc Non MM got, no cb log");
			}
			mLastLocation = location;
			boolean lastHasDir = mLastHasDir;
			float lastDir = mLastDir;
			boolean lastOverride = mLastOverride;
			
			final com.evrovan.map.mobile.locate.Location loc = new com.evrovan.map.mobile.locate.Location(location, lastHasDir, lastDir, lastOverride);
			
			loc.setHasSensor(SensorMonitor.hasSensor());
			
	    	for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_LOC) != 0) {
	    			if( location.getBypassMM() == 1 ) {
	    				//非MM的loc不回调给监听者
	    				putil.LogUtil.log("pLoc Non MM, no update listener");
	    				continue;
	    			}
	    			
	    			try {
	    				long st = SystemClock.elapsedRealtime();
	    				
	    				putil.LogUtil.log(3, "upload", String.format("mid=9&s=%d|%d&msg=loc.cb: %s", 
	    						SGLocationManager.SessionId, SystemClock.elapsedRealtime(),
	    						location.dumpAllGPS() + "finaldir=" + (loc.hasDir() ? loc.getDir() : -1.0F) + "|"
	    				));
	    				
	    				putil.LogUtil.log("onLocationUpdate.loc:" + "u=" + loc.getElapseTime() + ";provider="+loc.getmlocProvider()+";type="+loc.getType()+";x=" + loc.getX() + ",y=" + loc.getY()+";lid=" + loc.getLinkUID());
	    				putil.LogUtil.log("onLocationUpdate.Ross:" + "x=" + loc.getX() + ",y=" + loc.getY());
	    				putil.LogUtil.log("onLocationUpdate.Ross:" + "src=" + location.getSrc() + ",type=" + location.getType()+",BypassMM="+location.getBypassMM()+",MapMatchStatus="+location.getMapMatchStatus() );
	    				
	    				item.listener.onLocationUpdate(loc);
	    				
	    				long dura = SystemClock.elapsedRealtime() - st;
	    				putil.LogUtil.log("onLocationUpdate callback cost: " + dura);
	    			} catch (Exception e) {
	                	e.printStackTrace();
	                }
	    		}
	    	}
	    	   	
	    	// Any arriving fix satisfies a pending once or try request, and the try timer is
	    	// cancelled so no timeout error follows.
	    	if (mCtrlOnceOn || mCtrlTryOn) {
				mCtrlOnceOn = false;
				if (mCtrlTryOn) {
					mCtrlTryOn = false;
					mHandler.removeCallbacks(mTryCountDown);
				}
				
				putil.LogUtil.log("onLocationChanged.checkupdate");
				
				
				// For source 1 the switches are cleared but the request stays active until the
				// next control call runs innerCheckUpdate.
				if( location.getSrc() == 1 ) {
					//SRC_CAR 来源的不刷新定位状态
					putil.LogUtil.log("onLocationChanged.checkupdate.SRC_CAR.return");
				} else {
					innerCheckUpdate();
				}
			} 
			
		}


		@Override
		public void onErrorOccured(LocateError error) {
			putil.LogUtil.log("Client.onErrorOccured: " + error.getCode() + ", " + error.getMessage());
			for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_ERROR) != 0) {
	    	    	try {
	    	    		long startTime = SystemClock.elapsedRealtime();
		        		item.listener.onError(error.getCode(), error.getMessage());
		        		putil.LogUtil.log("onError callback cost: " + (SystemClock.elapsedRealtime() - startTime));
	        		} catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	}
	    	}
			
			// Only the once switch ends on error; a try keeps running until a fix arrives or its
			// timer fires.
			if (mCtrlOnceOn) {
				mCtrlOnceOn = false;
				
				innerCheckUpdate();
			}
		}

		@Override
		public void onHeadChanged(boolean hasDir, float dir, boolean isOverDrive) {
			mLastHasDir = hasDir;
			mLastDir = dir;
			mLastOverride = isOverDrive;
			if (mLastLocation != null) {
				final com.evrovan.map.mobile.locate.Location loc = new com.evrovan.map.mobile.locate.Location(mLastLocation, hasDir, dir, isOverDrive);
				loc.setHasSensor(SensorMonitor.hasSensor());
				for (ListenerItem item : mListenerSet) {
					if ((item.flags & LISTEN_DIR_SENSOR) != 0) {
						try {
							SystemClock.elapsedRealtime();
							item.listener.onLocationUpdate(loc);
						} catch (Exception e) {
		                	e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onStateChanged(int newState, int oldState) {
			putil.LogUtil.log("Client.onStateChanged: " + oldState + " -> " + newState);
			for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_STATECHANGE) != 0) {
	    			try {
	    				long startTime = SystemClock.elapsedRealtime();
	    				// Both states are mapped through parseState, so listeners see MOVESTATE_*
	    				// values rather than the manager's raw codes.
	    				item.listener.onStateChange(parseState(newState), parseState(oldState));
	    				long dura = SystemClock.elapsedRealtime() - startTime;
		        		putil.LogUtil.log("onStateChange callback cost: " + dura);
	        		} catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	}
	    	}
		}

		@Override
		public void onProviderEnabled(String provider, boolean enabled) {
			for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_PROVIDER_ENABLED) != 0) {
	    			try {
	    				long startTime = SystemClock.elapsedRealtime();
	        			item.listener.onProviderEnabled(provider, enabled);
	        			long dura = SystemClock.elapsedRealtime() - startTime;
		        		putil.LogUtil.log("onProviderEnabled callback cost: " + dura);
	        		} catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	}
	    	}
		}

		@Override
		public void onSatelliteCountUpdate(int count1Value, String satelliteState1Value) {
			for (ListenerItem item : mListenerSet) {
	    		if ((item.flags & LISTEN_SATELLITE_COUNT) != 0) {
	    			try {
	    				long startTime = SystemClock.elapsedRealtime();
	        			item.listener.onSatelliteCountUpdate(count1Value, satelliteState1Value);
	        			long dura = SystemClock.elapsedRealtime() - startTime;
		        		putil.LogUtil.log("onSatelliteCountUpdate callback cost: " + dura);
	        		} catch (Exception e) {
	                	e.printStackTrace();
	                }
	        	}
	    	}
		}
	};
	
    final void innerCheckUpdate() {
		innerCheckUpdate(false);
    }
    
    /**
     * Synchronized because it runs from caller threads and from the handler thread. The request is
     * closed while paused or when no watch, try or once switch is on; otherwise it is opened or
     * updated.
     */
    private synchronized void innerCheckUpdate(boolean immediate) {
		putil.LogUtil.log("state: " + mCtrlPause + ", " + mCtrlWatchOn + ", " + mCtrlTryOn + ", " + mCtrlOnceOn + ", " + mCtrlFlagsWorking + "| " + mStateOn + ", " + mStateFlags);
		if (mCtrlPause
				|| (!mCtrlWatchOn && !mCtrlTryOn && !mCtrlOnceOn)) {
			// 关
			innerClose();
		} else {
			// 开或改
			innerOpen(immediate);
		}
    }
    
    /**
     * Re-issues only when forced, when not yet active, or when the working flags differ from those
     * last applied. Example: active with flags 3 and working flags still 3 means nothing is done.
     */
    private void innerOpen(boolean immediate) {
		if (immediate
				|| !mStateOn
				|| (mStateFlags != mCtrlFlagsWorking)) {
			putil.LogUtil.log("innerOpen.go");
			mNowRequest
					.setOpenMMStd((mCtrlFlagsWorking & FLAG_ENABLE_MM) == FLAG_ENABLE_MM);
			mNowRequest
					.setOpenMMNav((mCtrlFlagsWorking & FLAG_ENABLE_MM_NAV) == FLAG_ENABLE_MM_NAV);
			mNowRequest
					.setOpenSensor((mCtrlFlagsWorking & FLAG_ENABLE_DIRSENSOR) == FLAG_ENABLE_DIRSENSOR);
			mNowRequest
					.setOpenWifi((mCtrlFlagsWorking & FLAG_FORCE_WIFI) == FLAG_FORCE_WIFI);
			
			// The internal listener and the shared handler's looper go with each request switch.
			mLocationManager.switchLocationRequest(mNowRequest, mLocationListener,
					mHandler.getLooper());
			
			mStateOn = true;
			mStateFlags = mCtrlFlagsWorking;
		}
    }
    
    /**
     * Idempotent: a second close while already off does nothing.
     */
    private void innerClose() {
		if (mStateOn) {
			putil.LogUtil.log("innerClose.go");
			mLocationManager.removeLocationRequest(mLocationListener);
			mStateOn = false;
		}
    }
    
    public int getState() {
    	return parseState(mLocationManager.getMoveState());
    }
    
    public boolean getHasGps() {
    	return mLocationManager.getHasGps();
    }
    
    public boolean getIsGpsEnabled() {
    	return mLocationManager.getIsGpsEnabled();
    }
    
    /**
     * Raw 1 gives MOVESTATE_INVALID, 2 or 4 give MOVESTATE_QUICK, and any other value, such as 0
     * or 3, gives MOVESTATE_NORMAL.
     */
    public static int parseState(int iState) {
    	return iState == 1 ? MOVESTATE_INVALID : iState == 2 || iState == 4 ? MOVESTATE_QUICK : MOVESTATE_NORMAL;
    }

    public String getVersion(){
    	return VERSION;
    }
    
}
