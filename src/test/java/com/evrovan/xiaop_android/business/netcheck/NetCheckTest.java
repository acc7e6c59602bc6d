package com.evrovan.xiaop_android.business.netcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.my.controller.SettingsFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.NetCheckMainFragment;
import com.evrovan.xiaop_android.business.netcheck.controllers.SpeedTestFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.server.StandInServer;

/**
 * Job 8: settings → network check → speed test: the addresses come from the server, each is
 * downloaded and timed, and each result is uploaded to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetCheckTest {

    @Test
    public void speedTestTimesTheServerGivenUrlsAndUploadsTheResults() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("zhangwei");
        SettingsFragment settings = AppTesting.openMyModule(activity, "settings", SettingsFragment.class);
        AppTesting.view(settings, R.id.speedTestLayout).performClick();
        NetCheckMainFragment main = AppTesting.top(activity, NetCheckMainFragment.class);
        AppTesting.view(main, R.id.speedTestLayout).performClick();
        SpeedTestFragment speedTest = AppTesting.top(activity, SpeedTestFragment.class);

        MenuItem test = speedTest.mToolbar.getMenu().findItem(R.id.menu_test);
        AppTesting.await("addresses from the server", test::isEnabled);
        speedTest.onMenuItemClick(test);
        AppTesting.await("both results uploaded", () -> server.store.findAll("speedTestReports", "uid", "zhangwei").size() == 2);

        List<JsonObject> reports = server.store.findAll("speedTestReports", "uid", "zhangwei");
        assertEquals("9001", reports.get(0).get("appid").getAsString());
        assertEquals("200", reports.get(0).get("httpstatus").getAsString());
        assertEquals("65536", reports.get(0).get("httplength").getAsString());
        assertTrue(Long.parseLong(reports.get(1).get("tts").getAsString()) >= 0);
        AppTesting.await("run finished", () -> "测速".contentEquals(test.getTitle()));
    }
}
