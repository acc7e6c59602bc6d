package com.evrovan.map.mobile.callback;

/**
 * The host's map callback; isReady tells whether it can take map events now.
 */
public interface MapCallback {
    boolean isReady();
}
