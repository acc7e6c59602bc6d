package com.evrovan.map.loc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Base64;
import android.util.Log;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Utilities of the network locator: logging, the HTTP it posts through, its threads, device
 * access that never throws, and the adapters from framework cell/Wi-Fi data to pdomain values.
 */
class putil {

	interface ILog {
		void e(Throwable error);
		void e(String message);
		void w(Throwable error);
		void w(String message);
		void d(Throwable error);
		void d(String message);
		void i(Throwable error);
		void i(String message);
		void setLogLevel(int level);
		int getLogLevel();
	}

	interface IHttpProvider {
		String get(String url, int connTimeout, int soTimeout);
		String post(String url, String data, int connTimeout, int soTimeout);
	}

	interface IHttpResponse {
		int getResponseCode();
		String getResponseText();
	}

	/** Android log at the configured level. */
	static ILog mLogger = new ILog() {
		private int level = Log.WARN;

		public void e(Throwable error) { if (level <= Log.ERROR) Log.e("SGLoc", "", error); }
		public void e(String message) { if (level <= Log.ERROR) Log.e("SGLoc", message); }
		public void w(Throwable error) { if (level <= Log.WARN) Log.w("SGLoc", error); }
		public void w(String message) { if (level <= Log.WARN) Log.w("SGLoc", message); }
		public void d(Throwable error) { if (level <= Log.DEBUG) Log.d("SGLoc", "", error); }
		public void d(String message) { if (level <= Log.DEBUG) Log.d("SGLoc", message); }
		public void i(Throwable error) { if (level <= Log.INFO) Log.i("SGLoc", "", error); }
		public void i(String message) { if (level <= Log.INFO) Log.i("SGLoc", message); }
		public void setLogLevel(int l) { level = l; }
		public int getLogLevel() { return level; }
	};

	/** HttpURLConnection: body of a 2xx reply, else null. */
	static final IHttpProvider mDefaultHttpProvider = new IHttpProvider() {
		public String get(String url, int connTimeout, int soTimeout) {
			try {
				HttpResult r = HttpUtils.request(url, null, null, connTimeout, soTimeout);
				return r.code / 100 == 2 ? r.text : null;
			} catch (IOException e) {
				return null;
			}
		}

		public String post(String url, String data, int connTimeout, int soTimeout) {
			try {
				HttpResult r = HttpUtils.request(url, data == null ? new byte[0] : data.getBytes(Charset.forName("UTF-8")),
						"application/x-www-form-urlencoded", connTimeout, soTimeout);
				return r.code / 100 == 2 ? r.text : null;
			} catch (IOException e) {
				return null;
			}
		}
	};

	static IHttpProvider mHttpProvider = mDefaultHttpProvider;

	/**
	 * The locator's threads: a pool for the network tasks and a looper for timers.
	 */
	static class ExecutorContext {
		private final Context context;
		private final ExecutorService executor = Executors.newCachedThreadPool();
		private final Handler touchHandler = BaseUtil.newLoopHandler("SGLocTouch", android.os.Process.THREAD_PRIORITY_DEFAULT);

		ExecutorContext(Context context) {
			this.context = context.getApplicationContext();
		}

		Context getContext() {
			return context;
		}

		ExecutorService getExecutor() {
			return executor;
		}

		Handler getTouchHandler() {
			return touchHandler;
		}

		void shutdown() {
			executor.shutdownNow();
			BaseUtil.closeLoopHandler(touchHandler);
		}
	}

	/**
	 * A part of the locator running on the ExecutorContext's threads.
	 */
	static abstract class AbstractExecutor {
		private final ExecutorContext ctx;

		AbstractExecutor(ExecutorContext ctx) {
			this.ctx = ctx;
		}

		Context getContext() {
			return ctx.getContext();
		}

		void execute(Runnable task) {
			ctx.getExecutor().execute(task);
		}

		void cancel(Runnable task) {
			ctx.getTouchHandler().removeCallbacks(task);
		}

		/** Runs task after delayMs on the timer looper, replacing an earlier pending run of it. */
		void touchUni(Runnable task, int delayMs) {
			ctx.getTouchHandler().removeCallbacks(task);
			ctx.getTouchHandler().postDelayed(task, delayMs);
		}
	}

	static class LogUtil {
		private static boolean debugMode;

		static void setDebugMode(boolean debug) {
			debugMode = debug;
		}

		static void log(String message) {
			mLogger.d(message);
		}

		static void log(int level, String tag, String message) {
			String m = tag + ": " + message;
			if (level >= Log.ERROR) {
				mLogger.e(m);
			} else if (level >= Log.WARN) {
				mLogger.w(m);
			} else if (level >= Log.INFO) {
				mLogger.i(m);
			} else {
				mLogger.d(m);
			}
		}
	}

	static class BaseUtil {
		static long now() {
			return System.currentTimeMillis();
		}

		/** Time since boot, ms. */
		static long clock() {
			return SystemClock.elapsedRealtime();
		}

		static boolean isEmpty(String s) {
			return s == null || s.length() == 0;
		}

		static void optPut(JSONObject json, String name, Object value) {
			try {
				json.put(name, value);
			} catch (JSONException e) {
				LogUtil.log(e.toString());
			}
		}

		/** Altitude in whole decimetres. */
		static int getFormatAltitude(double altitude) {
			return (int) Math.round(altitude * 10);
		}

		static byte[] getUTF8Bytes(String s) {
			return s == null ? null : s.getBytes(Charset.forName("UTF-8"));
		}

		static Handler newLoopHandler(String name, int priority) {
			HandlerThread t = new HandlerThread(name, priority);
			t.start();
			return new Handler(t.getLooper());
		}

		static void closeLoopHandler(Handler handler) {
			if (handler != null) {
				handler.getLooper().quit();
			}
		}

		static Method saftyGetMethod(Class<?> clazz, String name) {
			try {
				return clazz.getMethod(name);
			} catch (Exception e) {
				return null;
			}
		}

		static Object saftyGetStaticField(Class<?> clazz, String name) {
			try {
				Field f = clazz.getField(name);
				return f.get(null);
			} catch (Exception e) {
				return null;
			}
		}

		static int saftyGetIntStaticField(Class<?> clazz, String name) {
			Object v = saftyGetStaticField(clazz, name);
			return v instanceof Integer ? (Integer) v : Integer.MIN_VALUE;
		}

		static WifiManager saftyGetWifiManager(Context ctx) {
			try {
				return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			} catch (Exception e) {
				return null;
			}
		}

		static TelephonyManager saftyGetTelephonyManager(Context ctx) {
			try {
				return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
				return null;
			}
		}

		static LocationManager saftyGetLocationManager(Context ctx) {
			try {
				return (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			} catch (Exception e) {
				return null;
			}
		}

		static ConnectivityManager saftyGetConnectivityManager(Context ctx) {
			try {
				return (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			} catch (Exception e) {
				return null;
			}
		}

		@SuppressWarnings("deprecation")
		static CellLocation saftyGetCellLocation(TelephonyManager tm) {
			try {
				return tm == null ? null : tm.getCellLocation();
			} catch (Exception e) {
				return null;
			}
		}

		static Location saftyGetLastKnownLocation(LocationManager lm, String provider) {
			try {
				return lm == null ? null : lm.getLastKnownLocation(provider);
			} catch (Exception e) {
				return null;
			}
		}

		/** The device id is not readable by apps on this system; the Android id stands for it. */
		static String saftyGetDeviceId(TelephonyManager tm, Context ctx) {
			return saftyGetDeviceId(ctx);
		}

		static String saftyGetDeviceId(Context ctx) {
			try {
				return android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				return null;
			}
		}

		@SuppressWarnings("MissingPermission")
		static String saftyGetSubscriberId(TelephonyManager tm, Context ctx) {
			try {
				return tm == null ? null : tm.getSubscriberId();
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Framework cell and Wi-Fi data as pdomain values.
	 */
	static class LocateUtil {
		static pdomain.GsmCellVO adaptGsmCell(GsmCellLocation l) {
			return l == null ? null : new pdomain.GsmCellVO(l.getLac(), l.getCid(), BaseUtil.now());
		}

		static pdomain.CdmaCellVO adaptCdmaCell(CdmaCellLocation l) {
			return l == null ? null : new pdomain.CdmaCellVO(l.getNetworkId(), l.getSystemId(), l.getBaseStationId(),
					l.getBaseStationLongitude(), l.getBaseStationLatitude(), BaseUtil.now());
		}

		/** The Wi-Fi the device is connected to, or null. */
		static pdomain.WifiVO adaptLinkedWifi(WifiManager wm, long time) {
			try {
				WifiInfo info = wm == null ? null : wm.getConnectionInfo();
				if (info == null || info.getBSSID() == null) {
					return null;
				}
				return new pdomain.WifiVO(mac2Long(info.getBSSID()), info.getSSID(), info.getRssi(), time);
			} catch (Exception e) {
				return null;
			}
		}

		static pdomain.ScanRecordVO adaptScanRcd(List<ScanResult> results, long time) {
			List<pdomain.WifiVO> list = new ArrayList<pdomain.WifiVO>();
			if (results != null) {
				for (ScanResult r : results) {
					list.add(new pdomain.WifiVO(mac2Long(r.BSSID), r.SSID, r.level, time));
				}
			}
			return new pdomain.ScanRecordVO(list, time);
		}

		/** The serving cell as one group: {kind, lac/nid, cid/bid, mcc, mnc, ...}; null without one. */
		static pdomain.AllCellListVO adapterAllCells(TelephonyManager tm) {
			CellLocation cl = BaseUtil.saftyGetCellLocation(tm);
			if (cl == null) {
				return null;
			}
			int mcc = 0, mnc = 0;
			String op = tm.getNetworkOperator();
			if (op != null && op.length() >= 5) {
				try {
					mcc = Integer.parseInt(op.substring(0, 3));
					mnc = Integer.parseInt(op.substring(3));
				} catch (NumberFormatException ignore) {
				}
			}
			List<int[]> group = new ArrayList<int[]>();
			if (cl instanceof GsmCellLocation) {
				GsmCellLocation g = (GsmCellLocation) cl;
				group.add(new int[] {1, 0, 0, mcc, mnc, g.getLac(), g.getCid()});
			} else if (cl instanceof CdmaCellLocation) {
				CdmaCellLocation c = (CdmaCellLocation) cl;
				group.add(new int[] {2, 0, 0, c.getSystemId(), c.getNetworkId(), c.getBaseStationId(),
						c.getBaseStationLongitude(), c.getBaseStationLatitude()});
			}
			List<List<int[]>> all = new ArrayList<List<int[]>>();
			all.add(group);
			return new pdomain.AllCellListVO(all);
		}

		static long mac2Long(String mac) {
			if (mac == null) {
				return 0;
			}
			try {
				return Long.parseLong(mac.replace(":", ""), 16);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	static final class HttpResult implements IHttpResponse {
		final int code;
		final String text;

		HttpResult(int code, String text) {
			this.code = code;
			this.text = text;
		}

		public int getResponseCode() {
			return code;
		}

		public String getResponseText() {
			return text;
		}
	}

	static class HttpUtils {
		static IHttpResponse httpPost(String url, HttpEntity entity) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			entity.writeTo(body);
			return request(url, body.toByteArray(),
					entity.getContentType() == null ? null : entity.getContentType().getValue(), 15000, 15000);
		}

		static HttpResult request(String url, byte[] body, String contentType, int connTimeout, int soTimeout) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(connTimeout);
				conn.setReadTimeout(soTimeout);
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					if (contentType != null) {
						conn.setRequestProperty("Content-Type", contentType);
					}
					OutputStream out = conn.getOutputStream();
					out.write(body);
					out.close();
				}
				int code = conn.getResponseCode();
				InputStream in = code / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
				return new HttpResult(code, in == null ? "" : FileOperate.readAll(in));
			} finally {
				conn.disconnect();
			}
		}
	}

	static class Convertor_LL_Mer {
		/** WGS84 longitude/latitude to SG map (Mercator) x, y. */
		static double[] LL2Mer(double lon, double lat) {
			return com.evrovan.map.mobile.utils.CoordinateConverter.lonLatToMercator(lon, lat);
		}

		/** WGS84 to GCJ-02 longitude/latitude. */
		static double[] LL2GCJ02(double lon, double lat) {
			return com.evrovan.map.android.weblocation.sdk.utils.LocationUtils.wgs84ToGcj02(lon, lat);
		}

		/** Great-circle distance in metres. */
		static double DistanceLL(double lon1, double lat1, double lon2, double lat2) {
			double r = 6371000.0;
			double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
			double dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
			double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
			return 2 * r * Math.asin(Math.sqrt(h));
		}
	}

	static class FileOperate {
		static List<File> listFiles(File dir) {
			File[] files = dir == null ? null : dir.listFiles();
			return files == null ? new ArrayList<File>() : new ArrayList<File>(java.util.Arrays.asList(files));
		}

		static boolean deleteFile(File file) {
			return file != null && file.delete();
		}

		/** The file's lines, or null when it can't be read. */
		static List<String> readFromFile(File file) {
			try (InputStream in = new FileInputStream(file)) {
				String text = readAll(in);
				return new ArrayList<String>(java.util.Arrays.asList(text.split("\\r?\\n")));
			} catch (IOException e) {
				return null;
			}
		}

		static String readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), Charset.forName("UTF-8"));
		}
	}

	static class Base64Encoder {
		static String encodeToString(byte[] data) {
			return Base64.encodeToString(data, Base64.NO_WRAP);
		}
	}
}
