/*
 * Runnable that loads the sky bitmap through MapService and, if it is non-null, sets it as the sky
 * image of its MapApiImpl's map view.
 */
package com.evrovan.map.android.maps.api;

import android.graphics.Bitmap;

import com.evrovan.map.android.maps.bootstrap.MapService;

class GpsImageLoader implements Runnable {
    final MapApiImpl controller;
    GpsImageLoader(MapApiImpl ctrl) {
        this.controller = ctrl;
    }

    @Override
    public void run() {
        Bitmap skyImage = MapService.getInstance().getBitmap(R.drawable.sky);
        if (skyImage != null) {
            this.controller.mapView.setSkyImage2(skyImage);
        }
    }
}
