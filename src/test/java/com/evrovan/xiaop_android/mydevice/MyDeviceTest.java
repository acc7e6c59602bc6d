package com.evrovan.xiaop_android.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.activity.MyDeviceListActivity;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceAddActivity;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerCtlFragment;
import com.evrovan.xiaop_android.mydevice.fragment.MyDeviceListFragment;
import com.evrovan.xiaop_android.mydevice.fragment.StartFreshAirWifiConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.device.FreshAirDevice;
import standin.server.StandInServer;

/**
 * Job 10: smart devices — my device list shows the air conditioner from the server and the air
 * cleaner from the device service (over MQTT); a fan speed picked on the cleaner's page goes to
 * the device service; a fresh-air purifier in set-up mode (a device stand-in
 * on loopback, named by the device-address setting) is given the office Wi-Fi and is then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest {

    @Test
    public void listShowsBothKindsAndTheCleanerTakesASpeed() {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        // the "me" tab's 我的设备 row
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("the module's row", () -> AppTesting.moduleRow(me, "mydevice") != null);
        AppTesting.tap(AppTesting.moduleRow(me, "mydevice"));
        MyDeviceListActivity activity = AppTesting.launch(MyDeviceListActivity.class);
        MyDeviceListFragment list = (MyDeviceListFragment) activity.getTopFragment();
        AppTesting.await("both devices listed", () -> AppTesting.findText(list.getView(), "会议室空调") != null
                && AppTesting.findText(list.getView(), "IQAir 新风机") != null);

        assertNotNull(SmartDevice.getSmartDeviceByMAC("A0B1C2000002"));
        // the cleaner's page: a speed is sent to the device service, which answers the new state
        android.view.View row = AppTesting.findText(list.getView(), "IQAir 新风机");
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        AppTesting.await("cleaner page", () -> activity.getTopFragment() instanceof AirCleanerCtlFragment
                && activity.getTopFragment().getView() != null);
        AppTesting.view(activity.getTopFragment(), R.id.speed3Txt).performClick();
        AppTesting.await("speed 3 on the device", () ->
                server.store.find("airCleaners", "mac", "A0B1C2000002").get("speed").getAsInt() == 3);
        assertEquals("switched on first", "1", server.store.find("airCleaners", "mac", "A0B1C2000002").get("switch").getAsString());
    }

    @Test
    public void freshAirPurifierJoinsTheOfficeWifi() throws Exception {
        AppTesting.logIn("zhangwei");
        try (FreshAirDevice device = new FreshAirDevice("F0E1D2C3B4A5")) {
            AppEnvVars.appContext.getSharedPreferences("xiaop_device", Context.MODE_PRIVATE).edit()
                    .putString("freshAirDeviceHost", device.host()).putInt("freshAirDevicePort", device.port()).commit();
            SmartDeviceAddActivity add = Robolectric.buildActivity(SmartDeviceAddActivity.class).setup().get();
            StartFreshAirWifiConfigFragment config = StartFreshAirWifiConfigFragment.newInstance("office-5G", "office-pass-5");
            add.start(config);
            AppTesting.await("set-up page", () -> config.getView() != null);
            AppTesting.view(config, R.id.nextBtn).performClick();

            AppTesting.await("purifier joined", device::isJoined);
            assertEquals("office-5G", device.ssid());
            assertEquals("office-pass-5", device.password());
            AppTesting.await("purifier stored", () -> SmartDevice.getSmartDeviceByMAC("F0E1D2C3B4A5") != null);
            assertTrue(SmartDevice.getSmartDeviceByMAC("F0E1D2C3B4A5").isAirCleaner());
            AppTesting.started(MyDeviceListActivity.class);
        }
    }
}
