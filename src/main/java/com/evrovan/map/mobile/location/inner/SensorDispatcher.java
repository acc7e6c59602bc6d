/*
 * Receives callbacks from a LocationClient and routes each one to a single primary listener,
 * chosen in the order navigation, traffic dog, walk navigation, then the built-in normal listener.
 * When the chosen listener's mock flag is set, nothing is delivered. Location changes and invalid
 * states reach registered and one-shot listeners only through the normal listener, which keeps the
 * latest fix in the static mLastLocation for requestLocationOnce and start to replay. start and
 * stop drive the client, and stop schedules clearing that fix after INVALID_DELAY_TIME unless
 * start runs again first.
 */
package com.evrovan.map.mobile.location.inner;

import android.util.Log;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.common.task.BackgroundExecutor;
import com.evrovan.map.mobile.locate.Location;
import com.evrovan.map.mobile.locate.LocationClient;
import com.evrovan.map.mobile.locate.LocationListener;
import com.evrovan.map.mobile.location.LocationInfo;
import com.evrovan.map.mobile.location.SgLocationListener;
import com.evrovan.map.mobile.location.inner.SafeIterateList.ISafeItorable;
import com.evrovan.map.mobile.logging.FileLogger;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.util.Locale;

public class SensorDispatcher {

    /**
     * Static, so every instance shares the cached fix and getCurrenLocation can read it. Null
     * means there is no valid fix.
     */
    static LocationInfo mLastLocation;

    private LocationClient mLocationClient;
    /**
     * Read later by InvalidLocationRunnable when it runs on BackgroundExecutor.
     */
    private volatile boolean mIsStartLocation;

    /** 停止定位后，延迟清除上次定位点的时间（30s） */
    private static final long INVALID_DELAY_TIME = 30000;
    /**
     * Pending clear task posted by stop; null when none is scheduled.
     */
    private InvalidLocationRunnable mInvalidLocationRunnable;

    /**
     * Callback sink registered with the client in startSgLocation. Each routing method picks the
     * primary listener through the same priority chain.
     */
    private LocationListener mLocListener = new LocationListener() {
        public void onSatelliteCountUpdate(final int count, String cesnsorState) {
            LogUtils2.log("SensorDispatcher", "onSatelliteCountUpdate:" + count);
            if (Global.saveLocationLog) {
                saveLog("onSatelliteCountUpdate>>>>>count=" + count + ".....cesnsorState=" + cesnsorState);
            }
            // The mock-mode returns here also skip the fan-out to mSogouListenerList below, so in
            // those modes registered listeners get no satellite counts either.
            if (mNavLocListener != null) {
                if (Global.debugMode
                        && (Global.navMode == Global.NavMode.mock_nav || Global.navMode == Global.NavMode.mock_playback)) {
                    return;
                }
                mNavLocListener.onSatelliteCountUpdate(count);
            } else if (mTrafficDogLocListener != null) {
                if (Global.mockTrafficDog) {
                    return;
                }
                mTrafficDogLocListener.onSatelliteCountUpdate(count);
            } else if (mWalkNavLocListener != null) {
                if (Global.debugMode && Global.mockWalkNav) {
                    return;
                }
                mWalkNavLocListener.onSatelliteCountUpdate(count);
            } else {
                mNormalLocListener.onSatelliteCountUpdate(count);
            }
            mSogouListenerList.iterate(new ISafeItorable<SgLocationListener>() {
                @Override
                public void visit(SgLocationListener oLocationListener) {
                    oLocationListener.onSatelliteCountUpdate(count);
                }
            });
        }

        @Override
        public void onLocationUpdate(Location location) {

            // Converts the client's Location into a LocationInfo and sets the on-route flag from
            // it before routing.
            LocationInfo info = new LocationInfo(location);
            info.setOnRoute(location.isOnRoute());
            disPatchLocation(info);

        }

        // State changes go only to the primary listener. The normal listener ignores them, so
        // registered listeners never receive them from here.
        public void onStateChange(int state, int bearingMode) {
            if (mNavLocListener != null) {
                if (!Global.debugMode
                        || (Global.navMode != Global.NavMode.mock_nav && Global.navMode != Global.NavMode.mock_playback)) {
                    mNavLocListener.onStateChange(state, bearingMode);
                }
            } else if (mTrafficDogLocListener != null) {
                if (!Global.mockTrafficDog) {
                    mTrafficDogLocListener.onStateChange(state, bearingMode);
                }
            } else if (mWalkNavLocListener != null) {
                if (!Global.debugMode || !Global.mockWalkNav) {
                    mWalkNavLocListener.onStateChange(state, bearingMode);
                }
            } else {
                mNormalLocListener.onStateChange(state, bearingMode);
            }
        }

        @Override
        public void onProviderEnabled(String provider, boolean enabled) {

        }

        // A client error is reported as an invalid location. Through the normal listener this
        // drains the one-shot list and clears mLastLocation.
        @Override
        public void onError(int errorCode, String errorMsg) {
            if (mNavLocListener != null) {
                if (!Global.debugMode
                        || (Global.navMode != Global.NavMode.mock_nav && Global.navMode != Global.NavMode.mock_playback)) {
                    mNavLocListener.onLocationInvalid();
                }
            } else if (mTrafficDogLocListener != null) {
                if (!Global.mockTrafficDog) {
                    mTrafficDogLocListener.onLocationInvalid();
                }
            } else if (mWalkNavLocListener != null) {
                if (!Global.debugMode || !Global.mockWalkNav) {
                    mWalkNavLocListener.onLocationInvalid();
                }
            } else {
                mNormalLocListener.onLocationInvalid();
            }

        }

    };

    /**
     * Default primary listener. Only its two onLocationChanged/onLocationInvalid methods act: they
     * forward to locationChanged and locationInvalid, and a null location is dropped.
     */
    SgLocationListener mNormalLocListener = new SgLocationListener() {
        public void onLocationChanged(LocationInfo location) {
            if (location != null)
                locationChanged(location);
        }

        public void onLocationInvalid() {
            locationInvalid();
        }

        public void onStateChange(int state, int bearingMode) {
        }

        public void onSatelliteCountUpdate(int numSatellites) {
        }

        public void onLocationStart() {
        }

        public void onLocationChanged(LocationInfo location, boolean isLowRateGPS) {
        }

        public void onLocationStop() {
        }
    };

    /**
     * Optional primary listeners set through the setters. A non-null one takes dispatch from every
     * listener below it in priority, and setting it back to null hands control to the next.
     */
    SgLocationListener mNavLocListener;
    SgLocationListener mTrafficDogLocListener;
    SgLocationListener mWalkNavLocListener;

    /**
     * Registered listeners are told of every change. The once list below is emptied after its
     * first change or invalid notice.
     */
    SafeIterateList<SgLocationListener> mSogouListenerList = new SafeIterateList<SgLocationListener>();
    private SafeIterateList<SgLocationListener> mSogouListenerOnceList = new SafeIterateList<SgLocationListener>();

    /**
     * Global.debugMode is read once, at construction.
     */
    public SensorDispatcher(LocationClient client) {
        mLocationClient = client;

        // 设置debugMode
        LocationClient.setDebugMode(Global.debugMode);
    }

    /**
     * It checks the flag when it runs, which backs up the cancel that start performs.
     */
    class InvalidLocationRunnable implements Runnable {

        @Override
        public void run() {
            // 未重新start则清除上次定位点
            if (!mIsStartLocation) {
                mLastLocation = null;
            }

        }
    }

    /**
     * The client is started and any pending clear is cancelled before listeners hear
     * onLocationStart. A cached fix is then replayed through the normal routing, so the current
     * primary listener gets a position at once.
     */
    public void start() {
        startSgLocation();
        mIsStartLocation = true;
        removeInvalidRunnable();

        // 通知监听者定位开始
        mSogouListenerList.iterate(new ISafeItorable<SgLocationListener>() {

            @Override
            public void visit(SgLocationListener itor) {
                itor.onLocationStart();
            }
        });

        if (mLastLocation != null) {
            disPatchLocation(mLastLocation);
        }

    }

    /**
     * Any earlier clear task is cancelled and a new one is posted, so only the latest stop's 30 s
     * delay counts.
     */
    public void stop() {
        stopSgLocation();
        mIsStartLocation = false;
        removeInvalidRunnable();
        if (mInvalidLocationRunnable == null) {
            mInvalidLocationRunnable = new InvalidLocationRunnable();
        }
        BackgroundExecutor.postDelayed(mInvalidLocationRunnable, INVALID_DELAY_TIME);

        mSogouListenerList.iterate(new ISafeItorable<SgLocationListener>() {

            @Override
            public void visit(SgLocationListener itor) {
                itor.onLocationStop();
            }
        });

    }

    /**
     * With a cached fix and a non-null listener, the answer is immediate and synchronous.
     * Otherwise the listener waits in the once list for the next change or invalid notice, and
     * tryLocation is called with time. A null listener is ignored by the list, but tryLocation
     * still runs.
     */
    public void requestLocationOnce(final SgLocationListener listener, long time) {
        if (mLastLocation != null && listener != null) {
            listener.onLocationChanged(mLastLocation);
            return;
        }
        mSogouListenerOnceList.add(listener);
        mLocationClient.tryLocation(time);
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is notified at most once per
     * event.
     */
    public void addListener(final SgLocationListener listener) {
        if (listener == null || mSogouListenerList.contains(listener)) {
            return;
        }
        mSogouListenerList.add(listener);

    }

    /**
     * Removes the listener from both lists, so a pending one-shot request is cancelled too.
     */
    public void removeListener(SgLocationListener listener) {
        mSogouListenerList.remove(listener);

        mSogouListenerOnceList.remove(listener);
    }

    public static LocationInfo getCurrenLocation() {
        return mLastLocation;
    }

    /**
     * Turns client flag 4 on only if it is off; pauseOriSensor does the reverse.
     */
    public void resumeOriSensor() {
        if (!mLocationClient.isFlagOn(4)) {
            mLocationClient.switchFlag(4, true);
        }

    }

    public void pauseOriSensor() {
        if (mLocationClient.isFlagOn(4)) {
            mLocationClient.switchFlag(4, false);
        }

    }

    /**
     * Registers mLocListener with the client, then starts watching for locations.
     */
    private void startSgLocation() {
        mLocationClient.listen(mLocListener, 47);
        mLocationClient.watchLocation();
    }

    private void stopSgLocation() {
        mLocationClient.clearLocation();
    }

    /**
     * Set once when the class loads. It names the log file, so all saveLog output of one process
     * goes to a single file.
     */
    static long time = System.currentTimeMillis();

    final void disPatchLocation(final LocationInfo info) {

        // Log line layout: time, x to 0 decimals, y to 1 decimal, then the optional original x, y
        // and bearing, then bearing, type, match status and speed.
        if (Global.saveLocationLog && info != null && info.getLocation() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("disPatchLocation>>>").append(System.currentTimeMillis());
            builder.append(",").append(String.format(Locale.US, "%.0f", info.getLocation().getX()));
            builder.append(",").append(String.format(Locale.US, "%.1f", info.getLocation().getY()));
            if (info.getOriLocationInfo() != null && info.getOriLocationInfo().getLocation() != null) {
                builder.append(",").append(String.format(Locale.US, "%.0f", info.getOriLocationInfo().getLocation().getX()));
                builder.append(",").append(String.format(Locale.US, "%.1f", info.getOriLocationInfo().getLocation().getY()));
                builder.append(",").append(String.format(Locale.US, "%.1f", info.getOriLocationInfo().getBearing()));
            }
            builder.append(",").append(String.format(Locale.US, "%.1f", info.getBearing()));
            builder.append(",").append(info.getLocType());
            builder.append(",").append(info.getMapMatchStatus());
            builder.append(",").append(info.getSpeed());
            saveLog(builder.toString());
        }

        // Only one listener receives the fix. A mock flag blocks delivery instead of falling
        // through, so with a nav listener set in mock_nav debug mode, no listener gets the real
        // fix.
        if (mNavLocListener != null) {
            if (!Global.debugMode
                    || (Global.navMode != Global.NavMode.mock_nav && Global.navMode != Global.NavMode.mock_playback)) {
                mNavLocListener.onLocationChanged(info);
            }
        } else if (mTrafficDogLocListener != null) {
            if (!Global.mockTrafficDog) {
                mTrafficDogLocListener.onLocationChanged(info);
            }
        } else if (mWalkNavLocListener != null) {
            if (!Global.debugMode || !Global.mockWalkNav) {
                mWalkNavLocListener.onLocationChanged(info);
            }
        } else {
            mNormalLocListener.onLocationChanged(info);
        }
    }

    public void setNavLocListener(SgLocationListener listener) {
        Log.i("locMan", "setNavLocListener....." + listener);
        mNavLocListener = listener;
    }

    public void setTrafficDogListener(SgLocationListener listener) {
        mTrafficDogLocListener = listener;
    }

    public void setWalkNavListener(SgLocationListener listener) {
        mWalkNavLocListener = listener;
    }

    public SgLocationListener getNormalListener() {
        return mNormalLocListener;
    }

    /**
     * mLastLocation is set before the visits, so a listener that reads getCurrenLocation sees the
     * new fix.
     */
    final void locationChanged(final LocationInfo location) {
        if (location == null) {
            return;
        }
        mLastLocation = location;

        mSogouListenerOnceList.iterate(new ISafeItorable<SgLocationListener>() {
            @Override
            public void visit(SgLocationListener oLocationListener) {
                oLocationListener.onLocationChanged(mLastLocation);
            }
        });
        // The once list is cleared after the walk, so each one-shot listener is called once, and
        // always before the regular listeners.
        mSogouListenerOnceList.clear();

        mSogouListenerList.iterate(new ISafeItorable<SgLocationListener>() {
            @Override
            public void visit(SgLocationListener oLocationListener) {
                oLocationListener.onLocationChanged(mLastLocation);
            }
        });
    }

    /**
     * One-shot listeners are told of the failure and then discarded, so each pending request ends
     * with either a fix or an invalid notice.
     */
    final void locationInvalid() {
        mSogouListenerList.iterate(new ISafeItorable<SgLocationListener>() {
            @Override
            public void visit(SgLocationListener oLocationListener) {
                oLocationListener.onLocationInvalid();
            }
        });

        mSogouListenerOnceList.iterate(new ISafeItorable<SgLocationListener>() {
            @Override
            public void visit(SgLocationListener oLocationListener) {
                oLocationListener.onLocationInvalid();
            }
        });
        mSogouListenerOnceList.clear();

        // Invalid时,mLastLocation清空
        mLastLocation = null;

    }

    /**
     * Synchronized on this dispatcher. The field is nulled whether or not a task was pending, so
     * stop always builds a new one.
     */
    private synchronized void removeInvalidRunnable() {
        if (mInvalidLocationRunnable != null) {
            BackgroundExecutor.cancel(mInvalidLocationRunnable);
        }
        mInvalidLocationRunnable = null;

    }

    /**
     * Returns early unless Global.saveLocationLog is set; the file write is posted to
     * BackgroundExecutor.
     */
    public static void saveLog(final String string) {
        if (!Global.saveLocationLog) {
            return;
        }
        BackgroundExecutor.post(new Runnable() {
            @Override
            public void run() {
                FileLogger.logAlways("sensordispatch" + time + ".log", string);

            }
        });
    }

    /**
     * Lets callers inject a satellite count through the same routing and fan-out that client
     * callbacks use.
     */
    public void pushSatelliteCount(int count, String cesnsorState) {
        if (mLocListener != null) {
            mLocListener.onSatelliteCountUpdate(count, cesnsorState);
        }
    }

}
