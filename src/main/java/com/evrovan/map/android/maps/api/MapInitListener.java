/*
 * Listener that, when map initialization finishes, enables the owner's map view and re-sets its
 * map size from its current width and height.
 */
package com.evrovan.map.android.maps.api;

import com.evrovan.map.mobile.engine.core.MapView;

class MapInitListener extends MapView.MapViewListener {
    final MapApiImpl owner;
    MapInitListener(MapApiImpl host) {
        this.owner = host;
    }

    @Override
    public void onMapInitOver() {
        this.owner.mapView.setEnabled(true);
        this.owner.mapView.setMapSize(this.owner.mapView.getMapWidth(), this.owner.mapView.getMapHeight());
    }
}
