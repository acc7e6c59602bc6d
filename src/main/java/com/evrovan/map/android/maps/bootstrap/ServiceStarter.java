/*
 * Runnable posted by init that initialises the SDK core with the service's appContext, read when
 * it runs.
 */
package com.evrovan.map.android.maps.bootstrap;

import com.evrovan.map.mobile.mapsdk.core.MapSdkInitializer;

class ServiceStarter implements Runnable {
    final MapService app;

    ServiceStarter(MapService app) {
        this.app = app;
    }

    @Override
    public void run() {
        MapSdkInitializer.init(app.appContext);
    }
}
