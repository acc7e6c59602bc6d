/*
 * Four monitors gather the radio and location signals used for positioning, and each is switched
 * on and off through a synchronized start/stop pair guarded by its own running flag. WifiMonitor
 * requests Wi-Fi scans, and can turn Wi-Fi on to do so. All concurrent callers share one pending
 * deferred, which is resolved from scan-result broadcasts or from a timeout. TeleMonitor keeps a
 * newest-first history of serving GSM or CDMA cells. NetConnMonitor tracks the active network and
 * reports Wi-Fi connect and disconnect to a listener. GPSMonitor records last-known and passive
 * locations on its own handler thread.
 */
package com.evrovan.map.loc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

class pmonitor {

    /**
     * Scan requests flow from tryScan through forceEnableWifi, then forceDone, then startScan. The
     * results come back through wifiReceiver, then DataCollectTask, then scanResolve, with
     * scanTimeout as the fallback that settles the pending deferred.
     */
    static class WifiMonitor extends putil.AbstractExecutor {
        /**
         * Levels written by calcuChangeRate. A higher value means fewer BSSIDs were shared between
         * two marked scans.
         */
        private static final int WIFI_FAST = 3;
        private static final int WIFI_MED = 2;
        private static final int WIFI_NORMAL = 1;

        private boolean mRunning = false;// guarded by self

        /**
         * Set true when scan results arrive while Wi-Fi was not forced on. Set false when Wi-Fi
         * leaves the enabled state while not forced.
         */
        boolean mIsValid = false;

        /**
         * scanTimeout compares these two clocks. A result counts as fresh only if
         * mLastScanGotClock is not earlier than mLastScanStartClock.
         */
        long mLastScanStartClock = -1;
        long mLastScanGotClock = -1;

        private long mLastScanGotTime = -1;
        private List<ScanResult> mLastScanResults = null;

        /**
         * Looked up by reflection in the static block, so AP_StateGetter is null when the method
         * cannot be found; isApEnable then reports false.
         */
        private static final Method AP_StateGetter;
        private static final int AP_ENABLED;
        private static final int AP_ENABLING;

        /**
         * Already resolved with null and shared by every call, so a refused scan hands back a
         * finished deferred instead of allocating a new one.
         */
        private final pdefer.DeferredB<pdomain.ScanRecordVO> failScanDefer = new pdefer.DeferredB<pdomain.ScanRecordVO>().resolve(null);

        /**
         * Pre-resolved outcomes returned by forceEnableWifi when no state change has to be waited
         * for.
         */
        private final pdefer.DeferredB<Boolean> forceWifiDone = new pdefer.DeferredB<Boolean>().resolve(true);
        private final pdefer.DeferredB<Boolean> forceWifiFail = new pdefer.DeferredB<Boolean>().resolve(false);

        static {
            AP_StateGetter = putil.BaseUtil.saftyGetMethod(WifiManager.class, "getWifiApState");
            AP_ENABLED = putil.BaseUtil.saftyGetIntStaticField(WifiManager.class, "WIFI_AP_STATE_ENABLED");
            AP_ENABLING = putil.BaseUtil.saftyGetIntStaticField(WifiManager.class, "WIFI_AP_STATE_ENABLING");
        }

        /**
         * Lock for the scan and force state below. scanResolve and forceEnableWifi expect their
         * callers to hold it.
         */
        final Object scanLock = new Object();
        pdefer.DeferredB<pdomain.ScanRecordVO> scanDefer = null;// guarded by scanLock

        pdefer.DeferredB<Boolean> forceDefer = null;// guarded by scanLock
        boolean forceon = false;// guarded by scanLock
        /**
         * Counts rescans after an empty result while Wi-Fi is forced on. It is reset to 0 on each
         * new force and allows at most one retry.
         */
        private int scanretry = 0;
        /**
         * Network ids that were disabled while Wi-Fi was forced on, so they can be re-enabled on a
         * later non-forced enable.
         */
        Set<Integer> disabledNetIds = new HashSet<Integer>();// guarded by scanLock

        public final WifiManager mWifiManager;
        /**
         * Read from the manager in start and afterwards updated only by wifiReceiver, so it stays
         * stale until start has run.
         */
        int mWifiState, mWifiStateOld;

        public WifiMonitor(putil.ExecutorContext ctx) {
            super(ctx);

            mWifiManager = putil.BaseUtil.saftyGetWifiManager(getContext());
        }

        /**
         * Reads the initial Wi-Fi state before registering for state and scan broadcasts. If
         * registration throws, the error is only printed and mRunning stays true, so a later stop
         * will try to unregister.
         */
        @SuppressWarnings("deprecation")
        public synchronized WifiMonitor start() {
            if (mWifiManager != null && !mRunning) {
                mRunning = true;

                mWifiState = mWifiManager.getWifiState();
                putil.LogUtil.log("init wifistate: " + mWifiState);

                IntentFilter wifiFilter = new IntentFilter();
                wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                wifiFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                try {
                	getContext().registerReceiver(wifiReceiver, wifiFilter);
                } catch (Throwable e) {
					e.printStackTrace();
				}
            }

            return this;
        }

        /**
         * Clears the running flag and unregisters the receiver. Unregister errors are printed and
         * otherwise ignored.
         */
        public synchronized WifiMonitor stop() {
            if (mWifiManager != null && mRunning) {
                mRunning = false;

                try {
                	getContext().unregisterReceiver(wifiReceiver);
                } catch (Throwable e) {
					e.printStackTrace();
				}
            }

            return this;
        }
        
    	/**
    	 * Fallback that settles the pending scan when no result broadcast arrives in time.
    	 */
    	final Runnable scanTimeout = new Runnable() {
			public void run() {
				putil.LogUtil.log(4, "locate", "scan timeout");
				// With ignoreWifiScanResult set, any cached non-empty results are collected
				// through DataCollectTask, which resolves the deferred itself. A rejected task
				// falls through to the locked path below.
				if(Consts.ignoreWifiScanResult){
					List<ScanResult> ls = mWifiManager.getScanResults();
				    putil.LogUtil.log(4, "locate", ls == null? "ScanResult list is null" : ("ScanResult list size:" +ls.size()));
					if(null!=ls&&ls.size()>0){
						try{
							new DataCollectTask().execute(1);
							return;
						}catch(RejectedExecutionException e){
							
						}
					}
				}
				synchronized (scanLock) {
					if (scanDefer == null)
						return;
					// Example: startScan ran at clock 100 and a result arrived at 130, so 130 >=
					// 100 and the cached results resolve the deferred. While the start clock is
					// still Long.MAX_VALUE from tryScan, this test is always false and the
					// deferred resolves with null.
					if (mLastScanGotClock >= mLastScanStartClock) {
						scanResolve();
					} else {
						scanDefer.resolve(null);
					}
				}
			}
		};

        /**
         * Runs whenever scanDefer finishes, by result, null or timeout. It cancels the timer and
         * clears scanDefer so the next tryScan starts a fresh scan instead of reusing a finished
         * one.
         */
        private final pdefer.DeferListener<pdomain.ScanRecordVO> scanAlways = new pdefer.DeferListener<pdomain.ScanRecordVO>() {
            @Override
            public void onFinish(pdomain.ScanRecordVO result) {
                synchronized (scanLock) {
                    cancel(scanTimeout);
                    scanDefer = null;
                }
            }
        };

        /**
         * Clears forceDefer once it settles so a later forced scan can create a new one.
         */
        private final pdefer.DeferListener<Boolean> forceAlways = new pdefer.DeferListener<Boolean>() {
            @Override
            public void onFinish(Boolean result) {
                synchronized (scanLock) {
                    forceDefer = null;
                }
            }
        };

        /**
         * Continues a scan once Wi-Fi is confirmed on (TRUE) or the force has failed.
         */
        private final pdefer.DeferListener<Boolean> forceDone = new pdefer.DeferListener<Boolean>() {
            @Override
            public void onFinish(Boolean result) {
                if (Boolean.TRUE == result) {
                    synchronized (scanLock) {
                        boolean ok = mWifiManager.startScan();
                        putil.LogUtil.log(4, "locate", "startScan() " + ok + (!ok && scanDefer != null ? ", scan reject" : ""));
                        // A refused startScan settles the deferred with null at once, unless
                        // ignoreWifiScanResult is set. In that case the timeout is still armed so
                        // cached results can be used.
                        if(!ok  &&  !Consts.ignoreWifiScanResult){
                        	if (scanDefer != null) {scanDefer.resolve(null);}
                        }else{
                        	// Records the real start time, which replaces the Long.MAX_VALUE
                        	// placeholder, and schedules scanTimeout again with a default of 2500
                        	// in place of the 8000 set in tryScan.
                        	mLastScanStartClock = putil.BaseUtil.clock();
                        	putil.LogUtil.log("maxWifiTimeout:"+(Consts.maxWifiTimeout==Integer.MIN_VALUE?2500:Consts.maxWifiTimeout));
                        	touchUni(scanTimeout, 
                            		Consts.maxWifiTimeout==Integer.MIN_VALUE?2500:Consts.maxWifiTimeout);
                        }
                    }
                } else {
                    if (scanDefer != null) {
						putil.LogUtil.log("force fail, scan reject");
						scanDefer.resolve(null);
					}
                }
            }
        };
       /**
        * BSSIDs from the last marked scan. Matching entries are removed during comparison, and the
        * list is then replaced by the newer scan.
        */
       private List<String> markedScanResults;
       private int wifi_change_state = WIFI_NORMAL;// 1 normal, 2 medium, 3 fast change of visible wifi
       /**
        * The initial -1 makes the first calcuChangeRate call pass its interval check.
        */
       private long markedScanClock = -1;
    
        /**
         * Checks are taken in order. First, cached results younger than timediff on the clock are
         * reused. Next, a scan is refused while the hotspot is on, and refused while Wi-Fi is not
         * enabled unless force is set. Otherwise a running scan is shared, or a new one is
         * started.
         */
        public pdefer.DeferredB<pdomain.ScanRecordVO> tryScan(final long timediff, boolean force) {
			putil.LogUtil.log(4, "locate", "tryScan("+timediff+", "+force+")");
            if (putil.BaseUtil.clock() - mLastScanGotClock < timediff
                    && mLastScanResults != null) {
			    putil.LogUtil.log("tryScan use cache");
                return new pdefer.DeferredB<pdomain.ScanRecordVO>().resolve(putil.LocateUtil.adaptScanRcd(mLastScanResults, mLastScanGotTime));
            } else if (isApEnable()) {
            	putil.LogUtil.log("tryScan fail: ap enabled");
                return failScanDefer;
            } else if (mWifiState != WifiManager.WIFI_STATE_ENABLED && !force) {
            	putil.LogUtil.log("tryScan fail: force disable");
                return failScanDefer;
            } else {
                synchronized (scanLock) {
                	// Concurrent callers get the same in-flight deferred, so only one scan is
                	// driven at a time.
                	if (scanDefer != null) {
                        putil.LogUtil.log("tryScan use running def");
                        return scanDefer;
                    } else {
                        // Placeholder start clock, so a timeout that fires before startScan runs
                        // resolves with null rather than with stale results.
                        mLastScanStartClock = Long.MAX_VALUE;
                        scanDefer = new pdefer.DeferredB<pdomain.ScanRecordVO>().done(scanAlways);
                       
                        // Arms the timeout before forcing Wi-Fi on, so that waiting for the enable
                        // broadcast is also bounded. The default is 8000 when maxWifiTimeout is
                        // Integer.MIN_VALUE.
                        touchUni(scanTimeout, 
                        		Consts.maxWifiTimeout==Integer.MIN_VALUE?8000:Consts.maxWifiTimeout);
                        putil.LogUtil.log("set 8k");
                        // forceDone may run immediately if the returned deferred is already
                        // resolved. That is safe here because scanDefer is assigned above and
                        // scanLock is re-entrant for this thread.
                        forceEnableWifi(force).done(forceDone);
                        return scanDefer;
                    }
                }
            }
        }

        /**
         * Returns TRUE at once when Wi-Fi is enabled or enabling. A fresh or shared deferred is
         * returned when Wi-Fi is disabled and force is set; wifiReceiver settles it on the next
         * state change. In all other cases, such as disabling or unknown, it returns FALSE. Called
         * under scanLock.
         */
        private pdefer.DeferredB<Boolean> forceEnableWifi(boolean force) {
			putil.LogUtil.log("force: " + mWifiState + ", " + force);
            if (mWifiState == WifiManager.WIFI_STATE_ENABLED
                    || mWifiState == WifiManager.WIFI_STATE_ENABLING) {
                return forceWifiDone;
            } else if (mWifiState == WifiManager.WIFI_STATE_DISABLED && force) {
                if (forceDefer != null) {
                    putil.LogUtil.log("use running force def");
                    return forceDefer;
                } else {
                    // If setWifiEnabled is refused, nothing waits on a broadcast and the scan
                    // fails through forceWifiFail.
                    if (!forceWifi(true)) {
                        return forceWifiFail;
                    } else {
                        // forceon marks Wi-Fi as switched on by this monitor, which changes how
                        // wifiReceiver and DataCollectTask treat later events.
                        forceon = true;
                        scanretry = 0;
                        forceDefer = new pdefer.DeferredB<Boolean>().done(forceAlways);
                        return forceDefer;
                    }
                }
            } else {
                return forceWifiFail;
            }
        }

        /**
         * Returns false both when the manager refuses the change and when the call throws.
         */
        final boolean forceWifi(boolean on) {
        	boolean ok = false;
			try {
				putil.LogUtil.log(4, "locate", "force wifi: " + on);
				ok = mWifiManager.setWifiEnabled(on);
			} catch (Exception e) {
			}
			return ok;
		}

		/**
		 * Compares the current scan with the last marked scan, at most once per 15 seconds of
		 * uptime. After more than 45 seconds the comparison is dropped and the current scan
		 * becomes a new baseline at WIFI_NORMAL. Shared BSSIDs are measured against the larger of
		 * the two scan sizes.
		 */
		private void calcuChangeRate(){
        	if(null!=mLastScanResults && SystemClock.uptimeMillis() - markedScanClock >= 15000L ){
        				    	boolean hasover = false;
        				    	if ((SystemClock.uptimeMillis() - markedScanClock) > 45000L) {
		        				    	hasover = true;
        				    	}
	        				        markedScanClock = SystemClock.uptimeMillis();
	        				        List<String> res = new ArrayList<String>();
	        				        if(null==markedScanResults || hasover){
	        				        	for(ScanResult r : mLastScanResults){
		        				    		res.add(r.BSSID);
	        				        	}
	        				        	wifi_change_state = WIFI_NORMAL;
	        				        }else{
	        				        	// Removing each current BSSID from the old list leaves
	        				        	// only the BSSIDs that have disappeared.
	        				        	int old_total = markedScanResults.size();
	        				        	for(ScanResult r : mLastScanResults){
	        				    			res.add(r.BSSID);
	        				    			markedScanResults.remove(r.BSSID);
		        				    	}
        
	        				        	// number of BSSIDs seen in both scans
	        				        	int sam = old_total-markedScanResults.size();
	        				        	int total = Math.max(old_total, res.size());
	        				        	if(sam < 0.4*total){
	        				        		wifi_change_state = WIFI_FAST;
	        				        	}else if(sam < 0.7*total){
	        				        		wifi_change_state = WIFI_MED;
	        				        	}else{
	        				        		wifi_change_state = WIFI_NORMAL;
	        				        	}
	        				        }
	        				        markedScanResults = res;
        				    }
        }  
        int getWifiChangeState(){
        	return wifi_change_state;
        }
        /**
         * Reads scan results off the receiver thread, updates the cache under scanLock and
         * resolves the pending scan. Both the broadcast path and scanTimeout start it.
         */
        class DataCollectTask extends AsyncTask<Integer, Integer, String> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Integer... params) {
                try{
                    List<ScanResult> res = mWifiManager.getScanResults();
				    putil.LogUtil.log("SCAN_RESULTS_AVAILABLE_ACTION, size: " + (res == null? "null" : res.size())+", "+ mWifiState);
                    if(null!=res){
                        synchronized (scanLock) {
                            // Results gathered while Wi-Fi is forced on do not mark the monitor
                            // valid.
                            if (!forceon) {
                            	mIsValid = true;
                            }
                            // The time and clock stamps are written together with the results, so
                            // tryScan's cache check and scanTimeout's freshness test see a
                            // consistent set.
                            mLastScanResults = res;
                            mLastScanGotTime = putil.BaseUtil.now();
                            mLastScanGotClock = putil.BaseUtil.clock();

                            // retry once when a forced-on wifi reports an empty scan
                            if (forceon && res.size() == 0 && scanretry < 1) {
                                // Returning without resolving leaves the deferred pending for the
                                // next result broadcast, or for scanTimeout.
                                scanretry++;
                                putil.LogUtil.log(4, "locate", "startScan again");
                                mWifiManager.startScan();
                                return "over";
                            }

                            // Resolves any waiting tryScan callers with the cached results
                            // converted by adaptScanRcd.
                            scanResolve();
                        }
                    
					    // Change-rate tracking runs outside scanLock and only when
					    // Consts.monitorWifiChange is set.
					    if(Consts.monitorWifiChange) calcuChangeRate();
                    }
                }catch(Exception e){
                }finally {
					// Returning from finally discards any exception raised above, so the task
					// always completes with "over".
					return "over";
				}
            }

			@Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

            }
        }
        
        /**
         * Resolves only when a scan is pending. Errors raised by resolve or its listeners are
         * swallowed. Both callers hold scanLock.
         */
        final void scanResolve(){
            try {
                if (scanDefer != null) {
                    putil.LogUtil.log("scan resolve");
                    scanDefer.resolve(putil.LocateUtil.adaptScanRcd(mLastScanResults, mLastScanGotTime));
                }
            } catch (Throwable err) {
            }
        }

        /**
         * Tracks Wi-Fi state changes to settle the force and scan deferreds. Scan-result
         * broadcasts are handed to DataCollectTask.
         */
        private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
            @SuppressWarnings("deprecation")
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String act = intent.getAction();
                    if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(act)) {
                        mWifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
                        mWifiStateOld = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					    putil.LogUtil.log("WIFI_STATE_CHANGED_ACTION: " + mWifiStateOld + " -> " + mWifiState +", "+ forceon);
                        synchronized (scanLock) {
                        	// Validity is lost only on a real transition out of ENABLED that this
                        	// monitor did not cause.
                        	if (!forceon 
                        			&& mWifiState!= WifiManager.WIFI_STATE_ENABLED 
                        			&& mWifiStateOld == WifiManager.WIFI_STATE_ENABLED ) {
                                mIsValid = false;
                            }
                            switch (mWifiState) {
                            case WifiManager.WIFI_STATE_ENABLED:
                                // On a forced enable, every configured network that is not already
                                // disabled is disabled, and the ids whose disable succeeded are
                                // recorded.
                                if (forceon) {
                                    // disable configured networks that are not already disabled
                                    List<WifiConfiguration> confs = mWifiManager.getConfiguredNetworks();
                                    if (confs != null) {
                                        for (WifiConfiguration conf : confs) {
                                            if (conf.status != WifiConfiguration.Status.DISABLED) {
                                                if (mWifiManager.disableNetwork(conf.networkId)) {
                                                    // true if the operation succeeded
                                                    disabledNetIds.add(conf.networkId);
                                                }
                                            }
                                        }
                                    }
                                } else if (!disabledNetIds.isEmpty()) {
                                    for (Integer id : disabledNetIds) {
                                        mWifiManager.enableNetwork(id, false);
                                    }
                                    disabledNetIds.clear();
                                }

                                // Either way, the enable completes any pending force, and
                                // forceDone then starts the scan.
                                if (forceDefer != null) {
                                    forceDefer.resolve(true);
                                }
                                break;
                            // ENABLING is an intermediate state, so both deferreds keep waiting.
                            case WifiManager.WIFI_STATE_ENABLING:
                                break;
                            // Any other state, such as disabled, disabling or unknown, fails both
                            // the pending scan and the pending force and ends forced mode.
                            default:
                                if (scanDefer != null) {
									putil.LogUtil.log("scan reject by wifistate");
									scanDefer.resolve(null);
                                }
                                if (forceDefer != null) {
                                    forceDefer.resolve(false);
                                }
                                forceon = false;
                                break;
                            }
                        }
                    } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(act)) {
                    	try{
                    		// A rejected AsyncTask is ignored, and scanTimeout then settles the
                    		// scan.
                    		new DataCollectTask().execute(1);
                    	}catch(RejectedExecutionException e){
                    	}
                    }
                } catch (Exception err) {
                }
            }
        };

        /**
         * Calls the reflected getter and reports true for the enabled or enabling hotspot states.
         * It returns false when the getter is missing or the call throws.
         */
        private boolean isApEnable() {
            if (AP_StateGetter != null) {
                try {
                    int apst = ((Integer) AP_StateGetter.invoke(mWifiManager)).intValue();
                    if (apst == AP_ENABLED || apst == AP_ENABLING) {
                        return true;
                    }
                } catch (Exception ignore) {
                }
            }

            return false;
        }

        /**
         * Returns null when no WifiManager was obtained. Otherwise it stamps the given boot time
         * and the linked Wi-Fi adapted from the manager.
         */
        public pdomain.WifiMInfo gainWifi(long sysBoot) {
            pdomain.WifiMInfo wifiInfo = null;
            if (mWifiManager != null) {
                wifiInfo = new pdomain.WifiMInfo();
                wifiInfo.setGainTime(sysBoot);

                wifiInfo.setLinkedWifi(putil.LocateUtil.adaptLinkedWifi(mWifiManager, sysBoot));
            }

            return wifiInfo;
        }

        public boolean isValid() {
            return mIsValid;
        }
    }

    /**
     * Listens for cell location changes and keeps up to 10 distinct recent cells per radio type,
     * newest first, together with the current phone type and validity.
     */
    static class TeleMonitor extends putil.AbstractExecutor {
        private boolean mRunning = false;// guarded by self

        private final TelephonyManager mTeleManager;

        /**
         * Updates never mutate these lists; they are swapped for new copies, so unmodifiable views
         * handed out earlier keep their contents.
         */
        private LinkedList<pdomain.GsmCellVO> mGsmLs = new LinkedList<pdomain.GsmCellVO>();
        private LinkedList<pdomain.CdmaCellVO> mCdmaLs = new LinkedList<pdomain.CdmaCellVO>();
        private int mPhoneType = TelephonyManager.PHONE_TYPE_NONE;
        private boolean mIsValid = false;

        private PhoneStateListener phoneStateListener;

        public TeleMonitor(putil.ExecutorContext ctx) {
            super(ctx);

            mTeleManager = putil.BaseUtil.saftyGetTelephonyManager(ctx.getContext());

            try {
                // Signal strength events are subscribed in start but ignored; cell changes feed
                // updateCell.
                phoneStateListener = new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {

                    }

                    @Override
                    public void onCellLocationChanged(CellLocation location) {
                        try {
                            updateCell(location);
                        } catch (Exception err) {
                        	ThrowableExtension.printStackTrace(err);
                        }
                    }
                };
            } catch (Exception err) {
            	ThrowableExtension.printStackTrace(err);
            }
        }

        /**
         * Subscribes to signal-strength and cell-location events. Failures are ignored, but
         * mRunning stays set.
         */
        public synchronized TeleMonitor start() {
            if (mTeleManager != null && !mRunning) {
                mRunning = true;

                try {
                    mTeleManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
                } catch (Exception ignore) {
                }
            }

            return this;
        }

        public synchronized TeleMonitor stop() {
            if (mTeleManager != null && mRunning) {
                mRunning = false;

                try {
                    mTeleManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
                } catch (Exception ignore) {
                }
            }

            return this;
        }

        public TelephonyManager getTeleManager() {
            return mTeleManager;
        }

        public int getPhoneType() {
            return mPhoneType;
        }

        public boolean isValid() {
            return mIsValid;
        }

        /**
         * Refreshes from the current cell location first, so the returned view includes the latest
         * cell.
         */
        public List<pdomain.GsmCellVO> copyGsmCell() {
            // do update
            updateCell(putil.BaseUtil.saftyGetCellLocation(mTeleManager));
            return Collections.unmodifiableList(mGsmLs);
        }

        public List<pdomain.CdmaCellVO> copyCdmaCell() {
            // do update
            updateCell(putil.BaseUtil.saftyGetCellLocation(mTeleManager));
            return Collections.unmodifiableList(mCdmaLs);
        }

        /**
         * @param location
         * @return true if update ok.
         */
        final boolean updateCell(CellLocation location) {
            // The location's class decides the phone type. GSM and CDMA histories are kept apart,
            // and any other input, including null, resets the type to NONE and marks the monitor
            // invalid.
            boolean updated = false;

            if (location instanceof GsmCellLocation) {
                mPhoneType = TelephonyManager.PHONE_TYPE_GSM;
                // Only the newest entry is compared, so a sequence of cells A, B, A stores A
                // twice, while A, A stores it once.
                pdomain.GsmCellVO oldCell = mGsmLs.size() > 0 ? mGsmLs.getFirst() : null;
                pdomain.GsmCellVO tmpCell = putil.LocateUtil.adaptGsmCell((GsmCellLocation) location);

                mIsValid = tmpCell != null && tmpCell.isValid();

                if (tmpCell != null && !tmpCell.equals(oldCell)) {
                    updated = true;
                    LinkedList<pdomain.GsmCellVO> cells = new LinkedList<pdomain.GsmCellVO>(mGsmLs);
                    cells.addFirst(tmpCell);
                    // Example: with 10 cells stored, adding a new one makes 11 and the oldest is
                    // removed, leaving 10.
                    while (cells.size() > 10)
                        cells.removeLast();
                    mGsmLs = cells;
					putil.LogUtil.log("history gsm: " + mGsmLs);
                }
            } else if (location instanceof CdmaCellLocation) {
                mPhoneType = TelephonyManager.PHONE_TYPE_CDMA;
                pdomain.CdmaCellVO oldCell = mCdmaLs.size() > 0 ? mCdmaLs.getFirst() : null;
                pdomain.CdmaCellVO tmpCell = putil.LocateUtil.adaptCdmaCell((CdmaCellLocation) location);
                mIsValid = tmpCell != null && tmpCell.isValid();

                if (tmpCell != null && !tmpCell.equals(oldCell)) {
                    updated = true;
                    LinkedList<pdomain.CdmaCellVO> cells = new LinkedList<pdomain.CdmaCellVO>(mCdmaLs);
                    cells.addFirst(tmpCell);
                    while (cells.size() > 10)
                        cells.removeLast();
                    mCdmaLs = cells;
					putil.LogUtil.log("history cdma: " + mCdmaLs);
                }
            } else {
                mPhoneType = TelephonyManager.PHONE_TYPE_NONE;
                mIsValid = false;
            }

            return updated;
        }

        /**
         * Returns null when no cell location is available or an update step throws. Otherwise it
         * refreshes the history and returns a group stamped with the boot time and the operator
         * code.
         */
        public pdomain.CellInfoGroupVO gainCells(long sysBoot) {
            pdomain.CellInfoGroupVO cellInfo = null;

            CellLocation cellLoc = putil.BaseUtil.saftyGetCellLocation(mTeleManager);
            if (cellLoc != null) {
                try {
                    updateCell(cellLoc);
                    cellInfo = new pdomain.CellInfoGroupVO();
                    cellInfo.setGainTime(sysBoot);
                    cellInfo.setMccMnc(mTeleManager.getNetworkOperator());
                } catch (Exception ignore) {
                }
            }

            return cellInfo;
        }
    }

    /**
     * Keeps the latest active NetworkInfo and tells an optional listener, on each connectivity
     * broadcast, whether Wi-Fi is connected.
     */
    static class NetConnMonitor {
        private boolean mRunning = false;// guarded by self

        final ConnectivityManager mConnManager;
        private final Context mContext;
        WifiConnectChangeListener mWifiConnectListener;

        public NetConnMonitor(Context ctx) {
            mContext = ctx;

            mConnManager = putil.BaseUtil.saftyGetConnectivityManager(ctx);

        }

        public synchronized NetConnMonitor start() {
            if (mConnManager != null && !mRunning) {
                mRunning = true;

                // Seeds mNowNetwork, so isWifiConnected is meaningful before the first broadcast
                // arrives.
                mNowNetwork = mConnManager.getActiveNetworkInfo();
                IntentFilter connFilter = new IntentFilter();
                connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                // Requests a high receiver priority for the connectivity broadcast.
                connFilter.setPriority(1000);
                mContext.registerReceiver(mConnReceiver, connFilter);
            }

            return this;
        }

        public synchronized NetConnMonitor stop() {
            if (mConnManager != null && mRunning) {
                mRunning = false;

                mContext.unregisterReceiver(mConnReceiver);
            }

            return this;
        }

        public boolean isNetEnabled() {
            return true;
        }
        
        NetworkInfo mNowNetwork;
        /**
         * Every connectivity broadcast refreshes mNowNetwork and calls exactly one listener
         * method. As a result, onWifiDisconnected also fires for changes unrelated to Wi-Fi
         * whenever Wi-Fi is not connected.
         */
        private final BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String act = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(act)) {
                        mNowNetwork = mConnManager != null ? mConnManager.getActiveNetworkInfo() : null;
                        if(mWifiConnectListener!=null){
                        	if(isWifiConnected()){
                        		putil.LogUtil.log("trigger onWifiConnected");
                        		mWifiConnectListener.onWifiConnected(mNowNetwork);
                        	}else{
                        		putil.LogUtil.log("trigger onWifiDisconnected");
                        		mWifiConnectListener.onWifiDisconnected();
                        	}
                        }
                    }
                } catch (Throwable ignore) {
                	ThrowableExtension.printStackTrace(ignore);
                }
            }
        };
        /**
         * True only when the active network is Wi-Fi and it reports connected. A null network
         * counts as not connected.
         */
        final boolean isWifiConnected(){
        	return mNowNetwork!=null && mNowNetwork.getType() == ConnectivityManager.TYPE_WIFI && mNowNetwork.isConnected(); 
        } 	

        public static interface WifiConnectChangeListener{
        	public void onWifiDisconnected();
        	
        	public void onWifiConnected(NetworkInfo network);
        }
        public void setWifiConnectListener(WifiConnectChangeListener listener){
        	mWifiConnectListener = listener;
        }
    }

    /**
     * Tracks the last GPS and network locations, the time of the first GPS fix, and passive
     * location updates. Registration and removal run on a dedicated looper thread.
     */
    static class GPSMonitor extends putil.AbstractExecutor {
        private boolean mRunning = false;// guarded by self

        public static final String gpsType = "gps";
        public static final String netWorkType = "network";

        /**
         * Stays 0 until a GPS_EVENT_FIRST_FIX event arrives, and is written only on that event.
         */
        long mLastGpsFixClock = 0;

        boolean mIsValid = false;

        final LocationManager mLocationManager;

        GPSMonitor(putil.ExecutorContext ctx) {
            super(ctx);

            mLocationManager = putil.BaseUtil.saftyGetLocationManager(getContext());
        }

        private Handler mAsyncHandler = null;

        /**
         * Only the first-fix event is used; all other status events are ignored.
         */
        final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
            @Override
            public void onGpsStatusChanged(int event) {
                try {
                    switch (event) {
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        mLastGpsFixClock = putil.BaseUtil.clock();
                        break;
                    default:
                        break;
                    }
                } catch (Exception ignore) {
                }
            }
        };

        /**
         * Set by checking through reflection whether LocationManager exposes PASSIVE_PROVIDER.
         */
        static final boolean hasPassive;
        private static final long passiveMinTime = 5000L;
        private static final long passiveMinTimeSpecial = 3 * 60 * 60 * 1000L;
        private static final float passiveMinDistance = 5;
        static {
            hasPassive = putil.BaseUtil.saftyGetStaticField(LocationManager.class, "PASSIVE_PROVIDER") != null;
        }
        
        /**
         * Every update replaces mLastGpsLocation whatever its provider. It is also forwarded to
         * mPassiveLocationListener when the location reports the passive provider and a listener
         * is set.
         */
        final LocationListener passiveListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    mLastGpsLocation = makeLocationInfo(location);
                    if(null!=passiveListener&&(null!=location.getProvider())&&(location.getProvider().equals(LocationManager.PASSIVE_PROVIDER))
                    		&&null!=mPassiveLocationListener
                    		) mPassiveLocationListener.onPassiveLocationChanged(makeLocationInfo(location));
                } catch (Throwable ignore) {
                	 ThrowableExtension.printStackTrace(ignore);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };

        LocationListener passiveListener4Log = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                	putil.LogUtil.log(4, "locate","passive location: "+ location);
                } catch (Throwable ignore) {
                	ThrowableExtension.printStackTrace(ignore);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
            	putil.LogUtil.log(4, "locate","onProviderDisabled: "+provider);
            }

            @Override
            public void onProviderEnabled(String provider) {
            	putil.LogUtil.log(4, "locate","onProviderEnabled: "+provider);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
        @SuppressWarnings("deprecation")
        public synchronized GPSMonitor start() {
            if (mLocationManager != null && !mRunning) {
                mRunning = true;
                
                // Registration happens on a new looper thread, so the passive updates and status
                // callbacks registered in the posted runnable are delivered there rather than on
                // the caller's thread.
                mAsyncHandler = putil.BaseUtil.newLoopHandler("AsyncApplyThread", 0);
                mAsyncHandler.post(new Runnable() {
                    public void run() {
                        try {
                            mLocationManager.addGpsStatusListener(gpsStatusListener);
                        } catch (Exception ignore) {
                        }

                        // Seeds both cached locations from the last known fixes. A provider
                        // without a fix gives null through makeLocationInfo.
                        mLastNetworkLocation = makeLocationInfo(putil.BaseUtil.saftyGetLastKnownLocation(mLocationManager, netWorkType));
                        mLastGpsLocation = makeLocationInfo(putil.BaseUtil.saftyGetLastKnownLocation(mLocationManager, gpsType));
                        
                    	if (hasPassive) {
                    		try {
								// Passive updates are requested with at least 5000 between updates
								// and a minimum distance of 5.
								mLocationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, passiveMinTime, passiveMinDistance, passiveListener);
							} catch (Exception e) {
							}
                        }
                    }
                });                
            }

            return this;
        }

        public synchronized GPSMonitor stop() {
            if (mLocationManager != null && mRunning) {
                mRunning = false;

                // The handler is taken and cleared under the lock, and the removal is posted to
                // that same thread, so it runs after the registration posted by start.
                Handler handler = mAsyncHandler;
                mAsyncHandler = null;

                handler.post(new Runnable() {
                    public void run() {
                        try {
                            mLocationManager.removeGpsStatusListener(gpsStatusListener);
                        } catch (Exception ignore) {
                        }

                        if (hasPassive) {
                            mLocationManager.removeUpdates(passiveListener);
                            if (Consts.logPassiveLocation) {
                                mLocationManager.removeUpdates(passiveListener4Log);
                            }
                        }
                    }
                });
            }

            return this;
        }

        public boolean isGpsEnabled() {
            boolean isEnabled = false;

            if (mLocationManager != null) {
                try {
                    isEnabled = mLocationManager.isProviderEnabled(gpsType);
                } catch (Exception e) {
                }
            }

            return isEnabled;
        }

        pdomain.LocInfo mLastGpsLocation;
        pdomain.LocInfo mLastNetworkLocation;

        public pdomain.LocInfo getLastGpsLocation() {
            return mLastGpsLocation;
        }

        public pdomain.LocInfo getLastNetworkLocation() {
            return mLastNetworkLocation;
        }

        public long getLastGpsFixClock() {
            return mLastGpsFixClock;
        }

        public boolean isValid() {
            return mIsValid;
        }

        /**
         * Copies the position, accuracy, fix time, speed and bearing, and stamps them with the
         * current time from putil.BaseUtil.now. A null location gives null.
         */
        final pdomain.GpsInfo makeLocationInfo(Location location) {
            if (location == null)
                return null;

            long now = putil.BaseUtil.now();
            pdomain.GpsInfo gpsInfo = new pdomain.GpsInfo(
                    location.getLongitude(),
                    location.getLatitude(),
                    location.getAltitude(),
                    location.getAccuracy(),
                    location.getTime(),
                    location.getSpeed(),
                    location.getBearing(),
                    now);
            
            // Only the "gps" provider keeps its own type. Every other provider, passive included,
            // is tagged as "network".
            if (location.getProvider().equals(gpsType)) {
                gpsInfo.setType(gpsType);
            } else if(location.getProvider().equals(netWorkType)) {
                gpsInfo.setType(netWorkType);
            } else{
            	gpsInfo.setType(netWorkType);
            }

            return gpsInfo;
        }
                
        /**
         * Receives passive-provider fixes already converted by makeLocationInfo.
         */
        static interface PassiveLocationListener {
        	public void onPassiveLocationChanged(pdomain.GpsInfo location);
        }
        
        PassiveLocationListener mPassiveLocationListener;
		
        /**
         * Replaces any earlier listener. Passing null stops forwarding.
         */
        public void setPassiveLocationListener(PassiveLocationListener listener) {
        	mPassiveLocationListener = listener;
        }
    }
}
