/*
 * Sits between the location providers and SGLocationManager's final dispatch. Provider 1 or 2
 * locations either go straight out or, while the native matcher is open and the device was
 * recently fast (or the EDog scene is active), go to MapMatchManager on the AsyncOpener worker
 * thread. Results come back through mMMListener on the handler's looper, which records a
 * coordinate offset and a five-entry window of match quality before dispatching. A hit counter
 * opens the matcher on demand and schedules its close 60000 ms after turning off, so construction
 * must finish before any hits or locations arrive.
 */
package com.evrovan.map.mobile.location;

import android.os.Handler;
import android.os.SystemClock;

import com.evrovan.map.mobile.locate.InterpolationLocation;
import com.evrovan.map.mobile.locationnavidata.NaviData;

import java.util.LinkedList;

import com.evrovan.map.mobile.location.putil.AbstractHitCounter;
import com.evrovan.map.mobile.location.putil.AsyncOpener;
import com.evrovan.map.mobile.location.putil.DelayTask;
import com.evrovan.map.mobile.location.putil.LogUtil;

public class MapMatchInterceptorStandard implements IMapMatchInterceptor {

    /**
     * Opening cancels any pending delayed close before starting the matcher, so a quick off/on
     * cycle keeps the native session instead of closing and reopening it.
     */
    private final AbstractHitCounter mHitCounter = new AbstractHitCounter() {
        @Override
        protected void turnOn() {
            mCloseDelay.cancelRun();
            mNativeWorker.asyncOpen();// async
        }

        @Override
        protected void turnOff() {
            // A turnOn within this 60000 ms window cancels the close.
            mCloseDelay.delayRun(60000);
        }
    };

    /**
     * Static, so all instances share it; it guards mMMGood and the provided and destroy paths
     * against the listener callback.
     */
    static final Object mLock = new Object();
    final SGLocationManager mSGLocationManager;
    final IMapMatchManager mMMManager;

    public MapMatchInterceptorStandard(Handler handler,
                                       SGLocationManager lmgr) {
        mSGLocationManager = lmgr;

        // The manager's timers run on this handler, and its results are posted to this handler's
        // looper, so mMMListener runs on the same thread as those timers.
        mMMManager = new MapMatchManager();
        mMMManager.setTouchHandler(handler);
        mMMManager.setMMListener(mMMListener, handler.getLooper());

        // Start and stop run on the opener's worker; a nonzero return or a thrown error is only
        // logged and never reaches the caller.
        mNativeWorker = new AsyncOpener("STDMM") {
            @Override
            protected void syncOpen() {
                try {
                    int ret = mMMManager.start();
                    LogUtil.log("STDMapMatch.open: " + (ret == 0 ? "succ" : "fail"));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void syncClose() {
                try {
                    int ret = mMMManager.stop();
                    LogUtil.log("STDMapMatch.close: " + (ret == 0 ? "succ" : "fail"));
                } catch (Exception e) {
                    LogUtil.log("STDMapMatch.close exception: " + e.getMessage());
                }
            }
        };

        // Runs 60000 ms after turnOff unless turnOn cancels it first.
        mCloseDelay = new DelayTask(handler, new Runnable() {
            @Override
            public void run() {
                mNativeWorker.asyncClose();
            }
        });
    }

    @Override
    public void increaseHit() {
        mHitCounter.increaseHit();
    }

    @Override
    public void decreaseHit() {
        mHitCounter.decreaseHit();
    }

    @Override
    public void resetHit() {
        mHitCounter.resetHit();
    }

    /**
     * Resets the hit count and closes right away instead of waiting for the delayed close; nothing
     * is closed when the worker is not open.
     */
    @Override
    public void destroy() {
        synchronized (mLock) {
            resetHit();
            if (mNativeWorker.isOpen()) {
                mNativeWorker.asyncClose();// async
            }
        }
    }

    @Override
    public void setMSAlwaysOn(boolean alwaysOn) {

    }

    @Override
    public void setLowCpu(boolean lowCpu) {

    }

    @Override
    public void setHighAccuracy(boolean highAccuracy) {

    }

    @Override
    public void setNaviRoute(NaviData naviData, boolean b) {

    }

    @Override
    public void setUserSelLink(int userSelLink) {

    }

    /**
     * Queued on the worker so it runs after any pending open; the cast relies on mMMManager being
     * the MapMatchManager built in the constructor.
     */
    public void setIgnoreRoadData(final boolean ignoreRoadData) {
        mNativeWorker.asyncRun(new Runnable() {
            @Override
            public void run() {
                try {
                    ((MapMatchManager) (mMMManager)).setIgnoreLocalRoadNet(ignoreRoadData);
                } catch (Throwable e) {
                    LogUtil.log("STDMapMatch.setIgnoreRoadData exception: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Elapsed-realtime stamp of the last location counted as fast; locations within 120000 ms of
     * it still qualify for matching.
     */
    private long mLastFastTime = 0;
    final AsyncOpener mNativeWorker;

    /**
     * Longitude and latitude correction from the latest successful provider 1 match, added to
     * later locations for 12000 ms after mOffsetTime.
     */
    double mOffsetX = 0.0, mOffsetY = 0.0;
    long mOffsetTime = SystemClock.elapsedRealtime();
    /**
     * Up to five recent isGoodMM flags; cleared whenever a location bypasses matching.
     */
    LinkedList<Boolean> mMMGood = new LinkedList<>();

    @Override
    public void provided(final Location provided) {
        synchronized (mLock) {
            LogUtil.log(3, "mMMInterceptorStandard.provided",
                    String.format("s=%d|%d&msg=navmm.provider: %s", SGLocationManager.SessionId,
                            SystemClock.elapsedRealtime(), "enterMM-1"));

            // Locations from any other provider are neither matched nor dispatched here.
            if (provided.getProvider() == 1
                    || provided.getProvider() == 2) {
                // compute last-fast-time
                if (provided.getAdjustSpeed() >= 5.55555534362789f) {// 20km/h
                    mLastFastTime = SystemClock.elapsedRealtime();
                } else if (provided.getAdjustSpeed() >= 5.55555534362789f/2
                        && SystemClock.elapsedRealtime() - mLastFastTime <= 120000) {
                    mLastFastTime = SystemClock.elapsedRealtime();
                }

                // Provider 2 bypasses matching, but in the EDog scene only when confidence is 1;
                // other provider 2 locations fall through to matching.
                if ((mSGLocationManager.isEDogScene() && provided.getProvider() == 2 && provided.getConfidence() == 1)
                        || (!mSGLocationManager.isEDogScene() && provided.getProvider() == 2)) {
                    mMMGood.clear();
                    LogUtil.log("mMMInterceptorStandard.provided,enterMM-1-1");
                    mSGLocationManager.dispatchFinalLocation(provided);
                } else {
                    boolean isValid = false;
                    // Matching needs an open worker plus either the EDog scene or a fast location
                    // within 120000 ms; otherwise the location goes out unmatched.
                    if (mNativeWorker.isOpen() && (mSGLocationManager.isEDogScene() || SystemClock.elapsedRealtime() - mLastFastTime <= 120000)) {
                        isValid = true;
                    } else if (mNativeWorker.isOpen()) {
                        LogUtil.log("mMMInterceptorStandard.provided,enterMM-2-1@v="+provided.getAdjustSpeed());
                    }
                    if (isValid) {
                        // Adds the last match offset to the coordinates while it is under 12000 ms
                        // old; locations with getmInsert() equal to 1 keep their coordinates.
                        if (SystemClock.elapsedRealtime() - mOffsetTime < 12000) {
                            android.location.Location loc = provided.getLocation();
                            if (provided.getmInsert() != 1) {
                                loc.setLongitude(loc.getLongitude() + mOffsetX);
                                loc.setLatitude(loc.getLatitude() + mOffsetY);
                            }
                        }

                        LogUtil.log(4, "mMMInterceptorStandard.provided",
                                String.format("s=%d|%d&msg=navmm.provider: %s", SGLocationManager.SessionId,
                                        SystemClock.elapsedRealtime(), "enterMM-2"));

                        // The result reaches dispatch later through mMMListener, not in this
                        // method.
                        mNativeWorker.asyncRun(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    LogUtil.log(3, "mMMInterceptorStandard.provided",
                                            String.format("s=%d|%d&msg=navmm.provider: %s", SGLocationManager.SessionId,
                                                    SystemClock.elapsedRealtime(), "enterMM-3"));
                                    mMMManager.updateLocation(provided);
                                } catch (Exception e) {
                                    LogUtil.log("STDMapMatch.updateLocation exception: "
                                            + e.getMessage());
                                }
                            }
                        });
                    } else {
                        mMMGood.clear();
                        mSGLocationManager.dispatchFinalLocation(provided);
                    }
                }
            }
        }
    }

    final DelayTask mCloseDelay;

    /**
     * Runs on the looper given to setMMListener. On status 0, a provider 1 result with a modified
     * position sets the offset between modified and original coordinates.
     */
    private final IMapMatchManager.IMapMatchListener mMMListener = new IMapMatchManager.IMapMatchListener() {
        @Override
        public void onMapMatchBack(int status, Location result,
                                   InterpolationLocation[] inter) {
            if (status == 0) {
                if (result.getProvider() == 1 && result.hasModifyLoc()) {
                    mOffsetTime = SystemClock.elapsedRealtime();
                    // Example: original longitude 116.300 matched to 116.302 gives mOffsetX 0.002.
                    mOffsetX = result.getModifyLocation().getLongitude() - result.getOriLocation().getLongitude();
                    mOffsetY = result.getModifyLocation().getLatitude() - result.getOriLocation().getLatitude();
                }
            }

            synchronized (mLock) {
                mMMGood.offer(result.isGoodMM());
                // Holds at most five flags, the oldest dropped first.
                if (mMMGood.size() > 5) {
                    mMMGood.poll();
                }
                // Example: flags good, bad, bad, good, bad give count 3, so outside the EDog scene
                // the modified position is cleared.
                int count = 0;
                for (Boolean item : mMMGood) {
                    if (!item) {
                        ++count;
                    }
                }
                if (!mSGLocationManager.isEDogScene() && count >= 3) { // too many bad matches recently, drop the match result
                    LogUtil.log("STDMapMatch bad result");
                    result.clearModifyLoc();
                }
            }

            // Dispatched on every callback, whatever the status, after any clearing.
            mSGLocationManager.dispatchFinalLocation(result);
        }
    };
}
