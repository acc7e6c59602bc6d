package com.evrovan.map.mobile.mapsdk.core;

import android.content.Context;

import com.evrovan.map.mobile.locate.LocationClient;

/**
 * Second stage of the SDK start, run on the location thread after MapService.init: starts a
 * location session and the engine's background work (AGPS, network locator, tracker).
 */
public class MapSdkInitializer {

    public static void init(Context context) {
        LocationClient.init();
        LocationClient.startBgWork(context);
    }
}
