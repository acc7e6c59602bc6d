/*
 * Runnable that init posts to LocationThread with a delay, calling runDeferredInit to sync style
 * files.
 */
package com.evrovan.map.android.maps.bootstrap;

class InitRunner implements Runnable {
    final MapService app;

    InitRunner(MapService app) {
        this.app = app;
    }

    @Override
    public void run() {
        app.runDeferredInit();
    }

}
