/*
 * Callbacks a LocationClient delivers, each only when its matching LISTEN_* bit is set in the
 * listen() mask.
 */
package com.evrovan.map.mobile.locate;

public abstract interface LocationListener
{
  public abstract void onLocationUpdate(Location location);

  public abstract void onError(int code, String message);

  public abstract void onStateChange(int newState, int oldState);

  public abstract void onProviderEnabled(String provider, boolean enabled);

  public abstract void onSatelliteCountUpdate(int count, String satelliteState);
}
