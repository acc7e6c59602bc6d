/*
 * Single shared entry point that connects a LocationClient, a SensorDispatcher built on it, and
 * optional third-party LocationProducers. init creates the client, sets its properties and flags,
 * installs the HTTP provider and only then builds the dispatcher, so the guarded calls do nothing
 * before init. The mode methods switch the client's scene and the dispatcher's listener together.
 * Producers feed fixes into the client through one shared update listener, whose flags drive the
 * GPS availability checks.
 */
package com.evrovan.map.mobile.location;

import android.content.Context;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.datacollect.callback.NavLogCallBackListener;
import com.evrovan.map.mobile.locate.IHttpProvider;
import com.evrovan.map.mobile.locate.IHttpResponse;
import com.evrovan.map.mobile.locate.LocationClient;
import com.evrovan.map.mobile.location.inner.SensorDispatcher;
import com.evrovan.map.mobile.locationnavidata.NaviData;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;

import java.util.LinkedList;
import java.util.Map;

public class LocationManager {
    private static final String TAG = "LocationManager";

    /**
     * Holds the one instance handed out by getInstance; destroy clears it so the next getInstance
     * builds a new one.
     */
    private static LocationManager sInstance;
    
    private Context mContext;
    
	/**
	 * Mirrors the last scene value passed to setScene by the mode methods: 1 for drive navigation,
	 * 3 for walk navigation, 2 for traffic dog, and 0 after any pause or stop.
	 */
	private int mCurrentLocationScene;

    private static final int THIRD_TIMEOUT_INTERVAL = 60*1000;
    /**
     * Guards start and stop so that repeated calls reach the dispatcher only on an actual state
     * change.
     */
    private boolean mIsStarted = false;
    SensorDispatcher mSensorDispatcher;

    LocationClient mLocationClient;

    /**
     * handleProducer recomputes this as an OR over all producers, but the latest status report
     * from any single producer also overwrites it.
     */
    boolean isThirdLocationEnable = false;
    private long mThirdLastLocationTime;
	private LinkedList<LocationProducer> producers = new LinkedList<LocationProducer>();
	/**
	 * Shared by every registered producer; each callback either updates the third-party flags or
	 * forwards data into the client or dispatcher.
	 */
	private LocationProducer.OnLocationUpdateListener mOnLocationUpdateListener = new LocationProducer.OnLocationUpdateListener() {

        @Override
        public void onLocationUpdate(LocationProducer locationProducer, android.location.Location l) {
            // A null fix is ignored and does not mark third-party data as received.
            if (l != null) {
            	isThirdLocationBack = true;
                if (mLocationClient != null) {
                    // Wraps the platform fix with fixed type arguments and a confidence of 3
                    // before handing it to the client, the same route the public pushLocation
                    // takes.
                    Location location = new Location(1, 1, l);
                    location.setConfidence(3);
                    mLocationClient.pushLocation(location);
                }
			}
        }

        @Override
        public void onStatusChanged(LocationProducer locationProducer, boolean enable) {
        	isThirdLocationEnable = enable;
        	// A disabled report also clears the received flag, so isThirdLocationEnable stays
        	// false until a new non-null fix arrives.
        	if (!enable) {
        		isThirdLocationBack = false;
			}
        }

		@Override
		public void onSatelliteCountUpdate(int count, String nmeaString) {
			if (mSensorDispatcher != null) {
				mSensorDispatcher.pushSatelliteCount(count, nmeaString);
			}
		}
    };
    /**
     * Set by the first non-null producer fix; together with isThirdLocationEnable it makes the
     * public isThirdLocationEnable check true.
     */
    boolean isThirdLocationBack = false;
    private LocationManager(Context context) {
        mContext = context;
    }

    /**
     * The context is used only on the first call after creation or destroy; later calls ignore the
     * argument.
     */
    public final static LocationManager getInstance(Context context) {
        if (sInstance == null)
            sInstance = new LocationManager(context);
        return sInstance;
    }

    
    /**
     * Must run before the mode and listener methods, since it creates the client those methods
     * check and then builds the dispatcher around it.
     */
    public final void init(String cityId, Map<String,String> params) {
    	mLocationClient = new LocationClient(mContext);
        if(params != null) {
        	StringBuilder b = new StringBuilder();
        	for (Map.Entry<String,String> entry : params.entrySet()) {
        		// Each entry becomes key=value followed by an ampersand, so {a=1, b=2} yields
        		// a=1&b=2& in the map's iteration order. An empty map yields an empty value but
        		// still sets both properties, while null sets neither.
        		b.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        	}
        	LocationClient.setProp("go2map-extra",b.toString());
        	LocationClient.setProp("go2map-ismapapp","true");
        }
        mLocationClient.setFlags(LocationClient.FLAG_FORCE_WIFI | LocationClient.FLAG_ENABLE_MM | LocationClient.FLAG_ENABLE_DIRSENSOR);

        // The HTTP provider is installed through a static call on LocationClient rather than on
        // this instance.
        startLocationHttp();

        // Built last so the dispatcher receives the client that is already configured.
        mSensorDispatcher = createSensorDispatcher();
    }

    public final void setLowCpuMode(boolean isLow) {
        // Only turns NMEA off; passing false does not turn it back on.
        if (mLocationClient != null && isLow) {
            mLocationClient.setEnableNmea(false);
        }
    }

    public final void setMapMatchHighAccuracyMode(boolean isHighAccuracy) {
        if (mLocationClient != null) {
            mLocationClient.setHighAccuracy(isHighAccuracy);
        }
    }

    public boolean hasGpsDevice() {
    	// Outside release mode a GPS device is always reported. In release mode the answer is also
    	// true when no client exists yet or when at least one producer is registered.
    	if (Global.navMode == Global.NavMode.release) {
    		return mLocationClient == null || mLocationClient.getHasGps() || hasThirdLocation();
		}
        return true;
    }

    public boolean isGpsEnabled() {
    	// True when init has not run, when the client reports GPS enabled, or when a third-party
    	// producer is enabled and has delivered a fix.
    	return mLocationClient == null || mLocationClient.getIsGpsEnabled() || isThirdLocationEnable();
    }
    
    public void notifyNavEnginePathChanged() {
		
	}

    public void gotoNavMode(SgLocationListener listener, String gpsLogFilePath) {
        if (mLocationClient != null) {
        	// The scene field, the client scene and the dispatcher listener change together, so
        	// getCurrentLocationScene matches the client.
        	mCurrentLocationScene = 1;
            mLocationClient.setScene(1, gpsLogFilePath);
            mSensorDispatcher.setNavLocListener(listener);
        }
    }

    public void setNetNaviInterval(int miniSeconds) {
        if (mLocationClient != null) {
            mLocationClient.setNetNaviInterval(miniSeconds);
        }
    }

    public void enableNetInsert(boolean enable) {
        if (mLocationClient != null) {
            mLocationClient.enableNetInsert(enable);
        }
    }

    public void addNavLogCallBackListener(NavLogCallBackListener navLogCallBackListener) {
		
	}

	public void removeNavLogCallBackListener(NavLogCallBackListener navLogCallBackListener) {
		
	}

    public void resetRoute(Location loc, boolean drive) {
		
	}

    public void playGuidance(String text, int type, int priority) {
		
	}

    public void setRoute(NaviData route, boolean needMatch) {
        if (mLocationClient != null) {
            mLocationClient.setRoute(route, needMatch);
        }
    }

    public void gotoWalkNavMode(SgLocationListener listener, String gpsLogFilePath) {
        if (mLocationClient != null) {
        	mCurrentLocationScene = 3;
            mLocationClient.setScene(3, gpsLogFilePath);
            mSensorDispatcher.setWalkNavListener(listener);
        }
    }

    public SgLocationListener getNormalLocListener() {
        return mSensorDispatcher.getNormalListener();
    }

    public void pauseNavEngine() {
        if (mLocationClient != null){
        	mCurrentLocationScene = 0;
            // Clears both navigation listeners; the traffic dog listener is left as it is, and
            // stopTrafficDogMode handles it.
            mLocationClient.setScene(0);
            mSensorDispatcher.setNavLocListener(null);
            mSensorDispatcher.setWalkNavListener(null);
        }
    }

    public void stopNavEngine() {
        if (mLocationClient != null){
        	mCurrentLocationScene = 0;
            mLocationClient.setScene(0);
            mSensorDispatcher.setNavLocListener(null);
            mSensorDispatcher.setWalkNavListener(null);
        }
    }
    
    public static LocationInfo getCurrentLocation() {
        return SensorDispatcher.getCurrenLocation();
    }

    public void requestLocation(SgLocationListener l, long timeout) {
        // Starts the dispatcher lazily so a one-shot request works without an earlier start call.
        if (!mIsStarted) {
            start();
        }

        if (mSensorDispatcher != null) {
            mSensorDispatcher.requestLocationOnce(l, timeout);
        }
    }

    public void pauseOriSensor() {
        if (mSensorDispatcher != null) {
            mSensorDispatcher.pauseOriSensor();
        }
    }

    public void resumeOriSensor() {
        if (mSensorDispatcher != null) {
            mSensorDispatcher.resumeOriSensor();
        }
    }

    public void start() {
        if (!mIsStarted) {
            mIsStarted = true;
            if (mSensorDispatcher != null) {
                mSensorDispatcher.start();
            }
        }
    }

    public void stop() {
        if (mIsStarted) {
            mIsStarted = false;
            if (mSensorDispatcher != null) {
                mSensorDispatcher.stop();
            }
        }
    }

    public void addListener(SgLocationListener l) {
        if (mSensorDispatcher != null) {
            mSensorDispatcher.addListener(l);
        }
    }

    public synchronized void removeListener(SgLocationListener l) {
        if (mSensorDispatcher != null) {
            mSensorDispatcher.removeListener(l);
        }
    }

    public synchronized void destroy() {
        // Stops first so the dispatcher is halted before the client shuts down; any exception from
        // shutdown is swallowed and printed only in debug mode.
        stop();
        try {
            mLocationClient.shutdownAll();
        } catch (Exception e) {
        	if (Global.debugMode) {
				e.printStackTrace();
			}
        }
        mSensorDispatcher = null;
        // Clearing the singleton lets getInstance create a fresh manager, which then needs init
        // again.
        sInstance = null;
    }

    private SensorDispatcher createSensorDispatcher() {
        return new SensorDispatcher(mLocationClient);
    }
    
    public void startLocationHttp() {
        // Each request creates a new LocationHttpHelper; HTTP and parse exceptions are printed and
        // turned into a null response.
        LocationClient.setHttpProvider(new IHttpProvider() {

            @Override
            public IHttpResponse doPost(final String address, final HttpEntity entity) {
                try {
                    return new LocationHttpHelper().httpPostBytesForLoc(address,entity,null);
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (AbstractQuery.ParseException e) {
                	e.printStackTrace();
                }
                return null;
            }

            @Override
            public IHttpResponse doGet(final String address) {
                try {
                    return new LocationHttpHelper().httpGetForLoc(address);
                } catch (HttpException e) {
                    e.printStackTrace();
                } catch (AbstractQuery.ParseException e) {
                	e.printStackTrace();
                }
                return null;
            }
        });
    }

	public void gotoTrafficDogMode(SgLocationListener listener) {
		if (mLocationClient != null){
    		mCurrentLocationScene = 2;
			mLocationClient.setScene(2);
			mSensorDispatcher.setTrafficDogListener(listener);
		}
	}
	public void stopTrafficDogMode() {
		if (mLocationClient != null){
    		mCurrentLocationScene = 0;
			mLocationClient.setScene(0);
			// Clears only the traffic dog listener; the navigation listeners are untouched.
			mSensorDispatcher.setTrafficDogListener(null);
		}
	}

    public int getCurrentLocationScene() {
    	return mCurrentLocationScene;
    }
    
    
    /**
     * 第三方接入
     */
    private boolean hasThirdLocation(){
    	// Counts registered producers whether or not they are enabled.
    	return producers.size() > 0;
    }
    
    public boolean isThirdLocationEnable(){
    	return isThirdLocationEnable && isThirdLocationBack;
    }

    public void addProducer(LocationProducer producer){
    	// The shared listener is attached before the producer is listed, and then the enabled flag
    	// is recomputed across all producers.
    	producer.addLocationUpdateListener(mOnLocationUpdateListener);
    	producers.add(producer);
    	handleProducer();
    }
    
    public void removeProducer(LocationProducer producer){
    	producer.removeLocationUpdateListener(mOnLocationUpdateListener);
    	// Removal detaches the shared listener and recomputes the flag; removing the last producer
    	// leaves it false.
    	producers.remove(producer);
    	handleProducer();
    }
    
    private void handleProducer() {
    	// Starts false, so an empty list, or one with no enabled producer, reports third-party
    	// location as disabled.
    	isThirdLocationEnable = false;
    	for (LocationProducer locationProducer : producers) {
			if (locationProducer.isEnable()) {
				isThirdLocationEnable = true;
			}
		}
	}

	public void pushLocation(Location location){
		// Lets callers inject a fix directly; the fix is dropped if init has not run.
		if (mLocationClient != null) {
			mLocationClient.pushLocation(location);
		}
	}
}
