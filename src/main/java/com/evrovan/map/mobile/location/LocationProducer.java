package com.evrovan.map.mobile.location;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A third-party fix source handed to LocationManager.addProducer: a subclass reports its fixes and
 * state through the notify methods.
 */
public abstract class LocationProducer {

    public interface OnLocationUpdateListener {
        void onLocationUpdate(LocationProducer producer, android.location.Location location);

        void onStatusChanged(LocationProducer producer, boolean enable);

        void onSatelliteCountUpdate(int count, String nmeaString);
    }

    private final CopyOnWriteArrayList<OnLocationUpdateListener> listeners = new CopyOnWriteArrayList<OnLocationUpdateListener>();

    public abstract boolean isEnable();

    public void addLocationUpdateListener(OnLocationUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeLocationUpdateListener(OnLocationUpdateListener listener) {
        listeners.remove(listener);
    }

    protected void notifyLocation(android.location.Location location) {
        for (OnLocationUpdateListener l : listeners) {
            l.onLocationUpdate(this, location);
        }
    }

    protected void notifyStatus(boolean enable) {
        for (OnLocationUpdateListener l : listeners) {
            l.onStatusChanged(this, enable);
        }
    }
}
