/*
 * Runs one-shot location requests for bound clients by racing a GPS locater and a network locater
 * and settling a single deferred with the first real fix or a failure. doRunTask picks a
 * TaskRunner from the client's strategy and which providers are enabled, and the runner wraps each
 * locater in a delayed Job. Jobs draw tokens from the shared tokenGen, and a Locater starts its
 * hardware or network work on its first token and stops when the last one is cancelled. All
 * scheduling, timeouts and result handling go through mHandler from the ExecutorContext, so
 * onCreate must have run before any request.
 */
package com.evrovan.map.loc;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class SGLocService extends Service {

	private final IBinder mBinder = new LocalBinder();
	private putil.ExecutorContext execCtx = null;
	
	Handler mHandler = null;
	Coord coordinate = Coord.SG;
	
	private Locater gpsLocater;
	private Locater netLocater;
	private AtomicLong tokenGen = new AtomicLong(0);

	private NetRunner netRunner = null;
	private CollecterTool collecter = null;
	
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Hands same-process binders the service instance directly, so clients call doRunTask without
	 * IPC.
	 */
	class LocalBinder extends Binder {

		SGLocService getSGService() {
			return SGLocService.this;
		}
	}

	@Override
	public void onCreate() {
		// The context must exist first: the handler, NetRunner and CollecterTool all take it.
		execCtx = new putil.ExecutorContext(this);
		mHandler = execCtx.getTouchHandler();
		
		gpsLocater = new GPSLocater(true);
		netLocater = new NetLocater(false);
		
		netRunner = new NetRunner(execCtx);
		netRunner.start();
		
		// CollecterTool reuses NetRunner's monitors, so it can only be built after NetRunner
		// exists.
		if (!Consts.noc) {
		collecter = new CollecterTool(execCtx, netRunner.mTeleMonitor, netRunner.mWifiMonitor, netRunner.mGpsLocMonitor, netRunner.mNetConMonitor);
		collecter.start();
		}
		
		if (Consts.enableSdcardLog) putil.LogUtil.log("enableSdcardLog");
		if (Consts.enableUpDebug) putil.LogUtil.log("enableUpDebug");
		if (Consts.logLevel != 4) putil.LogUtil.log("logLevel: " + Consts.logLevel);
		if (!putil.BaseUtil.isEmpty(Consts.extra)) putil.LogUtil.log("extra: " + Consts.extra);
	}

	@Override
	public void onDestroy() {
		if (gpsLocater != null) gpsLocater.doStopLocate();
		if (netLocater != null) netLocater.doStopLocate();
		if (netRunner != null) netRunner.stop();
		if (collecter != null) collecter.stop();
			
		// Shut the executor context down last, because the stop calls above may still use it.
		execCtx.shutdown();
	}

	private boolean isGpsEnabled() {
		return netRunner.isGpsEnabled();
	}
	
	private long getLastGpsFixClock() {
		return netRunner.getLastGpsFixClock();
	}

	private boolean isNetEnabled() {
		return netRunner.isNetEnabled();
	}
	
	/**
	 * Clock value of the last GPS fix, written by GPSLocater and read by doRunTask to decide
	 * whether to hold the network job back.
	 */
	long mGPSRealLastFixTime = 0;
	
	/**
	 * Returns at once with a pending deferred; the chosen runner settles it later. The client's
	 * coordinate, key and flag are pushed to the service and NetRunner first, so both locaters
	 * report in the requested system. When t is set, every strategy except 8 calls tryAddGpsKeeper
	 * and strategy 8 calls tryRmvGpsKeeper. When no usable provider exists, the deferred is
	 * rejected with code 2.
	 */
	pdefer.Deferred<SGLocation, SGLocation> doRunTask(SGLocClient client, boolean t) {
		pdefer.Deferred<SGLocation, SGLocation> ret = new pdefer.Deferred<SGLocation, SGLocation>();

		try {
		coordinate = client.coordinate;
		netRunner.setCoordinate(client.coordinate);
		netRunner.setKey(client.key);
		netRunner.setFlag((byte) client.flag);
		byte strategy = client.getStrategry();
		
		putil.LogUtil.log("service.doRunTask(" + t + ", " + strategy + ")");
		
		switch (strategy) {
		default: {
			if (t) client.tryAddGpsKeeper();
			if (isGpsEnabled()) {
				if (isNetEnabled()) {
					// hold the network job back when GPS had a fix recently
					int delay = putil.BaseUtil.clock() - mGPSRealLastFixTime <= 20000L ? 5000 : 0;
					TwinRunner twin = new TwinRunner(ret, 0, delay);
						
					twin.run();
				} else {
					AloneRunner alone = new AloneRunner(ret, true);

					alone.run();
					}
				} else {
				if (isNetEnabled()) {
					AloneRunner alone = new AloneRunner(ret, false);

					alone.run();
				} else {
					ret.reject(new SGLocation(2, "GPS_NET_OFF"));
				}
			}
			break;
		}
		case 1: {
			if (t) client.tryAddGpsKeeper();
			if (isGpsEnabled()) {
				AloneRunner alone = new AloneRunner(ret, true);
				alone.run();
			} else {
				ret.reject(new SGLocation(2, "GPS_OFF"));
			}
			break;
		}
		// Strategy 4 reverses the default: the network job starts at once and GPS waits 5000.
		case 4: {
			if (t) client.tryAddGpsKeeper();
			if (isNetEnabled()) {
				if (isGpsEnabled()) {
					TwinRunner twin = new TwinRunner(ret, 5000L, 0);

					twin.run();
				} else {
					AloneRunner alone = new AloneRunner(ret, false);

					alone.run();
				}
			} else {
				if (isGpsEnabled()) {
					AloneRunner alone = new AloneRunner(ret, true);

					alone.run();
				} else {
					ret.reject(new SGLocation(2, "GPS_NET_OFF"));
				}
			}
			break;
		}
		case 8: {
			if (t) client.tryRmvGpsKeeper();
			if (isNetEnabled()) {
				AloneRunner alone = new AloneRunner(ret, false);
				alone.run();
			} else {
				ret.reject(new SGLocation(2, "NET_OFF"));
			}
		}
		}
		} catch (Throwable e) {
		}
		return ret;
	}

	/**
	 * Combines one or more Jobs into the caller's deferAll. A job failure triggers jobStateUpdate
	 * and then forces any still-delayed jobs to start at once. Whatever settles deferAll, cbAlways
	 * cancels the jobs and drops the 30000 timeout.
	 */
	abstract class TaskRunner {

		protected final pdefer.Deferred<SGLocation, SGLocation> deferAll;

		private TaskRunner(pdefer.Deferred<SGLocation, SGLocation> defer) {
			this.deferAll = defer;
		}

		abstract protected void jobRun();
		abstract protected void jobCancel();
		abstract protected void jobRunAllNow();
		abstract protected void jobStateUpdate();
		abstract protected void jobTimeOut();

		/**
		 * The timeout is posted only after the jobs are scheduled, and the cleanup listener is
		 * attached last, so cleanup can always find it.
		 */
		public void run() {
			try {
				jobRun();
				
				mHandler.postDelayed(runTimeout, 30000L);
				deferAll.then(cbAlways, cbAlways);
			} catch (Throwable e) {
			}
		}

		Runnable runTimeout = new Runnable() {

			@Override
			public void run() {
				try {
				jobTimeOut();
				} catch (Throwable e) {}
			}
		};

		/**
		 * One locater run behind an optional delay. The token ties this job to the locater's
		 * tokenSet, and started decides whether cancel must release the token or just drop the
		 * pending post.
		 */
		private class Job {
			final Locater locater;
			private final long delay;

			volatile long token;
			volatile pdefer.Deferred<SGLocation, SGLocation> defer;
			volatile boolean started = false;

			private Job(Locater locater, long d) {
				this.locater = locater;
				this.delay = d;
			}

			public pdefer.Deferred<SGLocation, SGLocation> run() {
				try {
				token = tokenGen.incrementAndGet();
				// Listens on the locater's current deferred: cbDone runs when it completes, and
				// cbProgress is the second listener.
				defer = locater.getCurrDefer().then(cbDone, cbProgress);
				mHandler.postDelayed(task, delay);
				} catch (Throwable e) {}
				return defer;
			}

			/**
			 * A job that never started holds no token, so removing its pending post is enough. A
			 * started job must release its token so the locater can stop once nobody is waiting.
			 */
			public void cancel() {
				if (!defer.isFinished()) {
					try {
					if (started) 
						locater.cancelLocate(defer, token);
					else
						mHandler.removeCallbacks(task);
					} catch (Throwable e) {}
				}
			}

			/**
			 * Re-posts a still-delayed job with no delay; jobs already running are left alone.
			 */
			public void runNow() {
				if (!defer.isFinished()) {
					if (!started) {
						try {
						mHandler.removeCallbacks(task);
						mHandler.post(task);
						} catch (Throwable e) {}
					}
				}
			}

			private Runnable task = new Runnable() {
				public void run() {
					try {
					started = true;
					if (!defer.isFinished()) {
						locater.startLocate(token);
					}
					} catch (Throwable e) {}
				}
			};
		}


		/**
		 * Runs on the handler after a job reports through its second listener. It lets the runner
		 * fail deferAll when every job has failed, and otherwise pulls delayed jobs forward.
		 */
		Runnable runProgress = new Runnable() {
			public void run() {
				try {
				jobStateUpdate();
				if (!deferAll.isFinished()) {
					putil.LogUtil.log("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u03b4\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!");
					jobRunAllNow();
				}
				} catch (Throwable e) {}
			}
		};
		
		/**
		 * Hops to the handler thread so deferAll is only settled there. The isFinished check lets
		 * the first finishing job win and ignores the rest.
		 */
		private pdefer.DeferListener<SGLocation> cbDone = new pdefer.DeferListener<SGLocation>() {
			public void onFinish(final SGLocation finalRet) {
				mHandler.post(new Runnable() {
					public void run() {
						try {
						if (deferAll.isFinished()) return;
						
						if (finalRet.isLocated()) {
							deferAll.resolve(finalRet);
						} else {
							putil.LogUtil.log("完成的任务非预期!!!");
							deferAll.reject(finalRet);
						}
						} catch (Throwable e) {}
					}
				});
			}
		};

		private pdefer.DeferListener<SGLocation> cbProgress = new pdefer.DeferListener<SGLocation>() {
			public void onFinish(SGLocation data) {
				mHandler.post(runProgress);
			}
		};

		private pdefer.DeferListener<SGLocation> cbAlways = new pdefer.DeferListener<SGLocation>() {
			public void onFinish(SGLocation data) {
				putil.LogUtil.log("\ufffd\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd" + (deferAll.isResolved() ? "\ufffd\u0279\ufffd" : "\u02a7\ufffd\ufffd"));
				jobCancel();

				mHandler.removeCallbacks(runTimeout);
			}
		};
	}
	


	/**
	 * Pairs a GPS job (job1) and a network job (job2), each with its own start delay.
	 */
	private class TwinRunner extends TaskRunner {
		private final TaskRunner.Job job1;
		private final TaskRunner.Job job2;

		public TwinRunner(pdefer.Deferred<SGLocation, SGLocation> defer, long delay1, long delay2) {
			super(defer);
			putil.LogUtil.log("TwinRunner: " + delay1 + ", " + delay2);
			job1 = new TaskRunner.Job(gpsLocater, delay1);
			job2 = new TaskRunner.Job(netLocater, delay2);
		}

		protected void jobRun() {
			job1.run();
			job2.run();
		}

		protected void jobCancel() {
			job1.cancel();
			job2.cancel();
		}

		protected void jobRunAllNow() {
			job1.runNow();
			job2.runNow();
		}

		/**
		 * Fails early only when both jobs have failed, joining both failure messages into one
		 * code-2 result.
		 */
		protected void jobStateUpdate() {
			if (deferAll.isFinished()) return;
			if (job1.defer.isRejected() && job2.defer.isRejected()) {
				deferAll.reject(new SGLocation(2, 
					"GPS:" + job1.defer.getFailObj().getMessage() + ";NET:" + job2.defer.getFailObj().getMessage()));
			}
		}

		/**
		 * Code 2 means one side had already failed and the other timed out. Code 3 means neither
		 * side had reported a failure before the 30000 timeout.
		 */
		protected void jobTimeOut() {
			if (job1.defer.isRejected() && !job2.defer.isRejected()) {
				deferAll.reject(new SGLocation(2,
					"GPS:" + job1.defer.getFailObj().getMessage() + ";NET:time out"));
			}
			if (!job1.defer.isRejected() && job2.defer.isRejected()) {
				deferAll.reject(new SGLocation(2,
					"GPS:time out;NET:" + job2.defer.getFailObj().getMessage()));
			}
			if (!job1.defer.isRejected() && !job2.defer.isRejected()) {
				deferAll.reject(new SGLocation(3, "GPS:time out;NET:time out"));
			}
		}
	}

	/**
	 * Runs a single locater with no delay, so a failure can be passed on unchanged.
	 */
	private class AloneRunner extends TaskRunner {
		private final TaskRunner.Job job;

		public AloneRunner(pdefer.Deferred<SGLocation, SGLocation> defer, boolean isGps) {
			super(defer);
			putil.LogUtil.log("AloneRunner: " + (isGps ? "GPS" : "NET"));
			job = new TaskRunner.Job(isGps ? gpsLocater : netLocater, 0);
		}

		public AloneRunner(pdefer.Deferred<SGLocation, SGLocation> defer, boolean isGps, int d) {
			super(defer);
			putil.LogUtil.log("AloneRunner: " + (isGps ? "GPS" : "NET"));
			job = new TaskRunner.Job(isGps ? gpsLocater : netLocater, d);
		}

		protected void jobRun() {
			job.run();
		}

		protected void jobCancel() {
			job.cancel();
		}

		protected void jobRunAllNow() {
			job.runNow();
		}

		protected void jobStateUpdate() {
			if (job.defer.isRejected())
				deferAll.reject((SGLocation) job.defer.getFailObj());
		}

		protected void jobTimeOut() {
			deferAll.reject(new SGLocation(3, "time out"));
		}
	}

	/**
	 * Shares one locate attempt among all jobs that hold a token. tokenSet counts those jobs: the
	 * first startLocate begins work and the cancelLocate that empties the set ends it.
	 */
	abstract class Locater {
		protected pdefer.Deferred<SGLocation, SGLocation> locateDefer;
		private pdefer.DeferProvider<SGLocation, SGLocation> provider;
		private boolean isGps;
		Set<Long> tokenSet = new HashSet<Long>();

		public Locater(boolean isGps) {
			this.isGps = isGps;
			// clearDl serves as both provider listeners, so the token set is emptied whenever the
			// attempt finishes.
			provider = new pdefer.DeferProviderUseCache<SGLocation, SGLocation>(clearDl, clearDl,
			Consts.cacheExpire);
		}

		private pdefer.DeferListener<SGLocation> clearDl = new pdefer.DeferListener<SGLocation>() {
			public void onFinish(SGLocation data) {
				tokenSet.clear();
			}
		};

		/**
		 * Reads locateDefer afresh from the provider before each use, so a job listens on the same
		 * deferred that later startLocate calls feed.
		 */
		private void checkRefreshDefer() {
			locateDefer = provider.refreshDefer(isGps);
		}

		public synchronized pdefer.Deferred<SGLocation, SGLocation> getCurrDefer() {
			checkRefreshDefer();
			return locateDefer;
		}

		public synchronized void startLocate(long t) {
			checkRefreshDefer();
			// Example: tokens 7 and 9 arrive; only 7 finds the set empty, so work starts once.
			boolean beginTask = tokenSet.isEmpty();
			tokenSet.add(t);
			if (beginTask)
				doStartLocate();
		}

		public synchronized void cancelLocate(pdefer.Deferred<SGLocation, SGLocation> qdefer, long t) {
			tokenSet.remove(t);
			if (tokenSet.size() == 0) doStopLocate();
		}

		abstract protected void doStartLocate();

		abstract protected void doStopLocate();
	}

	class GPSLocater extends Locater {
		final LocationManager gpsManager = putil.BaseUtil.saftyGetLocationManager(SGLocService.this);

		final LocationListener locationListener = new LocationListener() {
			public void onProviderDisabled(String provider) {
				putil.LogUtil.log("GPS\ufffd\u0631\ufffd\ufffd\ufffd,GPS\ufffd\ufffd\u03bb\u02a7\ufffd\ufffd");
				locateDefer.reject(new SGLocation(2, "GPS_OFF"));
			}

			public void onProviderEnabled(String provider) {
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			// Removing updates first makes the listener deliver a single fix per request. The fix
			// time is stored before resolving so the next doRunTask already sees it.
			public void onLocationChanged(Location location) {
				if (location != null) {
					try {
					gpsManager.removeUpdates(locationListener);
					SGLocation loc = new SGLocation((byte) 4);
					loc.accuracy = location.getAccuracy();
					loc.setLonLat(location.getLongitude(), location.getLatitude(), coordinate);
					loc.confidence = 3;

					loc.altitude = location.getAltitude();
					if (location.hasAltitude()) 
						loc.hasAltitude = true;
					
					loc.speed = location.getSpeed();
					loc.bearing = location.getBearing();
					
					mGPSRealLastFixTime = putil.BaseUtil.clock();
					
					locateDefer.resolve(loc);
					} catch (Exception e) {
					}
				}
			}
		};

		public GPSLocater(boolean isGps) {
			super(isGps);
		}

		@Override
		protected void doStartLocate() {
			// Fails at once without registering a listener when GPS is off, which frees waiting
			// jobs through their failure path.
			if (!isGpsEnabled()) {
				putil.LogUtil.log("GPS\u03b4\ufffd\ufffd\ufffd\ufffd,\ufffd\ufffd\ufffd\ufffdGPS\ufffd\ufffd\u03bb");
				locateDefer.reject(new SGLocation(2, "GPS_OFF"));

				return;
			}
			
			putil.LogUtil.log("\ufffd\ufffd\u02bcGPS\ufffd\ufffd\u03bb");
			try {
			// Asks for updates at most every 1000 ms with no distance threshold, and the listener
			// keeps only the first update.
			gpsManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			} catch (Exception e) {}
		}

		@Override
		protected void doStopLocate() {
			try {
			putil.LogUtil.log("\u0221\ufffd\ufffdGPS\ufffd\ufffd\u03bb");
			locateDefer = null;
			gpsManager.removeUpdates(locationListener);
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Network positioning runs as a NetRunner task on the shared executor and settles the
	 * locater's current deferred.
	 */
	private class NetLocater extends Locater {
		private NetRunner.NetLocateTask taskRun = null;

		public NetLocater(boolean isGps) {
			super(isGps);
		}

		@Override
		protected void doStartLocate() {
			try {
			putil.LogUtil.log("\ufffd\ufffd\u02bcNet\ufffd\ufffd\u03bb");
			taskRun = netRunner.new NetLocateTask(locateDefer);
			execCtx.getExecutor().execute(taskRun);
			} catch (Throwable e) {}
		}

		@Override
		protected void doStopLocate() {
			try {
			putil.LogUtil.log("\u0221\ufffd\ufffdNet\ufffd\ufffd\u03bb");
			if (taskRun != null) taskRun.abort();
			} catch (Throwable e) {}
		}
	}
}
