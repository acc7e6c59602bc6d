/*
 * Exposes the location engine through static methods: setLocateContext builds a shared background
 * context, a NetRunner and a CollecterTool wired to the runner's tele, wifi, GPS and connectivity
 * monitors, then starts the runner, and clearLocateContext stops and drops all three. startCT and
 * stopCT toggle the collector, syncLocate runs one locate task on the caller's thread and blocks
 * for its result, and the other setters write Consts fields or replace putil's logger and HTTP
 * provider. The key must be set before the context, and the context before syncLocate.
 */
package com.evrovan.map.loc;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

public class LocHelper {
	
	/**
	 * Mutable holder that lets the anonymous listeners in syncLocate hand their location back to
	 * the waiting thread.
	 */
	static class SGLocateRef {
		SGLocation location;
		private SGLocateRef() {
		}
	}
	
	private static CollecterTool collecter;
	
	private static NetRunner netRunner;
	
	private static String sdkKey;
	
	// 服务端分配的sdkkey.
	public static void setKey(String key) {
		sdkKey = key;
	}
	
	// 定位上下文环境.
	private static putil.ExecutorContext bgContext;
	
	/**
	 * While a context exists, later calls are ignored, even with a different Context, until
	 * clearLocateContext resets bgContext to null.
	 */
	public static synchronized void setLocateContext(Context ctx) {
		if (bgContext == null) {
			bgContext = new putil.ExecutorContext(ctx);
			netRunner = new NetRunner(bgContext);
			// sdkKey is passed to the runner only here, so a key set after the context exists
			// never reaches it unless the context is cleared and rebuilt.
			netRunner.setKey(sdkKey);
			netRunner.setFlag((byte)1);
			collecter = new CollecterTool(bgContext,
											netRunner.mTeleMonitor, 
											netRunner.mWifiMonitor, 
											netRunner.mGpsLocMonitor, 
											netRunner.mNetConMonitor);
			netRunner.start();
		}
	}
	
	/**
	 * Stops the runner, then the collector, and shuts the executor context down last; each is
	 * nulled so a later setLocateContext builds a fresh set.
	 */
	public static synchronized void clearLocateContext() {
		if (netRunner != null) {
			netRunner.stop();
			netRunner = null;
		}
		if (collecter != null) {
			collecter.stop();
			collecter = null;
		}
		
		if (bgContext != null) {
			bgContext.shutdown();
			bgContext = null;
		}
	}
	
	// 开始周期定位产品 
	public static synchronized void startCT() {
		// Does nothing before setLocateContext or after clearLocateContext, because collecter is
		// null then.
		if (collecter != null)
			collecter.start();
	}
	
	public static synchronized void stopCT() {
		if (collecter != null)
			collecter.stop();
	}
	
	// 同步定位请求, 一些特殊处境可能会卡柱.
	public static SGLocation syncLocate() {
		final SGLocateRef ref = new SGLocateRef();
		
		final CountDownLatch latch = new CountDownLatch(1);
		// Both done and fail store the delivered location and release the latch, so a failed
		// locate also returns whatever the fail path passes in, not necessarily null.
		pdefer.Deferred<SGLocation, SGLocation> defer = 
				new pdefer.Deferred<SGLocation, SGLocation>().done(
						new pdefer.DeferListener<SGLocation>(){
							public void onFinish(SGLocation dat) {
								ref.location = dat;
								latch.countDown();
							}
				}).fail(new pdefer.DeferListener<SGLocation>() {
					public void onFinish(SGLocation dat) {
						ref.location = dat;
						latch.countDown();
					}
				});
		
		// Runs the task synchronously on the calling thread; with no locate context, netRunner is
		// null and this line throws NullPointerException.
		NetRunner.NetLocateTask task = netRunner.new NetLocateTask(defer);
		task.run();
			
		try {
			// Waits with no timeout, so this never returns if neither callback fires. An interrupt
			// keeps the thread's interrupt status and may return a null location.
			latch.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return ref.location;
	}
	
	public static void setNoc(boolean noc) {
		com.evrovan.map.loc.Consts.noc = noc;
	}
	
	public static void setCTDir(String dir) {
		com.evrovan.map.loc.Consts.fileDirPath = dir;
	}
	
	// 设置日志级别
	public static void setLogLevel(int level) {
		com.evrovan.map.loc.Consts.logLevel = level;
	}
	
	// 设置是否启用上传调试信息, 默认值为false
	public static void enableUpDebug(boolean enable) {
		com.evrovan.map.loc.Consts.enableUpDebug = enable;
	}
	
	// 设置是否将日志存到SDCard文件中, 默认值为false
	public static void enableSdcardLog(boolean enable) {
		com.evrovan.map.loc.Consts.enableSdcardLog = enable;
	}
	
	public static void setCacheExpire(long expire) {
		com.evrovan.map.loc.Consts.cacheExpire = expire;
	}
	
	public static void setAdjustFlag(boolean adjustFlag) {
		com.evrovan.map.loc.Consts.adjustFlag = adjustFlag;
	}

	public static void setServerUrl(String serverUrl) {
		com.evrovan.map.loc.Consts.serverUrl = serverUrl;
	}
	
	public static void setMonitorWifiChange(boolean monitor) {
		com.evrovan.map.loc.Consts.monitorWifiChange = monitor;
	}
	
	public static void setExtra(String extra) {
		com.evrovan.map.loc.Consts.extra = extra;
	}
	
	public static void setMaxWifiTimeout(int maxWifiTimeout) {
		com.evrovan.map.loc.Consts.maxWifiTimeout = maxWifiTimeout;
	}
	
	public static void setIgnoreWifiScanResult(boolean ignore) {
		com.evrovan.map.loc.Consts.ignoreWifiScanResult = ignore;
	}
	
	public static int getCode(SGLocation loc) {
		return loc.getCode();
	}
	
	public static String getMessage(SGLocation loc) {
		return loc.getMessage();
	}
	
	/**
	 * Any nonzero code counts as an error; only zero is success.
	 */
	public static boolean hasError(SGLocation loc) {
		return loc.getCode() != 0;
	}
	
	public static String getUnid(SGLocation loc) {
		// Returns null when the response object is absent or has no unid key, because optString
		// returns the given null fallback for a missing key.
		return loc.resp != null ? loc.resp.optString("unid", null) : null;
	}
	
	public static SGLocation getOriLocation(SGLocation loc) {
		return loc.getOriLocation();
	}
	
	public static int getWifiState(SGLocation loc) {
		return loc.wifiChangeState;
	}
	
	// 设置日志功能
	public static void setLogger(final ILog log) {
		// Adapts the public ILog to putil's internal logger, forwarding every level's Throwable
		// and String overloads unchanged; the wrapper replaces the global logger for all later log
		// calls.
		putil.mLogger = new putil.ILog() {
			public void e(Throwable error) {
				log.e(error);
			}
			public void e(String message) {
				log.e(message);
			}
			public void w(Throwable error) {
				log.w(error);
			}
			public void w(String message) {
				log.w(message);
			}
			public void d(Throwable error) {
				log.d(error);
			}
			public void d(String message) {
				log.d(message);
			}
			public void i(Throwable error) {
				log.i(error);
			}
			public void i(String message) {
				log.i(message);
			}
			public void setLogLevel(int level) {
				log.setLogLevel(level);
			}
			public int getLogLevel() {
				return log.getLogLevel();
			}
		};
	}
	
	// 设置Http功能提供者
	public static void setHttpProvider(final IHttpProvider prov) {
		// Passing null restores the default provider; otherwise each get and post is forwarded to
		// the caller's implementation with the same timeouts.
		putil.mHttpProvider = prov == null ? putil.mDefaultHttpProvider : new putil.IHttpProvider() {
			public String get(String url, int connTimeout, int soTimeout) {
				return prov.get(url, connTimeout, soTimeout);
			}
			public String post(String url, String data, int connTimeout, int soTimeout) {
				return prov.post(url, data, connTimeout, soTimeout);
			}
		};
	}
}
