package com.evrovan.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evrovan.plus.device.UuidHelper;

import com.evrovan.xiaop_android.testing.StandInLogin;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import standin.plus.AnalyticsGateway;

/**
 * Analytics and crash reporting as the app starts it (XiaopApp.onCreate calls
 * SogouPlus.init), against the analytics server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouPlusTest {
    private AnalyticsGateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInLogin.settleStart();
        gateway = new AnalyticsGateway();
        SogouPlus.serverUrl = gateway.url();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    private JSONObject awaitReport(String type) throws Exception {
        return awaitReport(type, null);
    }

    /** The first report of this type (and event id, unless null); the app's own events come in too. */
    private JSONObject awaitReport(String type, String id) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (AnalyticsGateway.Request r : gateway.reports()) {
                JSONObject o = new JSONObject(r.body);
                if (type.equals(o.optString("type")) && (id == null || id.equals(o.optString("id")))) {
                    o.put("_query", r.query);
                    return o;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type + " report");
    }

    @Test
    public void exceptionIsReportedWithUserAndDeviceIdAfterTheEncryptedGateway() throws Exception {
        assertTrue(SogouPlus.isWork());
        SogouPlus.setUserId(app, "u1001");
        SogouPlus.onException(new IllegalStateException("boom"));

        JSONObject report = awaitReport("exception");
        assertEquals("java.lang.IllegalStateException", report.getString("name"));
        assertEquals("boom", report.getString("message"));
        String query = report.getString("_query");
        assertTrue(query, query.contains("appid=SOGOU_PLUS_APP_ID") && query.contains("uid=u1001"));
        String uuid = UuidHelper.getInstance().getUuid();
        assertEquals(32, uuid.length());
        assertTrue(query.contains("uuid=" + uuid));
        // the encrypted gateway was tried first with key and iv sealed for the vendor
        List<AnalyticsGateway.Request> sealed = gateway.gatewayRequests();
        assertTrue(sealed.get(0).body.contains("u=") && sealed.get(0).body.contains("&k=") && sealed.get(0).body.contains("&v="));
    }

    @Test
    public void eventsFromAppAndFromWebPagesAreReported() throws Exception {
        SogouPlus.onEvent(app, "module_enter", Collections.singletonMap("module", "calendar"));
        assertEquals("calendar", awaitReport("event", "module_enter").getJSONObject("attrs").getString("module"));

        gateway.reports().clear();
        assertTrue(SogouPlus.onWebView(app, "sogouplus://event?id=h5_share&from=page"));
        JSONObject event = awaitReport("event", "h5_share");
        assertEquals("h5_share", event.getString("id"));
        assertEquals("page", event.getJSONObject("attrs").getString("from"));
        assertFalse(SogouPlus.onWebView(app, "https://example.org/page"));

        // a page's event without an id is not sent; the format fault is reported instead, no crash
        assertTrue(SogouPlus.onWebView(app, "sogouplus://event?from=page"));
        assertEquals("com.evrovan.plus.model.InvalidFormatException", awaitReport("exception").getString("name"));
        SogouPlus.onEvent(app, "after_bad_event", null);
        awaitReport("event", "after_bad_event");
        for (AnalyticsGateway.Request r : gateway.reports()) {
            assertFalse(r.body, "crash".equals(new JSONObject(r.body).optString("type")));
        }
    }
}
