package com.evrovan.xiaop_android.business.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import android.view.MenuItem;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.DnsCheckFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.NetCheckMainFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.PingTestFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.SpeedTestFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.TraceRouteTestFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.StandInServer;

/**
 * Settings → network check: the speed page shows the device's address, resolver and
 * place; the speed test times the server-given addresses and uploads each result; ping (stopped by the user), traceroute and DNS run against the server-given
 * address and upload their output.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    @Test
    public void speedTestTimesTheServerGivenUrlsAndUploadsTheResults() {
        StandInServer server = AppTesting.server();
        // the device, allowed to locate, has a fix at the software park
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0970);
        fix.setLongitude(116.3070);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        NetCheckMainFragment main = openNetCheck(AppTesting.startMain("zhangwei"));
        AppTesting.tap(AppTesting.view(main, R.id.speedTestLayout));
        SpeedTestFragment speedTest = AppTesting.top((MainActivity) main.getActivity(), SpeedTestFragment.class);

        MenuItem test = speedTest.mToolbar.getMenu().findItem(R.id.menu_test);
        AppTesting.await("addresses from the server", test::isEnabled);
        assertEquals("127.0.0.1 中国 北京市 公司内网", text(speedTest, R.id.ipValue));
        assertEquals("the probe's resolver", "127.0.0.1", text(speedTest, R.id.dnsValue));
        assertEquals("公司内网", text(speedTest, R.id.dnsProviderValue));
        assertEquals("北京市海淀区东北旺西路8号", text(speedTest, R.id.gpsValue));
        AppTesting.tapMenu(speedTest, R.id.menu_test);
        AppTesting.await("both results uploaded", () -> server.store.findAll("speedTestReports", "uid", "zhangwei").size() == 2);

        List<JsonObject> reports = server.store.findAll("speedTestReports", "uid", "zhangwei");
        assertEquals("9001", reports.get(0).get("appid").getAsString());
        assertEquals("200", reports.get(0).get("httpstatus").getAsString());
        assertEquals("65536", reports.get(0).get("httplength").getAsString());
        assertTrue(Long.parseLong(reports.get(1).get("tts").getAsString()) >= 0);
        AppTesting.await("run finished", () -> "测速".contentEquals(test.getTitle()));
    }

    @Test
    public void pingTracerouteAndDnsRunAndUploadTheirOutput() {
        StandInServer server = AppTesting.server();
        NetCheckMainFragment main = openNetCheck(AppTesting.startMain("zhangwei"));
        MainActivity activity = (MainActivity) main.getActivity();

        PingTestFragment ping = start(main, R.id.pingLayout, PingTestFragment.class);
        AppTesting.await("ping replies", () -> content(ping).contains("icmp_seq=2"));
        AppTesting.tapMenu(ping, R.id.menu_test);
        JsonObject pinged = report(server, "1");
        assertTrue(pinged.get("data").getAsString().contains("ping statistics"));
        assertEquals("127.0.0.1", pinged.get("serverip").getAsString());
        activity.onBackPressed();

        TraceRouteTestFragment trace = start(AppTesting.top(activity, NetCheckMainFragment.class), R.id.traceRouterLayout, TraceRouteTestFragment.class);
        assertTrue("hop 1 is the target", report(server, "2").get("data").getAsString().matches("(?s).*\\n1\\s+127\\.0\\.0\\.1\\s.*"));
        assertTrue(content(trace).contains("检测结束"));
        activity.onBackPressed();

        DnsCheckFragment dns = start(AppTesting.top(activity, NetCheckMainFragment.class), R.id.dnsLayout, DnsCheckFragment.class);
        assertTrue(report(server, "3").get("data").getAsString().contains("[127.0.0.1]"));
        assertTrue(content(dns).contains("检测结束"));
    }

    /** Me → 设置 → 网络检测, by taps. */
    private static NetCheckMainFragment openNetCheck(MainActivity activity) {
        MyTabNewFragment me = AppTesting.tab(activity, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("settings row", () -> AppTesting.moduleRow(me, "settings") != null);
        AppTesting.tap(AppTesting.moduleRow(me, "settings"));
        SettingsFragment settings = AppTesting.top(activity, SettingsFragment.class);
        AppTesting.tap(AppTesting.view(settings, R.id.speedTestLayout));
        return AppTesting.top(activity, NetCheckMainFragment.class);
    }

    /** Taps the check's row, waits for its address from the server and taps 启动. */
    private static <T extends ToolbarFragment> T start(NetCheckMainFragment main, int row, Class<T> type) {
        AppTesting.tap(AppTesting.view(main, row));
        T check = AppTesting.top((MainActivity) main.getActivity(), type);
        AppTesting.await("address from the server", () -> check.mToolbar.getMenu().findItem(R.id.menu_test).isEnabled()
                && !((TextView) AppTesting.view(check, R.id.url_text)).getText().toString().isEmpty());
        AppTesting.tapMenu(check, R.id.menu_test);
        return check;
    }

    private static String text(ToolbarFragment page, int id) {
        return ((TextView) AppTesting.view(page, id)).getText().toString();
    }

    private static String content(ToolbarFragment check) {
        return ((TextView) AppTesting.view(check, R.id.content)).getText().toString();
    }

    private static JsonObject report(StandInServer server, String ctp) {
        JsonObject[] found = new JsonObject[1];
        AppTesting.await("report of check " + ctp, 40_000, () -> (found[0] = server.store.find("speedTestReports", "ctp", ctp)) != null);
        return found[0];
    }
}
