package com.evrovan.map.android.maps.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;

import com.evrovan.map.android.maps.MapServices;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.listener.SGSearchTipsListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.map.android.maps.api.model.SGPoiSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipSearchParam;
import com.evrovan.map.android.maps.api.model.SGTipsResult;
import com.evrovan.map.android.maps.bootstrap.ModelConverter;
import com.evrovan.map.mobile.mapsdk.data.Poi;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiQueryResult;
import com.evrovan.map.mobile.mapsdk.protocol.poi.PoiResultParser;
import com.evrovan.map.mobile.utils.DeviceUtils2;
import com.evrovan.map.protos.PoiSearchMessage;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.testing.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The map SDK in the tree: coordinate helpers, the SDK start (refused by its key's time
 * window), POI / nearby / suggestion search against the search stand-in on loopback, positioning
 * and the map view as far as the refused start lets them run.
 */
@RunWith(RobolectricTestRunner.class)
public class MapSdkTest {

    @After
    public void shipAsTheAppShips() {
        MapUtils.isOpen = false;
    }

    /** The SDK started as the app would with MapUtils.isOpen: refused, then its queries on loopback. */
    private static Context startedAsTheAppWould() {
        MapUtils.isOpen = true;
        MapUtils.init();
        String base = StandIn.server().baseUrl();
        MapServices.getPoiQuery().setUrl(base + "/engine/api/msearch/json?");
        MapServices.getTipsManager().setUrl(DeviceUtils2.formatUrl(base + "/tips/tip"));
        return RuntimeEnvironment.getApplication();
    }

    private static <T> T await(AtomicReference<T> ref) {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer from the SDK", ref.get());
        return ref.get();
    }

    private static List<String> names(List<SGPoi> pois) {
        List<String> names = new ArrayList<>();
        for (SGPoi p : pois) {
            names.add(p.getName());
        }
        return names;
    }

    /** WGS84 <-> map coordinates and distances, as MapUtils / MapReporter use them. */
    @Test
    public void coordinateHelpersRoundTripAndMeasure() {
        Pair<Double, Double> map = MapUtils.lonLatToMercator(116.30, 39.98);
        Pair<Double, Double> back = MapUtils.mercatorToLonLat(map.first, map.second);
        assertEquals(116.30, back.first, 1e-6);
        assertEquals(39.98, back.second, 1e-6);

        // one hundredth of a degree of latitude is about 1.11 km on the ground
        SGCoordinate a = SGUtil.WGS84_to_SG(116.30, 39.98);
        SGCoordinate b = SGUtil.WGS84_to_SG(116.30, 39.99);
        assertEquals(1112, SGUtil.getDistance(a.getX(), a.getY(), b.getX(), b.getY()), 15);
        assertEquals(0, SGUtil.getDistance(a.getX(), a.getY(), a.getX(), a.getY()), 0.5);
    }

    /** A place on the equator maps to y 0; a device standing still has moved 0 m, not NaN. */
    @Test
    public void equatorAndStandingStillMeasure() {
        assertEquals(0, SGUtil.WGS84_to_SG(116.30, 0).getY(), 1);
        SGCoordinate here = SGUtil.WGS84_to_SG(116.30, 39.97);
        assertEquals(0, SGUtil.getDistance(here.getX(), here.getY(), here.getX(), here.getY()), 0.5);
    }

    /** The shipped app doesn't start the SDK; started, its placeholder key is refused. */
    @Test
    public void sdkStartIsRefusedByTheKeyCheck() {
        assertFalse("the app ships with the map SDK off", MapUtils.isOpen);
        try {
            SGService.getInstance().init(RuntimeEnvironment.getApplication(), "/tmp", true,
                    "YOUR_SOGOU_MAP_KEY", "YOUR_SOGOU_MAP_PRIVATE_KEY");
            fail("a placeholder key must be refused");
        } catch (SGRuntimeException e) {
            assertEquals("invalid key", e.getMessage());
        }

        // MapUtils.init (with the SDK switched on) meets the same refusal and only reports it: the
        // SDK is left without its started context
        MapUtils.isOpen = true;
        MapUtils.init();
        try {
            com.evrovan.map.android.maps.bootstrap.MapService.getInstance().getContext();
            fail("the refused start sets no context");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("init error, context is null"));
        }
    }

    /** Suggestions, POI search and nearby search run against the stand-in; positioning can't. */
    @Test
    public void searchesRunOnLoopbackButPositioningNeedsTheRefusedStart() {
        Context context = startedAsTheAppWould();

        SGTipSearchParam tips = new SGTipSearchParam();
        tips.keyword = "软件园";
        tips.city = "北京市";
        AtomicReference<SGTipsResult> tipsResult = new AtomicReference<>();
        SGService.getInstance().searchTips(context, tips, new SGSearchTipsListener() {
            @Override
            public void onSearchResult(SGTipsResult result) {
                tipsResult.set(result);
            }

            @Override
            public void onSearchFail() {
                tipsResult.set(new SGTipsResult());
            }
        });
        assertEquals(List.of("中关村软件园", "软件园咖啡"), names(await(tipsResult).getTips()));

        SGPoiSearchParam poi = new SGPoiSearchParam();
        poi.keyword = "软件园咖啡";
        poi.city = "北京市";
        AtomicReference<SGPoiResult> found = new AtomicReference<>();
        SGService.getInstance().searchPoi(context, poi, listener(found));
        SGPoi cafe = await(found).getPois().get(0);
        assertEquals(1, found.get().getPois().size());
        assertTrue(MapUtils.getSGPoiDesc(cafe).endsWith("海淀区东北旺西路8号院内"));

        AtomicReference<SGPoiResult> nearby = new AtomicReference<>();
        // the radius is metres on the ground: the station is 2.3 km from the cafe (3 km in map units)
        assertTrue(SGService.getInstance().searchGeoAroundPoi(context, cafe.getCoordinate(), 1, 2500, listener(nearby)));
        assertEquals(List.of("中关村软件园", "软件园咖啡", "西二旗地铁站"), names(await(nearby).getPois()));

        try {
            SGService.getInstance().startLocating(new SGLocListener() {
                @Override
                public void onLocationStart() {
                }

                @Override
                public void onLocationChanged(SGLocation location) {
                }

                @Override
                public void onLocationStop() {
                }
            });
            fail("positioning needs the SDK's context, which the refused start never set");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("init error, context is null"));
        }
    }

    /** What the search screens rely on when a search can't give places. */
    @Test
    public void searchesWithoutPlacesReportFailure() {
        Context context = startedAsTheAppWould();

        SGPoiSearchParam noKeyword = new SGPoiSearchParam();
        noKeyword.city = "北京市";
        assertFalse("no keyword, no search", SGService.getInstance().searchPoi(context, noKeyword, listener(new AtomicReference<>())));
        assertFalse("pages count from 1", SGService.getInstance().searchGeoAroundPoi(context, new SGCoordinate(1, 1), 0, 1000,
                listener(new AtomicReference<>())));

        SGTipSearchParam unknown = new SGTipSearchParam();
        unknown.keyword = "没有这个地方";
        AtomicReference<String> tipsOutcome = new AtomicReference<>();
        SGService.getInstance().searchTips(context, unknown, new SGSearchTipsListener() {
            @Override
            public void onSearchResult(SGTipsResult result) {
                tipsOutcome.set("result");
            }

            @Override
            public void onSearchFail() {
                tipsOutcome.set("fail");
            }
        });
        assertEquals("no suggestions are a failure", "fail", await(tipsOutcome));

        MapServices.getPoiQuery().setUrl(StandIn.server().baseUrl() + "/engine/api/nosuch/json?");
        SGPoiSearchParam poi = new SGPoiSearchParam();
        poi.keyword = "软件园";
        poi.city = "北京市";
        AtomicReference<SGPoiResult> outcome = new AtomicReference<>();
        SGService.getInstance().searchPoi(context, poi, listener(outcome));
        assertEquals("an unreachable search service fails the search", null, await(outcome).getPois());
    }

    /** A search reply naming the city it went through, without that city's centre, keeps its places. */
    @Test
    public void searchReplyWithoutTheCityCentreKeepsItsPlaces() {
        PoiQueryResult reply = PoiResultParser.parseJsonResult("http://127.0.0.1/engine/api/msearch/json?what=keyword:咖啡",
                "{\"ret\":0,\"poiResults\":{\"through\":{\"type\":\"CITY\",\"city\":\"北京市\"},"
                        + "\"datas\":[{\"caption\":\"软件园咖啡\"}]}}");
        assertEquals("软件园咖啡", reply.getPoiResults().getPoiDatas().get(0).getName());
    }

    /**
     * The location screens' map view can't come up while the SDK start is refused. The
     * vector engine's native methods are the host's stand-in (standin/natives/MapEngineNatives).
     */
    @Test
    public void mapViewNeedsTheRefusedStart() {
        startedAsTheAppWould();
        try {
            new SGMapView(org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get());
            fail("the map view needs the SDK's resources");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("init error, resource is null"));
        }
    }

    /** A place's structured sub-POIs keep their kind: a subway entrance stays an entrance. */
    @Test
    public void subwayEntranceKeepsItsKind() {
        Poi.StructuredPoi entrance = new Poi.StructuredPoi();
        entrance.setName("西二旗地铁站A口");
        entrance.setClusterType(PoiSearchMessage.StructType.SUBWAY_ENTR);
        Poi.StructuredData data = new Poi.StructuredData();
        data.setSubPois(List.of(entrance));
        Poi station = new Poi("西二旗地铁站");
        station.setStructuredData(data);

        SGPoi converted = ModelConverter.toSGPoi(station);
        assertEquals(SGPoi.StructType.SUBWAY_ENTR, converted.getStructuredData().getSubPois().get(0).getClusterType());
    }

    private static SGSearchPoiListener listener(AtomicReference<SGPoiResult> ref) {
        return new SGSearchPoiListener() {
            @Override
            public void onSearchResult(SGPoiResult result) {
                ref.set(result);
            }

            @Override
            public void onSearchFail() {
                ref.set(new SGPoiResult());
            }

            @Override
            public void onCanceled() {
            }
        };
    }
}
