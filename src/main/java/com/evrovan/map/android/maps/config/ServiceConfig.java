/*
 * Gathers fixed service settings: identity strings returned by static methods, and endpoint
 * addresses, local paths and thread-pool sizes grouped into nested static classes. One holder
 * object per group is created once in a static field, and a lazily created ServiceConfig instance
 * hands out five of them through instance getters. The holders and their values are static, so
 * every caller and every instance sees the same objects; get the instance through getInstance,
 * getDefault or init rather than expecting separate configurations.
 */
package com.evrovan.map.android.maps.config;

public class ServiceConfig {
    /**
     * Stays null until the private constructor first runs; the constructor stores itself here, not
     * getInstance.
     */
    private static ServiceConfig instance = null;

    public static String getVersion() {
        return "100";
    }

    @Deprecated
    public static String getPlatformName() {
        return "sgmap_gphone";
    }

    public static String getEncodedKey() {
        return "YOUR_ENCODED_KEY";
    }

    public static String getResourceName() {
        return "SogouNaviSDK_Resource_2.0";
    }

    /**
     * Built during class initialization, before any instance exists, so the instance getters below
     * never return null and all return these same shared objects.
     */
    private static GeometryUrls geometryUrls = new GeometryUrls();
    private static LinkUrls linkUrls = new LinkUrls();
    private static BusTransferUrls busUrls = new BusTransferUrls();
    private static NaviUrls naviUrls = new NaviUrls();
    private static WalkRouteUrls walkUrls = new WalkRouteUrls();
    private static MSearchUrl msearchUrls = new MSearchUrl();
    private static TipUrl tipUrls = new TipUrl();
    private static SocialRealUrl socialUrls = new SocialRealUrl();
    private static TinyUrlUrls tinyUrls = new TinyUrlUrls();
    private static CityPackUrls cityPackUrls = new CityPackUrls();
    private static RegeocoderUrl regeocoderUrls = new RegeocoderUrl();
    private static EvaluateUrl evaluateUrls = new EvaluateUrl();
    private static ParkUrl parkUrls = new ParkUrl();
    private static WebLoggerPool webLoggerPool = new WebLoggerPool();
    private static CityPackPersistencePool cityPackPersistencePool = new CityPackPersistencePool();
    private static CityPackDownloadPool cityPackDownloadPool = new CityPackDownloadPool();
    private static TrafficUrl trafficUrls = new TrafficUrl();
    private static CityInfoUrl cityInfoUrls = new CityInfoUrl();

    /**
     * Each pool group holds a thread-pool name, core and maximum thread counts and a keep-alive
     * time in milliseconds, where 30000 ms is 30 seconds. Core equals maximum in all three groups;
     * here both are three threads.
     */
    public static class WebLoggerPool {
        private static String poolName = "WebLoggerThreadPool";
        private static int coreSize = 3;
        private static int maxSize = 3;
        private static int keepAliveMs = 30000;
    }

    /**
     * Core and maximum are both 1, so this pool has one thread.
     */
    public static class CityPackPersistencePool {
        private static String poolName = "CityPackPersistenceThreadPool";
        private static int coreSize = 1;
        private static int maxSize = 1;
        private static int keepAliveMs = 30000;
    }

    public static class CityPackDownloadPool {
        private static String poolName = "CityPackDownloadThreadPool";
        private static int coreSize = 1;
        private static int maxSize = 1;
        private static int keepAliveMs = 30000;
    }

    public static class GeometryUrls {
        static String geometryUrl = "http://vector.example/geometry";
        static String styleUrl = "http://vector.example/style";
        static int version = 1;
        static String defaultStyleVersion = "0";
    }

    /**
     * cacheDir is a relative path; no base directory is joined to it in this class.
     */
    public static class LinkUrls {
        static String linkBoundUrl = "http://engine.example/navi/link/bound/pb";
        static String linkTopologyUrl = "http://engine.example/navi/link/topology/pb";
        private static String cacheDir = "MapData/dataengine_cache/";
    }

    public static class BusTransferUrls {
        private static String planUrl = "http://engine.example/MobileService/bus.transfer.plan?";
        private static String detailUrl = "http://engine.example/MobileService/bus.transfer.detail?";
    }

    public static class NaviUrls {
        static String naviRouteUrl = "http://engine.example/navi/route/pb";
        static String favoritesUrl = "http://engine.example/navi/favorites/navi/pb";
        static String trafficDetailUrl = "http://engine.example/navi/traffic/detail/pb";
        static String trafficSummaryUrl = "http://engine.example/navi/traffic/summary/pb";
        static String poiSearchUrl = "http://engine.example/engine/api/navpoisearch/pb";
        static String routeMatchUrl = "http://engine.example/usercenter/bmsync/routematch";
        static String mapShotUrl = "http://service.example/service/mapshot/json";
        static String routeUpdateUrl = "http://engine.example/navi/route/update/pb";
        static String segmentRouteUrl = "http://engine.example/segmentic/route/pb";
    }

    public static class WalkRouteUrls {
        private static String walkRouteUrl = "http://engine.example/walk/route/pb";
        private static String navPoiSearchUrl = "http://engine.example/engine/api/navpoisearch/pb";
    }

    /**
     * getUrl is an instance method but returns a static field, so every MSearchUrl object yields
     * the same address; TipUrl, RegeocoderUrl, TrafficUrl and CityInfoUrl follow the same pattern.
     */
    public static class MSearchUrl {
        private static String url = "http://api.example/engine/api/msearch/json?";

        public String getUrl() {
            return url;
        }
    }

    public static class TipUrl {
        private static String url = "http://engine.example/tips/tip";

        public String getUrl() {
            return url;
        }
    }

    /**
     * The MapData paths and the offline directory names are relative, and city pack metadata and
     * navigation pack metadata are kept in separate files.
     */
    public static class CityPackUrls {
        private static String cityPacksMetasPath = "MapData/CityPacksMetas";
        private static String navMetasPath = "MapData/NavCityPacksMetas";

        private static String cachePath = "";
        private static String offlineDir = "NavMapOffLine";
        private static String offSearchDir = "offsearch";
        /**
         * The mapversion query value in this address equals mapVersion (6), and the navtype value
         * in navPacksUrl equals navType (5); the numbers are written twice rather than built from
         * the fields, so they stay in step only if both are edited together.
         */
        private static String cityPacksUrl = "http://engine.example/CityPack/allcitypack?mapversion=6";
        private static String cityPacksSgUrl = "http://citypack.example/citypack/allcitypack?mapversion=102";
        private static int mapVersion = 6;
        private static String navPacksUrl = "http://engine.example/CityPack/navpack?navtype=5";
        private static int navType = 5;
    }

    public static class TinyUrlUrls {
        private static String tinyUrlJson = "http://service.example/service/tinyurl/json";
        private static String siteUrl = "http://site.example/";
        private static String navigationUrl = "http://site.example/EngineV6/navigation/json";
        private static String shareBaseUrl = "http://site.example/t/";
        private static String busDetailUrl = "http://service.example/EngineV6/busdetail/json";
        private static String shareGetUrl = "http://service.example/service/tinyurl/share/g/get.action";
        private static String shareJsonUrl = "http://service.example/service/tinyurl/share/json";
    }

    public static class SocialRealUrl {
        private static String url = "http://special.example/social-navi-real/real/detail";
    }

    public static class RegeocoderUrl {
        private static String url = "http://api.example/engine/api/regeocoder/pb";

        public String getUrl() {
            return url;
        }
        
    }

    public static class TrafficUrl {
        private static String url = "http://traffic.example/AskTraffic/AskTrafficServlet";

        public String getUrl() {
            return url;
        }
    }

    public static class EvaluateUrl {
        private static String url = "http://engine.example/EvaluateService/json";
    }

    public static class CityInfoUrl {
        private static String url = "http://service.example/service/cityinfo/json";

        public String getUrl() {
            return url;
        }
    }

    public static class ParkUrl {
        private static String url = "http://special.example/park51spaceservice/services/park";
    }

    /**
     * On the first call instance is null, so a new object is built and its constructor assigns
     * instance; the returned object is therefore the stored one, and later calls return it
     * unchanged.
     */
    public static ServiceConfig getInstance() {
        if (instance == null) {
            return new ServiceConfig();
        }
        return instance;
    }

    /**
     * Gives the same result as getInstance.
     */
    public static ServiceConfig getDefault() {
        return getInstance();
    }

    /**
     * Makes sure the shared instance exists.
     */
    public static void init() {
        // The returned object is discarded; the call matters only because the constructor stores
        // the shared instance.
        getInstance();
    }

    /**
     * Private, so objects come only through getInstance; assigning instance here is what makes
     * later calls reuse this object.
     */
    private ServiceConfig() {
        instance = this;
    }

    /**
     * Returns the static holder rather than per-instance state, so the result is identical for any
     * ServiceConfig.
     */
    public MSearchUrl getMsearchUrls() {
        return msearchUrls;
    }

    public TipUrl getTipUrls() {
        return tipUrls;
    }

    public RegeocoderUrl getRegeocoderUrls() {
        return regeocoderUrls;
    }

    public TrafficUrl getTrafficUrls() {
        return trafficUrls;
    }

    public CityInfoUrl getCityInfoUrls() {
        return cityInfoUrls;
    }
}
