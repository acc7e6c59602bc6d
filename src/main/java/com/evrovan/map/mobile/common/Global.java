/*
 * Holds process-wide settings and runtime flags as public static fields that any code may read or
 * assign directly. The final class has no methods, so each value is its initializer until some
 * code writes it. Of the code here, only ClientInfo reads any of them, and it reads only
 * defaultVersion.
 */
package com.evrovan.map.mobile.common;

import com.evrovan.map.mobile.mapsdk.protocol.weather.WeatherQueryResult;

public final class Global {

	public static boolean debugMode = true;

    public static boolean logEnabled = true;

	public static boolean offlineMode = false;

	public static boolean testMode = false;

	public static int cacheSizeMb = 8;

	public static int mapType = 0;

	public enum NavMode {
		release,
		mock_nav,
		mock_playback
	}

	public static NavMode navMode = NavMode.release;

	public static boolean useCompass = false;
	public static boolean isTraffic = false;
	/**
	 * ClientInfo.getDefaultVersion returns this field as is, so assigning it changes what that
	 * method reports from then on.
	 */
	public static String defaultVersion = "0";
	public static boolean showLabels = false;
	public static boolean showTips = false;
	public static boolean isSimulated = false;
	public static boolean isLandscape = false;
	public static boolean isNightMode = false;
	public static boolean enableVoice = false;
	public static boolean enableVibrate = false;
	public static boolean isFirstLaunch = false;
	public static boolean needUpdate = false;
	public static boolean isOffline = false;
	public static boolean showTraffic = false;
	public static boolean showBuildings = false;
	/**
	 * Starts null, so a reader has to handle the case where no weather type has been set.
	 */
	public static WeatherQueryResult.EWeatherType weatherType = null;
	public static String lastQuery = "";
	public static boolean isSearching = false;
	public static boolean isRouting = false;
	public static int maxRouteLength = 800;
	public static int routeTimeout = 60;
	public static int routeCount = 50;
	public static int zoomLevelDefault = 4;
	public static float scaleFactor = 8.58f;
	public static boolean isPaused = false;
	public static boolean isDownloading = false;
	/**
	 * The fields on these four lines have no initializer, so the booleans start false and grade
	 * starts at 0.
	 */
	public static boolean demoModeEnabled, hiddenFeatureEnabled, privatePlaceEnabled, debugEnabled, localCacheEnabled;
	public static boolean statEnabled, traceEnabled, crashReportEnabled, updateCheckEnabled;
	public static boolean saveLocationLog, mockTrafficDog, mockWalkNav, naviTrafficLogEnabled;
	public static int grade;
}
