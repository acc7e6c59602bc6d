package com.evrovan.map.loc.agps;

import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Assisted-GPS helper: on start asks the GPS provider to inject fresh time and orbit (XTRA) data,
 * so the first fix comes sooner. status() is the tail written into the upload log.
 */
public class GpsOptimizer {
    private static GpsOptimizer instance;

    private final Context context;
    private boolean started;
    private boolean injected;

    private GpsOptimizer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GpsOptimizer getInstance(Context context) {
        if (instance == null) {
            instance = new GpsOptimizer(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null && lm.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
                boolean time = lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_time_injection", new Bundle());
                boolean xtra = lm.sendExtraCommand(LocationManager.GPS_PROVIDER, "force_xtra_injection", new Bundle());
                injected = time || xtra;
            }
        } catch (SecurityException e) {
            injected = false;
        }
    }

    public synchronized void stop() {
        started = false;
    }

    public String status() {
        return "&agps=" + (started ? 1 : 0) + (injected ? 1 : 0);
    }
}
