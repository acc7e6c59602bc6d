/*
 * Copies this class's static switches into Global, resets several Global fields to fixed values
 * and then sets LogUtils2 to match the debug flag. The fields are read only when applyGlobalConfig
 * runs, so any change to them must come before that call.
 */
package com.evrovan.map.android.maps.config;

import com.evrovan.map.mobile.common.Global;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

public class SdkConfigApplier {
    public static boolean debugEnabled = false;
    public static final Global.NavMode navMode = Global.NavMode.release;

    public static boolean localCacheEnabled = false;

    public static boolean logLevelEnabled = false;
    public static boolean statEnabled = false;
    public static boolean traceEnabled = false;
    public static boolean crashReportEnabled = false;
    public static boolean updateCheckEnabled = false;

    /**
     * Global.debugMode and the logger follow the debug argument, while Global.debugEnabled follows
     * the debugEnabled field, so the two can differ.
     */
    public static void applyGlobalConfig(boolean debug) {
        Global.debugMode = debug;
        Global.navMode = navMode;

        Global.demoModeEnabled = false;
        Global.hiddenFeatureEnabled = false;
        Global.privatePlaceEnabled = false;
        Global.debugEnabled = debugEnabled;
        Global.localCacheEnabled = localCacheEnabled;
        Global.lastQuery = "";
        Global.statEnabled = statEnabled;
        Global.traceEnabled = traceEnabled;
        Global.crashReportEnabled = crashReportEnabled;
        Global.updateCheckEnabled = updateCheckEnabled;
        Global.maxRouteLength = 800;
        Global.routeTimeout = 60;
        Global.routeCount = 5000;

        LogUtils2.setDebug(Global.debugMode);
    }
}
