package com.evrovan.map.mobile.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evrovan.map.mobile.location.manager.SensorMonitor;
import com.evrovan.map.mobile.locationnavidata.NaviData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location engine: runs the providers (GPS = 1, fused = 3; there is no network provider in
 * this build), turns each listener's LocationRequest into a ProviderRequest with its own token,
 * and hands every fix to the listeners whose token it carries, on the looper they gave.
 */
public class SGLocationManager {

    /** Session of this engine run, written into the upload log lines. */
    public static long SessionId = SystemClock.elapsedRealtime();

    public static final int PROVIDER_BOTH = 1;
    public static final int PROVIDER_ONLY_GPS = 2;
    public static final int PROVIDER_USE_NET_ONLY = 3;
    public static final int PROVIDER_ONLY_NET = 4;
    public static final int PROVIDER_USE_NET_ONLY_with_YUNYING_PARAM = 5;

    public static final int DISPATCH_STATE_STEP_IDLE = 1;
    public static final int DISPATCH_STATE_STEP_WALK = 2;
    public static final int DISPATCH_STATE_STEP_CAR = 3;
    public static final int DISPATCH_STATE_P_GPS = 11;
    public static final int DISPATCH_STATE_P_NET = 12;
    public static final int DISPATCH_STATE_P_BOTH = 13;
    public static final int DISPATCH_STATE_P_FUDG = 14;
    public static final int DISPATCH_STATE_P_USE_NET_ONLY = 15;
    public static final int DISPATCH_STATE_P_USE_GPS_ONLY = 16;
    public static final int DISPATCH_STATE_P_USE_NET_ONLY_with_YUNYING_PARAM = 17;
    public static final int DISPATCH_STATE_DESTROY = 20;
    public static final int DISPATCH_EVENT_NAVI_START = 31;
    public static final int DISPATCH_EVENT_NAVI_STOP = 32;
    public static final int DISPATCH_EVENT_DETECT_START = 33;
    public static final int DISPATCH_EVENT_DETECT_STOP = 34;

    private static final int SCENE_NAVI = 1;
    private static final int SCENE_EDOG = 2;
    private static final int SCENE_WALK = 3;

    /**
     * Engine state changes (DISPATCH_*).
     */
    public interface EventListener {
        void onDispatchEvent(int event);
    }

    private static SGLocationManager instance;

    /** Allow the network fixes into navigation. */
    public boolean enableNetInsert = false;
    /** Network fix filter; the last digit is 1 when Wi-Fi is not forced. */
    public int mNLocFilter = 0;

    private final Context context;
    private final Handler handler;
    private final Map<Integer, LocationProvider> providers = new HashMap<Integer, LocationProvider>();
    private final Map<LocationListener, Entry> entries = new HashMap<LocationListener, Entry>();
    private final CopyOnWriteArrayList<EventListener> eventListeners = new CopyOnWriteArrayList<EventListener>();
    private int nextToken = 1;
    private int scene;
    private int moveState = 1;
    private int providerState = PROVIDER_BOTH;
    private NaviData naviRoute;

    private static final class Entry {
        final LocationProvider provider;
        final ProviderRequest request;
        final Handler handler;

        Entry(LocationProvider provider, ProviderRequest request, Handler handler) {
            this.provider = provider;
            this.request = request;
            this.handler = handler;
        }
    }

    private SGLocationManager(Context context) {
        this.context = context.getApplicationContext();
        this.handler = new Handler(Looper.getMainLooper());
        SensorMonitor.setContext(this.context);
        GPSProvider gps = new GPSProvider(this);
        providers.put(gps.getName(), gps);
        FudgeProvider fudge = new FudgeProvider(this);
        providers.put(fudge.getName(), fudge);
    }

    /**
     * Starts a new session.
     */
    public static void init() {
        SessionId = SystemClock.elapsedRealtime();
    }

    public static synchronized SGLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new SGLocationManager(context);
        }
        return instance;
    }

    Context getContext() {
        return context;
    }

    Handler getHandler() {
        return handler;
    }

    public void addEventListener(EventListener listener) {
        eventListeners.add(listener);
    }

    private void dispatchEvent(int event) {
        for (EventListener l : eventListeners) {
            l.onDispatchEvent(event);
        }
    }

    /**
     * Puts listener's request in place of the one it had: the provider named in the request gets
     * it under a new token; a provider this build lacks gets nothing.
     */
    public synchronized void switchLocationRequest(LocationRequest request, LocationListener listener, Looper looper) {
        removeLocationRequest(listener);
        LocationProvider provider = providers.get(request.getProvider());
        if (provider == null) {
            putil.LogUtil.log("no provider " + request.getProvider());
            return;
        }
        ProviderRequest pr = new ProviderRequest(nextToken++, request.getInterval(), request.getMinDist());
        entries.put(listener, new Entry(provider, pr, new Handler(looper != null ? looper : Looper.getMainLooper())));
        provider.onAddRequest(pr);
    }

    public synchronized void removeLocationRequest(LocationListener listener) {
        Entry e = entries.remove(listener);
        if (e != null) {
            e.provider.onRemoveRequest(e.request);
        }
    }

    /**
     * A provider's fix goes to the listeners whose token it carries.
     */
    void onProviderLocation(Location location) {
        deliver(location, false);
    }

    /**
     * A fused fix: to the listeners whose token it carries.
     */
    public void dispatchFinalLocation(Location location) {
        deliver(location, false);
    }

    /**
     * A fix from outside the engine (third-party producer): to every listener of the fused provider.
     */
    public void pushLocation(Location location) {
        deliver(location, true);
    }

    private void deliver(final Location location, boolean toAllFused) {
        Map<LocationListener, Entry> copy;
        synchronized (this) {
            copy = new HashMap<LocationListener, Entry>(entries);
        }
        for (final Map.Entry<LocationListener, Entry> e : copy.entrySet()) {
            boolean wanted = toAllFused ? e.getValue().provider.getName() == 3
                    : location.getTokens().contains(e.getValue().request.getToken());
            if (wanted) {
                e.getValue().handler.post(new Runnable() {
                    @Override
                    public void run() {
                        e.getKey().onLocationChanged(location);
                    }
                });
            }
        }
    }

    void onSatelliteCount(final int count, final String nmea) {
        Map<LocationListener, Entry> copy;
        synchronized (this) {
            copy = new HashMap<LocationListener, Entry>(entries);
        }
        for (final Map.Entry<LocationListener, Entry> e : copy.entrySet()) {
            e.getValue().handler.post(new Runnable() {
                @Override
                public void run() {
                    e.getKey().onSatelliteCountUpdate(count, nmea);
                }
            });
        }
    }

    public void setEnableNmea(boolean enable) {
        for (LocationProvider p : providers.values()) {
            p.setEnableNmea(enable);
        }
    }

    public void setHighAccuracy(boolean highAccuracy) {
        dispatchEvent(highAccuracy ? DISPATCH_EVENT_DETECT_START : DISPATCH_EVENT_DETECT_STOP);
    }

    public void setLowCpu(boolean lowCpu) {
        setEnableNmea(!lowCpu);
    }

    public void setNetNaviInterval(int interval) {
        FudgeProvider.netNaviInterval = interval;
    }

    public void setScene(int scene) {
        boolean wasNavi = isNaviScene();
        this.scene = scene;
        if (isNaviScene() != wasNavi) {
            dispatchEvent(isNaviScene() ? DISPATCH_EVENT_NAVI_START : DISPATCH_EVENT_NAVI_STOP);
        }
    }

    public int getScene() {
        return scene;
    }

    public boolean isNaviScene() {
        return scene == SCENE_NAVI;
    }

    public boolean isEDogScene() {
        return scene == SCENE_EDOG;
    }

    public boolean isWalkScene() {
        return scene == SCENE_WALK;
    }

    public void setNaviRoute(NaviData route, boolean isMMOrg) {
        naviRoute = route;
    }

    public int getMoveState() {
        return moveState;
    }

    public int getProviderState() {
        return providerState;
    }

    public boolean getHasGps() {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.getAllProviders().contains(android.location.LocationManager.GPS_PROVIDER);
    }

    public boolean getIsGpsEnabled() {
        android.location.LocationManager lm = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    /**
     * Ends every request and the providers; the next getInstance starts a new engine.
     */
    public synchronized void destroy() {
        for (LocationListener l : new java.util.ArrayList<LocationListener>(entries.keySet())) {
            removeLocationRequest(l);
        }
        for (LocationProvider p : providers.values()) {
            p.destroy();
        }
        dispatchEvent(DISPATCH_STATE_DESTROY);
        synchronized (SGLocationManager.class) {
            instance = null;
        }
    }
}
