/*
 * Obtains a device location from a remote server: wifi, cell, GPS and network-connection monitors
 * supply the data, it is posted as an encrypted form, and the JSON reply becomes an SGLocation.
 * start() must run before locating so the monitors and the pressure listener are active. A
 * NetLocateTask first waits for a wifi scan, then hands a NetTask to the executor; the NetTask
 * fills a LocateBasis2, posts it, parses the answer and calls submitResult. That result passes
 * through the shared LocCache jump filter before the deferred is resolved or rejected. The
 * runner's coordinate, flag, key, pressure altitude and the static server state are read by every
 * request.
 */
package com.evrovan.map.loc;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class NetRunner {

	/**
	 * Sent as the "ver" form field of every request.
	 */
	private final static String VERSION = "1.3";
	/**
	 * Static, so it is shared by every runner; it holds the last non-blank "s" value from a
	 * successful reply and is sent back as "state", empty until the first such reply.
	 */
	private static String lastState = "";
	final pmonitor.WifiMonitor mWifiMonitor;
	final pmonitor.TeleMonitor mTeleMonitor;
	final pmonitor.GPSMonitor mGpsLocMonitor;
	final pmonitor.NetConnMonitor mNetConMonitor;
	private final putil.ExecutorContext context;

	/**
	 * One cache per runner, so the jump check compares results across all of its tasks.
	 */
	private final LocCache cache = new LocCache();

	/**
	 * Stored in the basis and also passed to setLonLat when the reply's x and y are parsed.
	 */
	private Coord coordinate = Coord.SG;
	private byte flag = 0;

	public void setKey(String userkey) {
		this.userkey = userkey;
	}

	/**
	 * use a struct for invoke easy
	 */
	private static class CacheInfo {
		/**
		 * A null loc marks a failed result, which lets the next good result through unchecked.
		 */
		private SGLocation loc = null;
		/**
		 * Set when this result was judged a jump and replaced, so the following result is not
		 * compared against it.
		 */
		private boolean adjusted = false;

		private CacheInfo(SGLocation loc) {
			this.loc = loc;
		}

		private CacheInfo() {
		}

	}

	/**
	 * Keeps the latest locations and replaces a new one that jumps too far from the previous one.
	 */
	private static class LocCache {
		private LinkedList<CacheInfo> cacheLs = new LinkedList<CacheInfo>();

		/**
		 * Returns either the given location or a replacement; it only filters when
		 * Consts.adjustFlag is set. Otherwise sgLocation is returned untouched and nothing is
		 * recorded.
		 */
		public synchronized SGLocation offer(LocateBasis2 basis, SGLocation sgLocation) {
			if (Consts.adjustFlag) {
				if (sgLocation.hasError()) {
					addInfo(new CacheInfo());

				} else {
					CacheInfo currInfo = new CacheInfo(sgLocation);
					// The list is newest-first because addInfo always adds at the front.
					CacheInfo lastInfo = cacheLs.isEmpty() ? null : cacheLs.getFirst();
					// No check is made when there is no previous fix, the previous one failed, or
					// it was itself replaced; this way two jumps in a row leave the second one
					// accepted.
					if (lastInfo == null || lastInfo.loc == null || lastInfo.adjusted) {
						addInfo(currInfo);

					} else {
						// valid if the new coordinate's distance with more than before k items
						double maxSpeed = Double.MAX_VALUE;
						long currClock = sgLocation.getCreateClock();
						// Takes the lowest distance-per-clock ratio to the up to five newest
						// entries, stopping at the first entry more than 5 * 60 * 1000 clock units
						// older.
						int len = Math.min(5, cacheLs.size());
						SGLocation tmpLoc;
						for (int i = 0; i < len; i++) {
							tmpLoc = cacheLs.get(i).loc;
							if (tmpLoc != null) {
								if (currClock - tmpLoc.getCreateClock() > 5 * 60 * 1000) { // no more the 5 min
									break;
								}
								maxSpeed = Math.min(maxSpeed, SGLocation.distance(sgLocation, tmpLoc) / (currClock - tmpLoc.getCreateClock()));
							}
						}

						// With no usable entry the speed is 40, and otherwise it is never below
						// 40.
						maxSpeed = maxSpeed == Double.MAX_VALUE ? 40d : Math.max(40d, maxSpeed);
						// the time pass * max speed should be the restrict for valid

						double maxDistance = maxSpeed * Math.max(5L, currClock - lastInfo.loc.getCreateClock());
						
						// It is never below the sum of both accuracies: with accuracies of 30 and
						// 50, anything within 80 passes.
						maxDistance = Math.max(maxDistance, sgLocation.accuracy + lastInfo.loc.accuracy);
						// On a jump the new fix is still cached but marked adjusted, and the
						// caller gets what SGLocation.copyFrom builds from the new and previous
						// fixes.
						if (SGLocation.distance(sgLocation, lastInfo.loc) > maxDistance) {
							addInfo(currInfo);
							currInfo.adjusted = true;
							return SGLocation.copyFrom(sgLocation, lastInfo.loc);
						} else {
							addInfo(currInfo);
						}
					}
				}
			}
			return sgLocation;
		}

		/**
		 * Keeps at most six entries, newest first; the speed loop reads at most five of them.
		 */
		private void addInfo(CacheInfo info) {
			cacheLs.addFirst(info);
			while (cacheLs.size() > 6) {
				cacheLs.removeLast();
			}
		}
	}

	/**
	 * Fixed for the runner's lifetime and copied into each basis.
	 */
	private final byte[] uuid;

	private String versionName;
	private String packageName;

	private String userkey;

	/**
	 * Builds the monitors without starting them; package info and sensor lookups that fail are
	 * swallowed, leaving those fields null.
	 */
	NetRunner(putil.ExecutorContext context) {
		this.context = context;
		this.mWifiMonitor = new pmonitor.WifiMonitor(context);
		this.mTeleMonitor = new pmonitor.TeleMonitor(context);
		this.mGpsLocMonitor = new pmonitor.GPSMonitor(context);
		this.mNetConMonitor = new pmonitor.NetConnMonitor(context.getContext());
		this.uuid = getUUID();

		try {
			Context c = context.getContext();
			PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			versionName = packageInfo.versionName;
			packageName = packageInfo.packageName;
		} catch (Throwable e) {
		}

		try {
			mSensorManager = (SensorManager) context.getContext().getSystemService(Context.SENSOR_SERVICE);
			// mPressure stays null on devices without a pressure sensor; both the listener
			// registration and the altitude fallback check it.
			mPressure = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
		} catch (Throwable e) {
		}
	}

	public void setCoordinate(Coord coordinate) {
		this.coordinate = coordinate;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	private boolean mRunning = false;

	/**
	 * Synchronized and guarded by mRunning, so repeated calls start the monitors only once.
	 */
	public synchronized void start() {
		if (!mRunning) {
			mRunning = true;
			mWifiMonitor.start();
			mTeleMonitor.start();
			mGpsLocMonitor.start();
			mNetConMonitor.start();
			tryAddPressureKeeper();
		}
	}

	/**
	 * Mirrors start(): it does nothing unless running, and it also removes the pressure listener.
	 */
	public synchronized void stop() {
		if (mRunning) {
			mRunning = false;
			mWifiMonitor.stop();
			mTeleMonitor.stop();
			mGpsLocMonitor.stop();
			mNetConMonitor.stop();
			tryRmvPressureKeeper();
		}
	}


	public boolean isGpsEnabled() {
		return this.mGpsLocMonitor.isGpsEnabled();
	}

	public long getLastGpsFixClock() {
		return this.mGpsLocMonitor.getLastGpsFixClock();
	}

	public boolean isNetEnabled() {
		return this.mNetConMonitor.isNetEnabled();
	}

	/**
	 * pressure sensor used to estimate the altitude when the server returns none
	 */
	private SensorManager mSensorManager = null;
	private Sensor mPressure = null;
	// 是否处于气压监听状态
	private boolean keepPressureFlag = false;
	// 气压传感器探测到的海拔气压值
	protected float mNetAltitude;

	/**
	 * Registers at most once; the flag is set only after registration succeeds, and events arrive
	 * on context.getTouchHandler().
	 */
	protected synchronized void tryAddPressureKeeper() {
		if (mPressure == null) {
			putil.LogUtil.log("phone has no pressure sensor");
		} else if (!keepPressureFlag) {
			try {
				mSensorManager.registerListener(pressureListener, mPressure, SensorManager.SENSOR_DELAY_NORMAL,
						context.getTouchHandler());
				putil.LogUtil.log("registerListener mPressure Sensor");
				keepPressureFlag = true;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unregisters only if an earlier registration succeeded, so calling it while not listening is
	 * harmless.
	 */
	protected synchronized void tryRmvPressureKeeper() {
		if (mPressure != null && keepPressureFlag) {
			try {
				mSensorManager.unregisterListener(pressureListener);
				putil.LogUtil.log("unregisterListener mPressure Sensor");
				keepPressureFlag = false;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Converts each pressure reading to an altitude and keeps it in mNetAltitude, which NetTask
	 * uses when the server gives none.
	 */
	private final SensorEventListener pressureListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			switch (event.sensor.getType()) {
			case Sensor.TYPE_PRESSURE:
				try {
					float[] values = event.values.clone();
					mNetAltitude = getHeight(values[0]);
				} catch (Throwable e) {
				}
				break;
			}
		}
	};

	@TargetApi(9)
	final float getHeight(float mPressure) {
		float h = 0;
		try {
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				h = SensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, mPressure);
			}
		} catch (Throwable e) {
			putil.LogUtil.log("android sdk Version low : no such mothed");
		}
		return h;
	}

	/**
	 * Reads the stored random UUID or creates and saves one, strips the dashes, and parses each
	 * hex pair: 36 characters become 32 hex digits, giving 16 bytes. Any failure yields an empty
	 * array.
	 */
	private byte[] getUUID() {
		try {
			SharedPreferences localPrefs = context.getContext().getSharedPreferences("SGLocSDK", 0);
			String uuid = localPrefs.getString("SDKUUID", "");
			if (uuid == null || "".equals(uuid)) {
				uuid = UUID.randomUUID().toString();
				SharedPreferences.Editor spe = localPrefs.edit();
				spe.putString("SDKUUID", uuid);
				spe.commit();
			}
			putil.LogUtil.log("getUUID: " + uuid);
			uuid = uuid.replaceAll("[-]", "");
			int len = uuid.length() / 2;
			byte[] bytes = new byte[len];
			for (int i = 0; i < len; i++) {
				bytes[i] = (byte) Integer.parseInt(uuid.substring(i * 2, i * 2 + 2), 16);
			}
			return bytes;
		} catch (Exception e) {
			return new byte[0];
		}
	}


	/**
	 * net locate asyn task, include a call back
	 */
	class NetLocateTask implements Runnable {
		/**
		 * Volatile because abort() is called from a different thread than run().
		 */
		private volatile boolean aborted = false;
		private volatile NetTask netTask = null;
		private final pdefer.Deferred<SGLocation, SGLocation> defer;
		private long startClock;

		public NetLocateTask(pdefer.Deferred<SGLocation, SGLocation> defer) {
			this.defer = defer;
			startClock = android.os.SystemClock.elapsedRealtime();
		}


		/**
		 * Every result goes through the cache first, so a replaced jump is what the caller
		 * receives; results without an error resolve the deferred, all others reject it.
		 */
		private void submitResult(LocateBasis2 basis, SGLocation sgLocation) {
			putil.LogUtil.log(4, "upload", "&mid=8&cost=" + (android.os.SystemClock.elapsedRealtime() - startClock));

			SGLocation result = (SGLocation) cache.offer(basis, sgLocation);

			putil.LogUtil.log("&mid=8&cost=" + (android.os.SystemClock.elapsedRealtime() - startClock));

			putil.LogUtil.log("submitResult()+result haserror=" + result.hasError());
			if (!result.hasError()) {
				defer.resolve(result);
			} else {
				defer.reject(result);
			}
		}

		/**
		 * Sets the flag that run() and NetTask check between steps, and also aborts the NetTask if
		 * one has been created.
		 */
		public void abort() {
			this.aborted = true;
			if (netTask != null) {
				netTask.abort();
			}
		}

		private boolean isAborted() {
			return aborted;
		}

		@Override
		public void run() {
			try {
				if (isAborted()) {
					putil.LogUtil.log("aborted: A");
					return;
				}

				// request wifi rc
				mWifiMonitor.tryScan(500, false).done(scanAlways);
			} catch (Throwable e) {

		}

		}

		/**
		 * scanRecord may be null when no scan result came back; netTask is stored before execution
		 * so abort() can reach it.
		 */
		final void callNetTask(pdomain.ScanRecordVO scanRecord) {
			try {
				putil.LogUtil.log("callNetTask" + (scanRecord == null ? " with no scan result" : ""));

				LocateBasis2 basis = new LocateBasis2();
				basis.setScanRcd(scanRecord);

				netTask = new NetTask(NetLocateTask.this, basis);
				context.getExecutor().execute(netTask);
			} catch (Throwable e) {

		}
		}

		private final pdefer.DeferListener<pdomain.ScanRecordVO> scanAlways = new pdefer.DeferListener<pdomain.ScanRecordVO>() {
			@Override
			public void onFinish(pdomain.ScanRecordVO result) {
				callNetTask(result);
			}
		};
	}// end of NetLocateTask

	/**
	 * One-Thread-One-Task One-Time-One-Instance
	 */
	private class NetTask implements Runnable {
		private volatile HttpPost httpPost = null;
		private final NetLocateTask task;
		private final LocateBasis2 basis;

		private NetTask(NetLocateTask task, LocateBasis2 basis) {
			this.task = task;
			this.basis = basis;
		}

		public void abort() {
			if (httpPost != null) {
				httpPost.abort();
			}
		}

		/**
		 * Reads the second column of the first row, parses it as a decimal long and returns it in
		 * hex; it returns null when there is no such row or the value is not a number.
		 */
		private String getGsfAndroidId(Context context) {
			String GSF_ID_URI = "content://com.google.android.gsf.gservices";
			String ANDROID_ID = "android_id";
			String id = null;
			Uri URI = Uri.parse(GSF_ID_URI);
			final String[] params = {ANDROID_ID};
			ContentResolver contentResolver = context.getContentResolver();
			Cursor cursor = contentResolver.query(URI, null, null, params, null);
			if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
				try {
					id = Long.toHexString(Long.parseLong(cursor.getString(1)));
				} catch (NumberFormatException e) {
					/* ignore it */
				}
			}
			return id;
		}

		/**
		 * prepare basis-level data
		 */
		private void prepareBasis() {
			try{
				basis.setHistoryGsmCellLs(mTeleMonitor.copyGsmCell());
				basis.setHistoryCdmaCellls(mTeleMonitor.copyCdmaCell());
				basis.setPhoneType(mTeleMonitor.getPhoneType());

				TelephonyManager tm = mTeleMonitor.getTeleManager();
				String deviceId = putil.BaseUtil.saftyGetDeviceId(tm, context.getContext());
				basis.setDeviceId(deviceId);
				putil.LogUtil.log("deviceId:" + deviceId);
				basis.setSubscriberId(putil.BaseUtil.saftyGetSubscriberId(tm, context.getContext()));

				basis.setModel(android.os.Build.MODEL);
				basis.setUuid(uuid);

				basis.setNetworkOperator(tm.getNetworkOperator());
				basis.setNetworkType(tm.getNetworkType());
				basis.setSimOperator(tm.getSimOperator());
				basis.setIsNetworkRoaming(tm.isNetworkRoaming());

				// Key, version and package name are set only when they are non-empty.
				if (!putil.BaseUtil.isEmpty(userkey)) {
					basis.setUserSmKey(userkey);
				}
				if (!putil.BaseUtil.isEmpty(versionName)) {
					basis.setProductVersion(versionName);
				}
				if (!putil.BaseUtil.isEmpty(packageName)) {
					basis.setProductName(packageName);
				}

				WifiManager wm = mWifiMonitor.mWifiManager;

				basis.setAllCellGroup(putil.LocateUtil.adapterAllCells(tm));
				basis.setHostWifi(putil.LocateUtil.adaptLinkedWifi(wm, putil.BaseUtil.now()));

		basis.lastGpsLocation = mGpsLocMonitor.getLastGpsLocation();
		basis.lastNetworkLocation = mGpsLocMonitor.getLastNetworkLocation();
		basis.coord = coordinate;

		basis.showflag = flag;
			} catch (Throwable e) {

		}
		}


		/**
		 * three logic branch : (1)e: 0 - locate success (2)e: 2 - server deny (3) others - network fault
		 */
		@Override
		public void run() {
			try {
				putil.LogUtil.log("NetTask.run()");
				if (task.isAborted()) {
					putil.LogUtil.log("aborted: B");
					return;
				}

				prepareBasis();

				putil.LogUtil.log("prepareBasis() is done!");

				if (task.isAborted()) {
					putil.LogUtil.log("aborted: C");
					return;
				}

				// The URL is serverUrl plus "?" and Consts.extra when extra is not empty.
				String url = new StringBuilder().append(Consts.serverUrl).append(putil.BaseUtil.isEmpty(Consts.extra) ? "" : "?" + Consts.extra)
						.toString();

				List<NameValuePair> params = new LinkedList<NameValuePair>();
				// If the encrypted payload cannot be built, an error with code 2 is submitted at
				// once and nothing is posted.
				String data = new LocateEncrypter(basis).build();
				if (data == null) {
					putil.LogUtil.log("build data error");
					SGLocation lo = new SGLocation(2, "ERROR_BUILD_DATA");
					task.submitResult(basis, lo);
					return;
				}

				try {
					params.add(new BasicNameValuePair("ver", VERSION));
					params.add(new BasicNameValuePair("data", data));
					params.add(new BasicNameValuePair("state", NetRunner.lastState));
					putil.LogUtil.log("url=" + url);
					putil.LogUtil.log("data=" + data + "&" + "ver=" + VERSION + "&state=" + NetRunner.lastState);
				} catch (Exception e) {
					putil.LogUtil.log("error: " + e.getMessage());
				}
				UrlEncodedFormEntity request = null;
				try {
					// The form is encoded as GBK; if that encoding is unsupported, request stays
					// null.
					request = new UrlEncodedFormEntity(params, "GBK");
					request.setContentType("application/x-www-form-urlencoded");
				} catch (UnsupportedEncodingException e) {
				}


				if (task.isAborted()) {
					putil.LogUtil.log("aborted: D");
					return;
				}

				putil.LogUtil.log("Starting HttpUtils.httpPost()");
				putil.IHttpResponse httpResp = putil.HttpUtils.httpPost(url, request);
				putil.LogUtil.log("Finished HttpUtils.httpPost()");

				if (task.isAborted()) {
					putil.LogUtil.log("aborted: E");
					return;
				}

				SGLocation lo = null;
				// Every return inside this try goes through the finally block, so exactly one
				// result is submitted once the post has been made, unless the task was aborted
				// during it. A null response, or an exception, becomes ERROR_NET_CONNECT.
				try {
					int statusCode = httpResp.getResponseCode();
					if (statusCode != HttpStatus.SC_OK) {
						putil.LogUtil.log("statusCode: " + statusCode);
						lo = new SGLocation(2, "ERROR_SERVER_CODE:"
								+ statusCode);
						return;
					}

					String rtn = httpResp.getResponseText();
					putil.LogUtil.log("rtn: " + rtn);

					JSONObject resp = null;
					try {// try parse json
						resp = new JSONObject(rtn);
					} catch (Exception e) {
						/* fall back */
					}

					if (resp == null) {
						lo = new SGLocation(2, "ERROR_SERVER_RETURN");
						return;
					}

					// A missing "e" counts as 0, which means success.
					int e = resp.optInt("e", 0);
					putil.LogUtil.log("e: " + e);
					switch (e) {
						case 0:
							lo = new SGLocation((byte) 5);

							lo.resp = resp;
							// If "x" or "y" is missing, 0 is used for it.
							lo.setLonLat(resp.optDouble("x", 0), resp.optDouble("y", 0), coordinate);

							lo.accuracy = (float) resp.optDouble("r", 0);

							lo.province = resp.optString("r1", "");
							lo.city = resp.optString("r2", "");
							lo.county = resp.optString("r3", "");
							lo.address = resp.optString("a", "");

							int l = resp.optInt("l", 1);
							// Only 2 and 3 are kept; any other level, such as 4, becomes 1.
							lo.confidence = (byte) (l == 2 || l == 3 ? l : 1);

							String state = resp.optString("s", "");
							if (!state.trim().equals("")) {
								NetRunner.lastState = state;
							}

							// A missing "alt" reads as -10000; both 10000 and -10000 mean no
							// altitude. The pressure altitude is used instead whenever a sensor
							// exists, and it stays 0 until the first reading arrives.
							double alt = resp.optDouble("alt", -10000);
							if ((alt == 10000) || (alt == -10000)) {
								if (mPressure == null) {
									lo.altitude = -10000;
									lo.hasAltitude = false;
								} else {
									lo.altitude = putil.BaseUtil.getFormatAltitude(mNetAltitude);
									lo.hasAltitude = true;
								}
							} else {
								lo.altitude = putil.BaseUtil.getFormatAltitude(alt);
								lo.hasAltitude = true;
							}
							putil.LogUtil.log("mNetAltitude: " + lo.altitude);

							lo.wifiChangeState = mWifiMonitor.getWifiChangeState();

							return;
						case 2:
							// A denial is built with code 1, while every other failure here uses
							// code 2.
							lo = new SGLocation(1, "ERROR_SERVER_DENY");
							return;
						default:
							lo = new SGLocation(2, "ERROR_SERVER_FAIL:" + e);
							return;
					}
				} catch (Exception e) {
					putil.LogUtil.log(e.getMessage());
					putil.LogUtil.log(e.getLocalizedMessage());
					e.printStackTrace();
					lo = new SGLocation(2, "ERROR_NET_CONNECT");
				} finally {
					putil.LogUtil.log("task.submitResult()");
					task.submitResult(basis, lo);
				}

			} catch (Throwable e) {

		}
		}

	}
}
