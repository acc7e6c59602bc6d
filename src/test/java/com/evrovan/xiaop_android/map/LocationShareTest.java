package com.evrovan.xiaop_android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.map.bean.LocationInfoBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Share a live location: in the group t-20001, where lina already shares hers, the app
 * reports zhangwei's position and gets both sharers back; stopping removes him from the share.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationShareTest {

    @Test
    public void sharingShowsTheOtherSharersAndStops() {
        StandInServer server = AppTesting.server();
        AppTesting.startMain("zhangwei");
        JsonObject lina = new JsonObject();
        lina.addProperty("sid", "t-20001");
        lina.addProperty("uid", "lina");
        lina.addProperty("cts", System.currentTimeMillis());
        lina.addProperty("longitude", "116.33");
        lina.addProperty("latitude", "39.99");
        server.store.add("locationShares", lina);

        Pair<Double, Double> here = MapUtils.lonLatToMercator(116.3265, 39.9925);
        // reports closer than 2 s (of uptime, which starts near 0 here) to the last are skipped
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        Topic group = new Topic("t-20001", "移动组讨论");
        MapReporter.checkAndReport(group, new SGCoordinate(here.first, here.second));
        AppTesting.await("both sharers", () -> MapReporter.locationInfoList.size() == 2);
        LocationInfoBean mine = MapReporter.findLocationByUid("zhangwei");
        assertEquals(116.3265, Double.parseDouble(mine.longitude), 1e-6);
        assertTrue(MapReporter.hasMySelf());

        MapReporter.stopReport(group);
        AppTesting.await("no longer shared", () -> server.store.findAll("locationShares", "sid", "t-20001").size() == 1);
        assertEquals("lina", server.store.findAll("locationShares", "sid", "t-20001").get(0).get("uid").getAsString());
    }
}
