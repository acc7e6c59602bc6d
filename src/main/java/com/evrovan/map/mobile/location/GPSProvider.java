/*
 * Serves GPS requests from the platform LocationManager, keeping one RequestItem per request token
 * in mTransMap, each with its own platform listener on the mGpsHandler thread. The first token
 * added also starts NMEA parsing (when enabled) and the GPS status listener, and removing the last
 * token stops them. NMEA positions are stored in mlastPosEnv, whose quality values are copied onto
 * later fixes. Each fix is converted to Mercator, checked against its item's minimum distance, and
 * passed to reportRawLocation or reportGpsIdle. Start, first-fix, signal and stop times are logged
 * through log() using clock fields that GpsStatusListener also updates.
 */
package com.evrovan.map.mobile.location;

import android.content.Context;
import android.location.GpsStatus;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.util.SparseArray;

import com.evrovan.map.loc.agps.GpsOptimizer;

import net.sf.lorvorio.provider.NmeaProvider;

import java.util.Date;
import java.util.List;

class GPSProvider extends LocationProvider {

	public GPSProvider(SGLocationManager locationManager) {
		super(locationManager);
	}

	/**
	 * Parses the NMEA sentences that GpsNmeaListener passes to mNmeaHandler's thread, and reports
	 * positions to mProviderListener while it is started.
	 */
	final NmeaProvider mNmeaProvider = new NmeaProvider();
	NmeaProvider.PositionEvent mlastPosEnv = null;
	/**
	 * Elapsed-realtime marks where -1 means unset. The start clock is set when GPS turns on, or
	 * when the first request arrives with GPS enabled. It is cleared on the first fix, when GPS
	 * turns off, or when the last request is removed.
	 */
	long mGpsStartClock = -1;
	long mGpsHasSnrClock = -1;
	long mLastGpsClock = 0;
	/**
	 * Last satellite count reported; starting at -1 makes the first status event with satellites
	 * report, even a count of 0.
	 */
	long mLastSateCount = -1;
	private boolean enableNmea = true;

	/**
	 * Acts only when the enabled state changes. Turning on records the start clock; turning off
	 * logs the start and current clocks, or a marker if no start was recorded, then clears the
	 * start clock. In both cases the signal clock resets and message 3, carrying the new Boolean,
	 * is posted to mHandler.
	 */
	final void setGpsEnabled(boolean isEnabled) {
		if (mIsGpsEnabled != isEnabled) {
			long now = SystemClock.elapsedRealtime();
			mIsGpsEnabled = isEnabled;
			if (isEnabled) {
				mGpsStartClock = now;
			} else {
				if (mGpsStartClock != -1) {
					log("&mid=4&start=" + mGpsStartClock + "&now=" + now);
				} else {
					log("&mid=999&msg=IllegalGpsOffState");
				}
				mGpsStartClock = -1;
			}
			mGpsHasSnrClock = -1;
			
			Message.obtain(mHandler, 3, isEnabled).sendToTarget();
		}
	}
	
	private final GpsStatus.Listener mGpsStatusListner = new GpsStatusListener(this);

	private final GpsStatus.NmeaListener mNmeaListener = new GpsNmeaListener(this);
	
	private final NmeaProvider.ProviderListener mProviderListener = new NmeaProvider.ProviderListener() {
		
		@Override
		public void ticksUpdated(int satsUsed, int satsVisible, Date time, double lat, double lng, double alt, double track, double speed, double avgNoisy, double mhdop, int sateobj, double mdop) {
		}

		
		@Override
		public void posUpdated(final double lat, final double lng, final double alt, final int satsUsed, final int satsVisible,
				final int sateobj, final double mdop, final double track, final double speed, final double avgNoisy,final double mhdop, final Date time)  {
			// Builds a new event for each position and replaces mlastPosEnv with it, rather than
			// changing the previous event.
			NmeaProvider.PositionEvent tmpEvn = new NmeaProvider.PositionEvent();
			
			// Longitudes below -19998 are kept as given; all other coordinates are converted to
			// Mercator by TransDecode.
			if(lng < -19998){
				tmpEvn.lng = lng;
				tmpEvn.lat = lat;
			}else{
				TransDecode tdPos = new TransDecode(lat,lng);
				tmpEvn.lng = tdPos.Mercator[0];
				tmpEvn.lat=tdPos.Mercator[1];
				
			}
				
			tmpEvn.alt = alt;
			tmpEvn.satsUsed = satsUsed;
			tmpEvn.satsVisible = satsVisible;
			tmpEvn.mdop = mdop;
			tmpEvn.track = track;
			tmpEvn.speed = (float) speed;
			tmpEvn.avgNoisy = avgNoisy;
			tmpEvn.mhdop = mhdop;
			tmpEvn.time = time;
			mlastPosEnv = tmpEvn;
			if(SDebug.D_OUT_PUT_NMEA){
				putil.LogUtil.log("posupdate:   " + "&mid=36="+
						"&ss="+tmpEvn.satsUsed+
						"&st="+tmpEvn.satsVisible+
						"&sos="+tmpEvn.avgNoisy+
						"&hdo="+tmpEvn.mhdop+
						"&pdo="+tmpEvn.mdop+
						"&time="+tmpEvn.time.getTime()+
						"&lat="+tmpEvn.lat+
						"&lon="+tmpEvn.lng);
			}
		}

		@Override
		public void satellitesUpdate(int viewcount, int usedcount, List<NmeaProvider.Satellite> sateList) {
		}
		
	};
	
	@Override
	public void setEnableNmea(boolean enable){
		enableNmea = enable;
	}
	
	
	@Override
	public int getName() {
		return 1;
	}

	@Override
	public void onAddRequest(ProviderRequest provider) {
		// On devices without GPS hardware nothing is registered.
		if(!mCtrlHasGps) return;
		int token = provider.getToken();
		synchronized (mTransMap) {
			// The first token sets up the shared listeners. It refreshes the enabled flag and
			// start clock, starts NMEA parsing and the NMEA listener only when NMEA is enabled,
			// and always adds the GPS status listener. Each failure is logged or ignored so that
			// setup continues.
			if(mTransMap.size() == 0) {

				mIsGpsEnabled = mSGLocationManager.getIsGpsEnabled();
				putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
						SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"mIsGpsEnabled:"+String.valueOf(mIsGpsEnabled)));
				mGpsStartClock = mIsGpsEnabled?SystemClock.elapsedRealtime():-1;
				mGpsHasSnrClock = -1;
				if(!enableNmea){
					
				}else{
					try{
						if(mNmeaProvider!=null){
							mNmeaProvider.addListener(mProviderListener);
							mNmeaProvider.start();
						}
					}catch(Exception e){
						
					}
				try {
					boolean result = mLocationManager.addNmeaListener(mNmeaListener);
					putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
							SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"addNmeaListener:"+String.valueOf(result)));
				} catch (Exception ex) {
					putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
							SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"addNmeaListener:"+ex.toString()));
				}
					
				}
				
				try {
					boolean result = mLocationManager.addGpsStatusListener(mGpsStatusListner);
					putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
							SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"addGpsStatusListener:"+String.valueOf(result)));
				} catch (Exception ex) {
					putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
							SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"addGpsStatusListener:"+ex.toString()));
				}
			}
			// A new token registers its own platform listener. A known token whose interval or
			// distance changed requests again with the new values, and one with the same values is
			// left alone. Platform updates always use a 0 distance because the distance check runs
			// in the item's listener: for example, interval 1000 with minDist 5 registers at 1000
			// ms and 0.
			RequestItem item = mTransMap.get(token);
			if(item == null) {
				item = new RequestItem(provider);
				mTransMap.put(token, item);
				putil.LogUtil.log("GPSProvider.onAddRequest:requestLocUpdates, trans="+item.hashCode()+",token="+item.token);
				innerRequestLocation(item);
			} else if(item.interval != provider.getInterval() || item.minDist != provider.getMinDist()) {
				item.interval = provider.getInterval();
				item.minDist = provider.getMinDist();
				putil.LogUtil.log("GPSProvider.onAddRequest:replaceLocUpdates, trans="+item.hashCode()+",token="+item.token);
				innerUpdateLocation(item);
			}
			putil.LogUtil.log("gpsListener size: " + mTransMap.size());
		}
	}

	@Override
	public void onRemoveRequest(ProviderRequest provider) {
		if(!mCtrlHasGps) return;
		int token = provider.getToken();
		synchronized(mTransMap) {
			// Unknown tokens are ignored. Removing the last token logs the stop time if a start
			// was recorded, then undoes the setup done by the first onAddRequest.
			RequestItem item = mTransMap.get(token);
			if(item != null) {
				innerRemoveLocation(item);
				mTransMap.remove(token);
				if(mTransMap.size() == 0) {
					if(mGpsStartClock != -1) {
						log("&mid=3&start=" + mGpsStartClock + "&now=" + SystemClock.elapsedRealtime());
						mGpsStartClock = -1;
					}
					mGpsHasSnrClock = -1;
					
					if(!enableNmea){
						
					}else{
						try{
							if(mNmeaProvider!=null){
								mNmeaProvider.stop();
								mNmeaProvider.removeListener(mProviderListener);
							}
						}catch(Exception exx){
							
						}
						
						try {
							mLocationManager.removeNmeaListener(mNmeaListener);
						} catch (Exception ex) {
						}
					}
					try {
						mLocationManager.removeGpsStatusListener(mGpsStatusListner);
					} catch (Exception ex) {
					}
				}
				putil.LogUtil.log("gpsListener size: " + mTransMap.size());
			}
		}
	}

	@Override
	public void destroy() {
		// The NMEA and GPS threads are closed even when there is no GPS hardware.
		putil.BaseUtil.closeLoopHandler(mNmeaHandler);
		putil.BaseUtil.closeLoopHandler(mGpsHandler);
		if(!mCtrlHasGps) return;
		synchronized(mTransMap) {
			if(mTransMap.size() != 0 && enableNmea) {
				try{
					mNmeaProvider.stop();
					mNmeaProvider.removeListener(mProviderListener);
				}catch(Exception exx){
				}
				try {
					mLocationManager.removeNmeaListener(mNmeaListener);
				} catch (Exception ex) {
				}
			}
			// The platform listener of each remaining item is removed before the map is cleared.
			for(int i = mTransMap.size() - 1;i >= 0;i--) {
				innerRemoveLocation(mTransMap.valueAt(i));
			}
			mTransMap.clear();
		}
		try {
			mLocationManager.removeGpsStatusListener(mGpsStatusListner);
		} catch (Exception ex) {
		}
	}
	
	/**
	 * State for one token: the interval and distance last requested, and the last fix that was
	 * reported, which the listener compares new fixes against.
	 */
	class RequestItem {
		private int interval;
		float minDist;
		final int token;
		private final android.location.LocationListener listener;
		Location lastGpsLocation;
		
		public RequestItem(ProviderRequest rp) {
			this.interval = rp.getInterval();
			this.minDist = rp.getMinDist();
			this.token = rp.getToken();
			listener = new android.location.LocationListener() {

				@Override
				public void onLocationChanged(android.location.Location location) {
					// Converts the platform fix's coordinates to Mercator in place before wrapping
					// it. It then sets source 1, confidence 3 and this item's token, and copies
					// quality values from the latest NMEA position when there is one.
					mLastGpsClock = SystemClock.elapsedRealtime();
					double[] locs = Convertor.LL2Mer(location.getLongitude(), location.getLatitude());
					location.setLongitude(locs[0]);
					location.setLatitude(locs[1]);
					Location t = new Location(getName(),location);
					t.setSource(1);
					t.setConfidence(3);
					t.addToken(token);
					if(mlastPosEnv != null){
						t.setNos(mlastPosEnv.avgNoisy);
						t.setHdop(mlastPosEnv.mhdop);
						t.setPDdop(mlastPosEnv.mdop);
						t.setFix(mlastPosEnv.fixsat);
						// Delay in whole seconds between the platform fix time and the NMEA time,
						// cut toward zero: 2500 ms gives 2.
						t.setDelay( (int)((location.getTime() - mlastPosEnv.time.getTime()) / 1000)  );
					}
					putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.raw: %s",
							SGLocationManager.SessionId, SystemClock.elapsedRealtime(),t.dumpRawGPS()));
					// Fixes closer than minDist to the last reported fix go to reportGpsIdle and
					// do not replace it, so slow drift is measured from the same point until it
					// passes minDist. For example, with minDist 5, two steps of 3 in a straight
					// line give one idle report and then a normal one.
					if(lastGpsLocation != null) {
						if(putil.BaseUtil.distancex(t.getOriLocation(), lastGpsLocation.getOriLocation()) < minDist) {
							putil.LogUtil.log("gps idle");
							reportGpsIdle(t);
							return;
						}
					}
					lastGpsLocation = t;
					reportRawLocation(t);
				}

				// The platform's enable and disable callbacks go to setGpsEnabled, which ignores
				// repeats.
				@Override
				public void onProviderDisabled(String provider) {
					setGpsEnabled(false);
				}

				@Override
				public void onProviderEnabled(String provider) {
					setGpsEnabled(true);
				}

				@Override
				public void onStatusChanged(String provider, int status,
						Bundle extras) {
					
				}
				
			};
		}
		
	}
	
	/**
	 * These initializers run after super(locationManager) returns. mTransMap maps a request token
	 * to its item and is the lock for every request change.
	 */
	private final SparseArray<RequestItem> mTransMap = new SparseArray<RequestItem>();
	final android.location.LocationManager mLocationManager = (android.location.LocationManager)mContext.getSystemService(
			Context.LOCATION_SERVICE);
	private final boolean mCtrlHasGps = mSGLocationManager.getHasGps();
	private boolean mIsGpsEnabled = mSGLocationManager.getIsGpsEnabled();
	/**
	 * Platform GPS fixes arrive on this handler's looper, and NMEA sentences are parsed on
	 * mNmeaHandler's own thread; destroy closes both.
	 */
	private final Handler mGpsHandler = putil.BaseUtil.newLoopHandler("GpsTouchHandler", Process.THREAD_PRIORITY_DEFAULT);

	final Handler mNmeaHandler= new Handler(putil.BaseUtil.newLooper("NmeaThread", Process.THREAD_PRIORITY_DEFAULT));
	
	private void innerRequestLocation(RequestItem item) {
		try {
			putil.LogUtil.log("GPSProvider:iRequestLoc,requestItem="+item.hashCode()+",token="+item.token);
			mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 
					item.interval, 0, item.listener, mGpsHandler.getLooper());
		} catch (Exception ex) {
			putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
					SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"requestLoc:"+ex.toString()));
			ex.printStackTrace();
		}
	}
	
	/**
	 * Failures are printed and ignored, so destroy goes on to the remaining items.
	 */
	private void innerRemoveLocation(RequestItem item) {
		try {
			putil.LogUtil.log("GPSProvider:iRemoveLoc,requestItem="+item.hashCode()+",token="+item.token);
			mLocationManager.removeUpdates(item.listener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Calling requestLocationUpdates again with the same listener replaces that listener's earlier
	 * registration, which is how a changed interval takes effect.
	 */
	private void innerUpdateLocation(RequestItem item) {
		try {
			putil.LogUtil.log("GPSProvider:iUpdateLoc,requestItem="+item.hashCode()+",token="+item.token);
			mLocationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 
					item.interval, 0, item.listener, mGpsHandler.getLooper());
		} catch (Exception ex) {
			putil.LogUtil.log(4, "upload", String.format("mid=9&s=%d|%d&msg=loc.gps: %s",
					SGLocationManager.SessionId, SystemClock.elapsedRealtime(),"updateLoc:"+ex.toString()));
			ex.printStackTrace();
		}
	}
	
    /**
     * Uploads info with the GpsOptimizer status added to the end.
     */
    final void log(String info){
        putil.LogUtil.log(6,"upload","&"+info+GpsOptimizer.getInstance(mContext).status());
    }
}
