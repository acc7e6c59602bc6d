/*
 * Merges GPS and network fixes into one stream marked as provider 3 and sends each fix on to every
 * request registered with it. Dispatch events and incoming network fixes update control fields:
 * whether any request is active, the scene-based GPS interval and distance, the network interval
 * mode from the Wi-Fi state, and the provider state. Each handler then calls checkUpdate, which
 * turns those fields into switch or remove calls on the manager. The GPS and network requests are
 * each one reused LocationRequest, and a call is made only when the wanted values differ from the
 * ones last sent.
 */
package com.evrovan.map.mobile.location;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class FudgeProvider extends LocationProvider {
	
	private static final int GPS_INTERVAL_WALK = 1000; //1s
	private static final int GPS_INTERVAL_HURRY = 2000; //2s
	private static final int GPS_INTERVAL_GALLOP = 1000; //1s
	private static final int GPS_INTERVAL_NORMAL = 3000; //3s
	
	private static final int GPS_DISTANCE_NULL = 0; //null
	private static final int GPS_DISTANCE_WALK = 1; //walk
	private static final int GPS_DISTANCE = 10;
	
	private static final int NET_INTERVAL_HURRY = 5000; //5s
	private static final int NET_INTERVAL_GALLOP = 1000; //1s
	private static final int NET_INTERVAL_NORMAL = 15000; //15s
	
	private static final int NET_DISTANCE = 50;

	/**
	 * Network interval for the navi and e-dog scenes. It is public and static, so a change reaches
	 * every instance on its next updateNetCtrlInfo and is not sent until checkUpdate runs.
	 */
	public static int netNaviInterval = NET_INTERVAL_GALLOP;
	
	/*
	 * enable or disable
	 */
	private boolean mCtrlIsWork = false; 
	/*
	 * movement state
	 */
	int mCtrlMoveState = 1;
	/*
	 * wifi state reported by the last network location
	 */
	private int mCtrlWifiState = 1;
	/*
	 * provider state of the location manager
	 */
	int mCtrlProviderState; 
	/*
	 * interval mode of the network request
	 */
	private int mCtrlNetMode;
	/**
	 * Wanted values set by the update methods. mStateGpsRequest and mStateNetRequest hold the
	 * values last sent, and the inner request methods compare the two.
	 */
	private int mCtrlNetInterval;
	private int mCtrlGpsInterval;
	private float mCtrlGpsDist;
	private boolean mStateGpsOn = false;
	private boolean mStateNetOn = false;
	private final LocationRequest mStateGpsRequest;
	private final LocationRequest mStateNetRequest;
	/**
	 * Requests now being served; only their tokens are used, added to each fix sent out. Guarded
	 * by this provider's lock.
	 */
	private final Set<ProviderRequest> mRequestSet = new HashSet<ProviderRequest>();
	
	public FudgeProvider(SGLocationManager locationManager) {
		super(locationManager);
		mCtrlProviderState = locationManager.getProviderState();
		mCtrlMoveState = 1;
		mCtrlWifiState = 1;
		mCtrlNetMode = 2;
		mCtrlNetInterval = NET_INTERVAL_HURRY;
		mCtrlGpsInterval = GPS_INTERVAL_GALLOP;
		mCtrlGpsDist = GPS_DISTANCE;
		mStateGpsRequest = LocationRequest.createFromDeprecatedProvider(1, mCtrlGpsInterval, mCtrlGpsDist);
		mStateNetRequest = LocationRequest.createFromDeprecatedProvider(2, mCtrlNetInterval, NET_DISTANCE);
		// mDispatchListener is already set here, because field initializers run before the
		// constructor body even though they appear later in the class.
		locationManager.addEventListener(mDispatchListener);
	}
	
	/**
	 * Picks the GPS interval and minimum distance from the manager's scene, checked in the order
	 * navi, e-dog, walk: navi gives 1000 ms and 0, walk 1000 ms and 1, and e-dog or the default
	 * 1000 ms and 10. Nothing is sent until checkUpdate.
	 */
	final void updateGpsCtrlInfo() {
		if(mSGLocationManager.isNaviScene()) {
			mCtrlGpsInterval = GPS_INTERVAL_GALLOP;
			mCtrlGpsDist = 0.0f;
		} else if(mSGLocationManager.isEDogScene()) {
			mCtrlGpsInterval = GPS_INTERVAL_GALLOP;
			mCtrlGpsDist = GPS_DISTANCE;
		} else if(mSGLocationManager.isWalkScene()) {
			mCtrlGpsInterval = GPS_INTERVAL_WALK;
			mCtrlGpsDist = GPS_DISTANCE_WALK;
		} else {
			mCtrlGpsInterval = GPS_INTERVAL_GALLOP;
			mCtrlGpsDist = GPS_DISTANCE;
		}
		
		putil.LogUtil.log("updateGpsCtrlInfo: " + mCtrlGpsInterval + ", " + mCtrlGpsDist);
	}
	
	/**
	 * Outside the navi and e-dog scenes, the Wi-Fi state from the last network fix decides the
	 * values: state 2 gives mode 1 at 5000 ms, state 3 gives mode 1 at 1000 ms, and anything else,
	 * including the starting value 1, gives mode 2 at 15000 ms.
	 */
	final void updateNetCtrlInfo() {
		if(mSGLocationManager.isNaviScene() || mSGLocationManager.isEDogScene()) {
			mCtrlNetMode = 1;
			mCtrlNetInterval = netNaviInterval;
			
		} else {
			switch(mCtrlWifiState) {
			case 2:
				mCtrlNetMode = 1;
				mCtrlNetInterval = NET_INTERVAL_HURRY;
				break;
			case 3:
				mCtrlNetMode = 1;
				mCtrlNetInterval = NET_INTERVAL_GALLOP;
				break;
			default:
				mCtrlNetMode = 2;
				mCtrlNetInterval = NET_INTERVAL_NORMAL;
				break;
			}
		}
		
		putil.LogUtil.log("updateNetCtrlInfo: " + mCtrlNetMode + ", " + mCtrlNetInterval);
	}
	
	final void checkUpdate() {
		// The manager's lock is taken before this provider's, in the order its request calls into
		// onAddRequest and onRemoveRequest take them.
		synchronized(mSGLocationManager) {
			innerCheckUpdate();
		}
	}

	/**
	 * Runs with the manager's lock and this provider's lock held, so one thread at a time changes
	 * the on/off flags and the two shared request objects.
	 */
	private synchronized void innerCheckUpdate() {
		putil.LogUtil.log("checkUpdate: " + mCtrlIsWork + ", " + (mCtrlIsWork && mCtrlProviderState != 2));
		if(mCtrlIsWork) {
			innerRequestGPS();
		} else {
			innerRemoveGPS();
		}
		// the network request is only kept while the provider state is not 2
		if(mCtrlIsWork && mCtrlProviderState != 2) {
			innerRequestNet();
		} else {
			innerRemoveNet();
		}
	}
	
	private void innerRequestGPS() {
		// Skips the manager call when GPS is already on with the same interval and distance.
		// Otherwise the shared request object is changed in place and passed to
		// switchLocationRequest, both for a first request and for a change of values.
		if(mStateGpsOn && mCtrlGpsInterval == mStateGpsRequest.getInterval()
			&& mCtrlGpsDist == mStateGpsRequest.getMinDist()) {
			return;
		}
		putil.LogUtil.log("fudge.doRequestGPS");
		mStateGpsOn = true;
		mStateGpsRequest.setInterval(mCtrlGpsInterval);
		mStateGpsRequest.setMinDist(mCtrlGpsDist);
		mSGLocationManager.switchLocationRequest(mStateGpsRequest, mGPSLocationListener, mHandler.getLooper());
	}
	
	private void innerRemoveGPS() {
		if(mStateGpsOn) {
			putil.LogUtil.log("fudge.doRemoveGPS");
			mStateGpsOn = false;
			mSGLocationManager.removeLocationRequest(mGPSLocationListener);
		}
	}
	
	private void innerRequestNet() {
		// The same check for the network request, on interval mode and interval; its distance
		// stays at the constructor's 50.
		if(mStateNetOn && mCtrlNetMode == mStateNetRequest.getIntervalMode()
				&& mCtrlNetInterval == mStateNetRequest.getInterval()) {
			return;
		}
		putil.LogUtil.log("fudge.doRequestNet");
		mStateNetOn = true;
		mStateNetRequest.setIntervalMode(mCtrlNetMode);
		mStateNetRequest.setInterval(mCtrlNetInterval);
		mSGLocationManager.switchLocationRequest(mStateNetRequest, mNetLocationListener, mHandler.getLooper());
	}
	
	private void innerRemoveNet() {
		if(mStateNetOn) {
			putil.LogUtil.log("fudge.doRemoveNet");
			mStateNetOn = false;
			mSGLocationManager.removeLocationRequest(mNetLocationListener);
		}
	}

	@Override
	public int getName() {
		return 3;
	}

	@Override
	public synchronized void onAddRequest(ProviderRequest provider) {
		// Only the first request calls checkUpdate, since mCtrlIsWork is already true for later
		// ones. Adding a request that is already in the set changes nothing.
		boolean empty = mRequestSet.isEmpty();
		mRequestSet.add(provider);
		mCtrlIsWork = true;
		if(empty) {
			checkUpdate();
		}
	}

	@Override
	public synchronized void onRemoveRequest(ProviderRequest provider) {
		mRequestSet.remove(provider);
		if(mRequestSet.isEmpty()) {
			mCtrlIsWork = false;
			checkUpdate();
		}
	}

	@Override
	public synchronized void destroy() {
		// Clearing mCtrlIsWork before checkUpdate removes both requests from the manager. The set
		// is cleared only after that.
		mCtrlIsWork = false;
		mCtrlProviderState = 1;
		mCtrlNetInterval = NET_INTERVAL_HURRY;
		mCtrlNetMode = 1;
		checkUpdate();
		mRequestSet.clear();
	}
	
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			boolean netIsOpen = false;
			
			putil.LogUtil.log("FudageProvider.onLocationChanged");
			if(location.getSrc() == 1) {
				putil.LogUtil.log("LOC_SRC_CAR bypass MyLocationListener, returned");
				return;
			}
			
			if(location.getProvider() != 1 && location.getProvider() != 2) {
				putil.LogUtil.log("FudageProvider.not PROVIDER_GPS PROVIDER_NETWORK,return," + location.getProvider());
				return;
			}
			
			// A network fix first passes its Wi-Fi state into the network values and runs
			// checkUpdate, so the network request rate follows it. For example, a fix reporting
			// state 3 outside navi moves the network request to 1000 ms.
			if(location.getProvider() == 2) {
				netIsOpen = true;
				mCtrlWifiState = location.getWifiState();
				updateNetCtrlInfo();
				checkUpdate();
			}
			// With provider state 2, network fixes stop here after changing the interval, so only
			// GPS fixes go on.
			if(netIsOpen && mCtrlProviderState == 2) {
				putil.LogUtil.log("FudageProvider.provider is net, return");
				return;
			}

			switch (mCtrlProviderState) {
				case 2:
					if(location.getProvider() == 2) {
						return;
					}
					break;
				case 3:
					if(location.getProvider() == 1) {
						putil.LogUtil.log(3, "upload", "&mid=9&USE_NET_ONLY_with_GPS_LOCATION");
					}
					break;
				default:
					break;
			}
			
			// The dispatched fix is a clone: its tokens are cleared and replaced with those of
			// every request in the set, and its provider is set to 3.
			Location fudge = location.clone();
			fudge.clearToken();
			fudge.setProvider(3);
			putil.LogUtil.log("FudageProvider.PROVIDER_FUDG set:" + fudge.dumpAllGPS());
			// Uses the lock that onAddRequest and onRemoveRequest hold while they change the set,
			// so this loop never runs during a change.
			synchronized (FudgeProvider.this) {
				for(Iterator<ProviderRequest> iter = mRequestSet.iterator();iter.hasNext();) {
					ProviderRequest item = iter.next();
					fudge.addToken(item.getToken());
				}
			}
			mSGLocationManager.dispatchFinalLocation(fudge);
		}

		@Override
		public void onProviderEnabled(String provider, boolean enabled) {
		}

		@Override
		public void onStateChanged(int type, int param) {
		}

		@Override
		public void onErrorOccured(LocateError error) {
		}

		@Override
		public void onHeadChanged(boolean hasHead, float head, boolean vhead) {
		}

		@Override
		public void onSatelliteCountUpdate(int count,String snrs) {
		}
		
	}
	
	/**
	 * Two separate instances give the manager two different listener keys, so
	 * removeLocationRequest can drop the GPS request and the network request on their own.
	 */
	private final LocationListener mGPSLocationListener = new MyLocationListener();

	private final LocationListener mNetLocationListener = new MyLocationListener();
	
	private final SGLocationManager.EventListener mDispatchListener = 
			new SGLocationManager.EventListener() {

		@Override
		public void onDispatchEvent(int event) {
			// Step events store the movement state and recompute the GPS values from the scene.
			// Provider-state events only set mCtrlProviderState, which decides whether the network
			// request runs. Navi and detect start or stop recompute both. The fudge, GPS-only and
			// destroy events change nothing.
			switch(event) {
			case SGLocationManager.DISPATCH_STATE_STEP_IDLE:
				mCtrlMoveState = LocationProvider.STEP_IDLE;
				updateGpsCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_STEP_WALK:
				mCtrlMoveState = LocationProvider.STEP_WALK;
				updateGpsCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_STEP_CAR:
				mCtrlMoveState = LocationProvider.STEP_CAR;
				updateGpsCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_GPS:
				mCtrlProviderState = SGLocationManager.PROVIDER_ONLY_GPS;
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_NET:
				mCtrlProviderState = SGLocationManager.PROVIDER_ONLY_NET;
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_BOTH:
				mCtrlProviderState = SGLocationManager.PROVIDER_BOTH;
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_FUDG:
				break;
			case SGLocationManager.DISPATCH_STATE_P_USE_NET_ONLY:
				mCtrlProviderState = SGLocationManager.PROVIDER_USE_NET_ONLY;
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_USE_GPS_ONLY:
				break;
			case SGLocationManager.DISPATCH_STATE_DESTROY:
				break;
			case SGLocationManager.DISPATCH_EVENT_NAVI_START:
				updateGpsCtrlInfo();
				updateNetCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_EVENT_NAVI_STOP:
				updateGpsCtrlInfo();
				updateNetCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_EVENT_DETECT_START:
				updateGpsCtrlInfo();
				updateNetCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_EVENT_DETECT_STOP:
				updateGpsCtrlInfo();
				updateNetCtrlInfo();
				checkUpdate();
				break;
			case SGLocationManager.DISPATCH_STATE_P_USE_NET_ONLY_with_YUNYING_PARAM:
				mCtrlProviderState = SGLocationManager.PROVIDER_USE_NET_ONLY_with_YUNYING_PARAM;
				checkUpdate();
				break;
			}
		}
		
	};
}
