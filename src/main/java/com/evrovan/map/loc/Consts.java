/*
 * Holds package-wide mutable settings for the locating code, starting at the defaults shown;
 * LocHelper's public setters overwrite them with plain static stores, with no synchronization or
 * validation.
 */
package com.evrovan.map.loc;

class Consts {
	static String fileDirPath = "/sdcard/data/lc/";
	static long cacheExpire = 500;
	static boolean noc = false;
	static boolean adjustFlag = false;
	static String extra = null;
	static int logLevel = 4;
	static boolean enableUpDebug = false;
	static boolean enableSdcardLog = false;
	static String serverUrl = "http://mengine.maps.example/location";
	static boolean monitorWifiChange = false;
	static String version = "10500008";
	static int maxWifiTimeout = Integer.MIN_VALUE;
	static boolean ignoreWifiScanResult = false;
	static boolean logPassiveLocation = false;
}
