/*
 * Static registry of lazily built map services: reverse geocoding, POI and tips queries, POI and
 * tips search managers, city lookup and a preference store. Each getter builds its object once
 * with double-checked locking on its own lock and takes the service URL from ServiceConfig's
 * default configuration. Some objects pass through register, which keeps the shutdownable ones for
 * releaseAll. init must run before getEngineHelper so the store gets a context, and reset drops
 * every cached object so later getter calls rebuild them.
 */
package com.evrovan.map.android.maps;

import android.content.Context;

import com.evrovan.map.android.maps.config.ServiceConfig;
import com.evrovan.map.android.maps.search.poi.PoiSearchManager;
import com.evrovan.map.android.maps.search.poi.TipsSearchManager;
import com.evrovan.map.mobile.common.Releasable;
import com.evrovan.map.mobile.common.Shutdownable;
import com.evrovan.map.mobile.datacollect.DataCollectManager;
import com.evrovan.map.mobile.datacollect.store.DataCollectStore;
import com.evrovan.map.mobile.mapsdk.protocol.city.CityByBoundQuery;
import com.evrovan.map.mobile.mapsdk.protocol.download.FileDownloadQuery;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryImpl;
import com.evrovan.map.mobile.mapsdk.protocol.regeocode.ReGeocodeQuery;
import com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater.TinyUrlCreateQuery;
import com.evrovan.map.mobile.mapsdk.protocol.tips.TipsQueryImpl;
import com.evrovan.map.mobile.store.PreferenceStore;
import com.evrovan.map.mobile.utils.DeviceUtils2;
import com.evrovan.map.mobile.utils.LazyThreadPool;

import java.util.HashSet;

public class MapServices {
    /**
     * Set by init; null before init and after reset.
     */
    private static Context appContext = null;

    private static PreferenceStore engineHelper;
    private static PoiSearchManager sessionHelper;
    private static TipsSearchManager loaderHelper;
    private static ReGeocodeQuery regeocodeQuery;
    private static PoiQueryImpl poiQuery;
    private static DataCollectManager dataCollectManager;
    private static FileDownloadQuery downloadQuery;
    private static LazyThreadPool searchCache;
    private static LazyThreadPool routeCache;
    private static LazyThreadPool locationCache;
    private static TinyUrlCreateQuery tinyUrlCreator;
    private static DataCollectStore dataCollectorStore;
    private static TipsQueryImpl tipsManager;
    private static CityByBoundQuery cityQuery;
    /**
     * Objects collected by register for releaseAll to shut down; guarded by lockShared and not
     * emptied by reset.
     */
    private static HashSet<Object> lifecycleObjects = new HashSet<Object>();

    /**
     * Separate locks, so building one service does not block the getter of another.
     */
    private static final Object lockRouteCache = new Object();
    private static final Object lockEngine = new Object();
    private static final Object lockSession = new Object();
    private static final Object lockRegeocode = new Object();
    private static final Object lockPoi = new Object();
    private static final Object lockDataCollect = new Object();
    private static final Object lockSearchCache = new Object();
    private static final Object lockDataStore = new Object();
    private static final Object lockDownload = new Object();
    private static final Object lockMisc = new Object();
    private static final Object lockLocation = new Object();
    private static final Object lockShared = new Object();
    private static final Object lockTinyUrl = new Object();
    private static final Object lockTips = new Object();
    private static final Object lockLoader = new Object();
    private static final Object lockCity = new Object();

    // Releases the object right away and keeps shutdownable ones for releaseAll()
    private static void register(Object obj) {
        // Null is ignored. An object that is both Releasable and Shutdownable is released now and
        // still kept, and the set holds each object only once.
        if (obj != null) {
            if (obj instanceof Releasable) {
                ((Releasable) obj).release();
            }

            if (obj instanceof Shutdownable) {
                synchronized (lockShared) {
                    lifecycleObjects.add(obj);
                }
            }
        }
    }

    public static void init(Context context) {
        setContext(context);
    }

    /**
     * Shuts down each kept object, then empties the set, so a second call with no new
     * registrations does nothing.
     */
    public static void releaseAll() {
        synchronized (lockShared) {
            for (Object obj : lifecycleObjects) {
                if(obj instanceof Shutdownable) {
                    ((Shutdownable) obj).shutdown();
                }
            }
            lifecycleObjects.clear();
        }
    }

    private static void setContext(Context context) {
        appContext = context;
    }


    /**
     * The first call reads the reverse-geocoding URL from the default config and registers the new
     * query; later calls return the same instance until reset.
     */
    public static ReGeocodeQuery getRegeocodeQuery() {
        if(regeocodeQuery == null) {
            synchronized (lockRegeocode) {
                if(regeocodeQuery == null) {
                    ServiceConfig.RegeocoderUrl urls = ServiceConfig.getDefault().getRegeocoderUrls();
                    regeocodeQuery = new ReGeocodeQuery(urls.getUrl());
                    register(regeocodeQuery);
                }
            }
        }
        return regeocodeQuery;
    }

    public static PoiQueryImpl getPoiQuery() {
        if(poiQuery == null) {
            synchronized (lockPoi) {
                if(poiQuery == null) {
                    ServiceConfig.MSearchUrl urls = ServiceConfig.getDefault().getMsearchUrls();
                    poiQuery = new PoiQueryImpl(urls.getUrl());
                    register(poiQuery);
                }
            }
        }
        return poiQuery;
    }

    /**
     * The store gets appContext before it is stored and registered, so init must come first;
     * otherwise it is built with a null context.
     */
    public static PreferenceStore getEngineHelper() {
        if (engineHelper == null) {
            synchronized (lockEngine) {
                if (engineHelper == null) {
                    PreferenceStore helper = new PreferenceStore();
                    helper.setContext(appContext);
                    engineHelper = helper;
                    register(engineHelper);
                }
            }
        }

        return engineHelper;
    }

    /**
     * Built without configuration and never registered, so releaseAll does not reach it.
     */
    public static PoiSearchManager getPoiSearchService() {
        if(sessionHelper == null) {
            synchronized (lockSession) {
                if(sessionHelper == null) {
                    sessionHelper = new PoiSearchManager();
                }
            }
        }
        return sessionHelper;
    }


    /**
     * Calls ServiceConfig.init before reading the default config. The tips URL goes through
     * DeviceUtils2.formatUrl and is set only when the config supplies one; otherwise the query
     * keeps the null it was constructed with.
     */
    public static TipsQueryImpl getTipsManager() {
        if(tipsManager == null) {
            synchronized (lockTips) {
                if(tipsManager == null) {
                    TipsQueryImpl query = new TipsQueryImpl(null);
                    ServiceConfig.init();
                    ServiceConfig.TipUrl tipUrl = ServiceConfig.getDefault().getTipUrls();
                    if (null != tipUrl) {
                        query.setUrl(DeviceUtils2.formatUrl(tipUrl.getUrl()));
                    }
                    tipsManager = query;
                }
            }
        }

        return tipsManager;
    }

    /**
     * Same one-time pattern as the POI search manager, and likewise not registered.
     */
    public static TipsSearchManager getTipsSearchService() {
        if(loaderHelper == null) {
            synchronized (lockLoader) {
                if(loaderHelper == null) {
                    loaderHelper = new TipsSearchManager();
                }
            }
        }
        return loaderHelper;
    }
    

    /**
     * Reads the city-info URL from the default config without calling ServiceConfig.init first,
     * unlike getTipsManager.
     */
    public static CityByBoundQuery getCityByBoundQuery() {
        if(cityQuery == null) {
            synchronized (lockCity) {
                if(cityQuery == null) {
                    String url = ServiceConfig.getDefault().getCityInfoUrls().getUrl();
                    cityQuery = new CityByBoundQuery(url);
                }
            }
        }

        return cityQuery;
    }
    
    /**
     * Clears the fields without locking and without shutting anything down; shutdownable objects
     * built earlier stay in the set for releaseAll.
     */
    public static void reset() {
        regeocodeQuery = null;
        locationCache = null;
        routeCache = null;
        poiQuery = null;
        engineHelper = null;
        dataCollectManager = null;
        searchCache = null;
        dataCollectorStore = null;
        downloadQuery = null;
        sessionHelper = null;
        tinyUrlCreator = null;
        tipsManager = null;
        loaderHelper = null;    
        cityQuery = null;
        
        appContext = null;
    }

}
