/*
 * Wraps a native map matcher. start creates the native session and a dedicated loop thread;
 * updateLocation queues a clone and posts the native call to that thread, with only one location
 * in flight at a time. Results go through reportModifyLocation, which reports the queued head and
 * flushes later queued locations with code 85. If no report arrives within 900 ms the timer halts
 * the manager, and new locations are rejected with code 87 until a stale report or a 30000 ms
 * timer clears it. Each report becomes a status posted to the listener's looper, so
 * setTouchHandler and setMMListener must run before updateLocation.
 */
package com.evrovan.map.mobile.location;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evrovan.map.mobile.locate.LocUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import com.evrovan.map.mobile.location.putil.BaseUtil;
import com.evrovan.map.mobile.location.putil.DelayTask;
import com.evrovan.map.mobile.location.putil.LogUtil;

class MapMatchManager implements IMapMatchManager {

    /**
     * Runs native matching calls; non-null only after a successful start and until stop, and part
     * of isStart.
     */
    private Handler mNativeHandler = null;
    DelayTask mHaltCountDown;
    private DelayTask mMapMatchCountDown;

    // mm result
    static final int C_SUCCESS = 0;
    /**
     * Codes 0 to 3 get distinct statuses in innerReport; codes 84 to 88 used here fall to the
     * default status 3.
     */
    static final int C_NOT_START = 1;
    static final int C_NO_LINK_MATCHED = 2;
    static final int C_MAP_MATCH_ERROR = 3;
    static final int C_TIMEOUT = 4;

    public static final int SUCCESS = 0;
    public static final int FAILED = -1;

    // mm data
    private long mLastUpdateTime;
    /**
     * Guards the queue, halt flag and update and report timestamps across updateLocation,
     * reportModifyLocation and both timers.
     */
    final Object mLock = new Object();

    // report 2 listener && cache
    private long mLastReportTime = -1;
    /**
     * Written on the native loop thread and read in reportModifyLocation's log line.
     */
    volatile long mLastSubmitTime = -1;
    /**
     * Set by the 900 ms timeout; while true updateLocation rejects locations with code 87.
     */
    boolean mIsHalt = false;
    /**
     * The head is the location in flight; later entries wait and are reported with code 85 when
     * the head is reported.
     */
    Queue<Location>
            mLocQueue = new LinkedList<>();

    // listener
    private LogImpListener mLogImgListener = new LogImpListener() {
        @Override
        public void onLog(final int event, final int act, final String msg) {
            LogUtil.log(3, "MapMatch", "event=" + event + "&act=" + act + "&msg=" + msg);
        }
    };

    public class LinkKey {
        public int sx, sy, ex, ey;
    }

    private IMapMatchListener mListener = null;// report listener

    private Looper mLisenterLooper = null;

    /**
     * Native handle passed to each native call; isStart treats zero as not started.
     */
    long ptrCObj = 0;

    /**
     * Returns FAILED when already started. Outside the map app the MM directory is created if
     * absent and passed to init. The loop thread is made only when init returns SUCCESS, and an
     * error creating it is swallowed, leaving isStart false.
     */
    public int start() {
        if (this.isStart()) {
            return FAILED;
        }
        LogUtil.log("stdmm start");
        int err ;
        if (!LocUtils.isMapApp()) {
            String path = LocUtils.getMMPath();
            File tmpDir = new File(path);
            if (!tmpDir.exists()) {
                tmpDir.mkdirs();
            }
            err = init(path);
        } else {
            err = init0();
        }
        if (err == SUCCESS) {
            try {
                mNativeHandler = BaseUtil.newLoopHandler("StdMMNative", 0);
            } catch (Throwable ex) {
            }
        }
        return err;
    }

    /**
     * Runs even when not started; the loop thread is closed before the native handle is released.
     */
    public int stop() {
        LogUtil.log("stdmm stop");
        if (mNativeHandler != null) {
            BaseUtil.closeLoopHandler(mNativeHandler);
        }
        mNativeHandler = null;
        return release(ptrCObj);
    }

    public boolean isStart() {
        return ptrCObj != 0 && mNativeHandler != null;
    }

    /**
     * Nothing is reported without a listener or a point. Status is 2 for code 0, 1 for codes 1 and
     * 3, 0 for code 2 and 3 otherwise; posting means the callback never runs inside the caller's
     * mLock block.
     */
    private void innerReport(int code, Location matchPoint) {
        if (mListener != null && matchPoint != null) {
            matchPoint.setmMapMatchCode(code);
            switch (code) {
                case C_SUCCESS:
                    matchPoint.setMapMatchStatus(2);
                    break;
                case C_NOT_START:
                case C_MAP_MATCH_ERROR:
                    matchPoint.setMapMatchStatus(1);
                    break;
                case C_NO_LINK_MATCHED:
                    matchPoint.setMapMatchStatus(0);
                    break;
                default:
                    matchPoint.setMapMatchStatus(3);
            }

            LogUtil.log(4, "STDMM",
                    String.format("s=%d|%d&msg=stdmm.report: %s", SGLocationManager.SessionId,
                            SystemClock.elapsedRealtime(), matchPoint.dumpMMReport()));

            // Copied so the posted runnable keeps this listener even if setMMListener replaces it
            // later.
            final IMapMatchListener listener = mListener;
            final int reportCode = code;
            final Location reportPoint = matchPoint;
            new Handler(mLisenterLooper).post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapMatchBack(reportCode, reportPoint, null);
                }
            });
        }
    }

    /**
     * Both timers run on this handler and must exist before updateLocation or reportModifyLocation
     * use them.
     */
    @Override
    public void setTouchHandler(Handler handler) {
        // timer
        mHaltCountDown = new DelayTask(handler, new Runnable() {
            @Override
            public void run() {
                // Ends a halt after 30000 ms unless a stale report ended it first.
                synchronized (mLock) {
                    if (MapMatchManager.this.mIsHalt) {
                        LogUtil.log("stdmm halt timeout");
                        MapMatchManager.this.mIsHalt = false;
                    }
                }
            }
        });
        // Fires 900 ms after a submission unless a report cancels it: sets the halt flag, starts
        // the 30000 ms halt timer and reports the queued head with code 84.
        mMapMatchCountDown = new DelayTask(handler, new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    if (!MapMatchManager.this.mLocQueue.isEmpty()) {
                        LogUtil.log("stdmm halt");
                        MapMatchManager.this.mIsHalt = true;
                        MapMatchManager.this.mHaltCountDown.delayRun(30000);
                        reportModifyLocation(84,MapMatchManager.this.mLocQueue.peek());
                    }
                }
            }
        });
    }

    public void setIgnoreLocalRoadNet(boolean bIgnore) {
        ignoreLocalRoadData(bIgnore);
    }

    @Override
    public void setMMListener(IMapMatchListener listener, Looper lpr) {
        this.mListener = listener;
        // A null looper falls back to the main looper.
        this.mLisenterLooper = (lpr == null ? Looper.getMainLooper() : lpr);
    }

    /**
     * Stamped onto each submitted location, starting at class load and advancing by 1000 per
     * submission regardless of the location's own time.
     */
    static long nTime = SystemClock.elapsedRealtime();

    @Override
    public boolean updateLocation(final Location... locs) {
        // Exactly one location is accepted. The clone is queued and reported, while the native
        // call gets the caller's array.
        if (locs == null || locs.length != 1) {
            return false;
        }

        Location loc = locs[0].clone();
        LogUtil.log(4, "STDMM",
                String.format("s=%d|%d&msg=stdmm.update: %s", SGLocationManager.SessionId,
                        SystemClock.elapsedRealtime(), loc.dumpMMUpdate()));

        synchronized (mLock) {
            // Checks run in order: stale or repeated elapsed time (86), not started (88), halted
            // (87). A location rejected with 88 or 87 has already advanced mLastUpdateTime.
            // Example: times 10 then 10 give 86 for the second.
            if (loc.getElapsedTime() <= this.mLastUpdateTime) {
                LogUtil.log("stdmm skip");
                innerReport(86, loc);
                return false;
            }
            this.mLastUpdateTime = loc.getElapsedTime();

            if (!this.isStart()) {
                LogUtil.log("stdmm not start");
                innerReport(88, loc);
                return false;
            }

            if (this.mIsHalt) {
                LogUtil.log("stdmm halting");
                innerReport(87, loc);
                return false;
            }

            // While one is in flight a new location is only queued, with no report now; it gets
            // code 85 when the head is reported.
            if (!mLocQueue.isEmpty()) {
                mLocQueue.add(loc);
                LogUtil.log(4, "STDMM", "mLocQueue.isEmpty() bad, returned");
                return false;
            }

            mLocQueue.add(loc);
            // Armed before posting, so a native call that never reports leads to a halt.
            mMapMatchCountDown.delayRun(900);

            if (mNativeHandler != null) {
                mNativeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the native loop thread; overwrites the caller's location time
                        // with nTime before the call.
                        mLastSubmitTime = SystemClock.elapsedRealtime();
                        nTime +=  1000;
                        locs[0].setTime(nTime);
                        LogUtil.log(4, "STDMM", "now calling nativeMapMatch@" + locs[0].dumpAllGPS());
                        nativeMapMatch(ptrCObj, locs);
                    }
                });
            }
        }

        return true;
    }

    /**
     * Also called by the 900 ms timer. A point no newer than the last report is dropped, which
     * ends a halt early when a late result arrives. Otherwise the result is copied onto the queued
     * head, and that clone is what the listener receives.
     */
    final void reportModifyLocation(int code, Location matchPoint) {
        if (null != matchPoint) {
            synchronized (mLock) {
                if (matchPoint.getElapsedTime() <= mLastReportTime) {
                    if (mIsHalt) {
                        LogUtil.log("stdmm halt cancel");
                        mIsHalt = false;
                        mHaltCountDown.cancelRun();
                    }
                    return;
                }
                Location queuedHead = mLocQueue.peek();
                if (queuedHead != null && queuedHead != matchPoint) {
                    queuedHead.copyMMResult(matchPoint);
                    LogUtil.log("mmManager-reportModifyLocation:matchPoint.getUnique:" + matchPoint.getmInsertLocUnique());
                    matchPoint = queuedHead;
                }
                // Cancels the 900 ms timeout; a halt flag already set stays until the halt timer
                // or a later stale report.
                mMapMatchCountDown.cancelRun();

                if (matchPoint.hasModifyLoc()) {
                    matchPoint.setModifyGpsTimeToMloc();
                }
                LogUtil.log("stdmm.report@" + code + ";" + matchPoint.dumpAllGPS());
                LogUtil.log("stdmm.report " + code + " (" + (SystemClock.elapsedRealtime() - mLastSubmitTime) + "ms, size: " + mLocQueue.size() + ")");
                mLocQueue.poll();
                innerReport(code, matchPoint);
                // Max keeps the stamp from moving backwards.
                mLastReportTime = Math.max(mLastReportTime, matchPoint.getElapsedTime());

                // skip all cached
                while (!mLocQueue.isEmpty()) {
                    // Each waiting location is reported with code 85 and raises mLastReportTime,
                    // so a late native result for it is dropped as stale.
                    Location skip = mLocQueue.poll();
                    innerReport(85, skip);
                    mLastReportTime = Math.max(mLastReportTime, skip.getElapsedTime());
                }
            }
        }
    }

    // /////////////////////////////////////// JNI ////////////////////////////////////////////

    private native int init(String str);

    /**
     * Used inside the map app, where no directory path is passed.
     */
    private native int init0();

    private native int setPath(long ptrCObj, LinkKey path[]);

    private native int ignoreLocalRoadData(boolean bIgnore);

    /**
     * Called only from the native loop thread, with the caller's original array.
     */
    final native int nativeMapMatch(long ptrCObj, Location sample[]);

    private native int release(long ptrCObj);
}
