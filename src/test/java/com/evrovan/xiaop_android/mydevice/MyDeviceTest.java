package com.evrovan.xiaop_android.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.activity.MyDeviceListActivity;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceAddActivity;
import com.evrovan.xiaop_android.mydevice.fragment.AddDeviceListFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AddFreshAirFirstStepFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerCtlFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirConditionerFragment;
import com.evrovan.xiaop_android.mydevice.fragment.InputWifiInfoFragment;
import com.evrovan.xiaop_android.mydevice.fragment.MyDeviceListFragment;
import com.evrovan.xiaop_android.mydevice.fragment.StartFreshAirWifiConfigFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.FreshAirDevice;
import standin.server.StandInServer;

/**
 * Job 10: smart devices, from the "me" tab's 我的设备 — the list shows the air conditioner from the
 * server and the air cleaner from the device service (over MQTT); 制冷 tapped on the air
 * conditioner's page reaches the device and shows in the page's mode line, and a fan speed tapped
 * on the cleaner's page reaches the device; a fresh-air purifier in set-up mode (a device stand-in
 * on loopback, named by the device-address setting) is added through the add pages, given the
 * office Wi-Fi, and is then listed.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceTest {

    /** Taps the "me" tab's 我的设备 row; the device list once both devices show. */
    private static MyDeviceListActivity openDevices(MainActivity main) {
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        AppTesting.await("the module's row", () -> AppTesting.moduleRow(me, "mydevice") != null);
        AppTesting.tap(AppTesting.moduleRow(me, "mydevice"));
        MyDeviceListActivity activity = AppTesting.launch(MyDeviceListActivity.class);
        MyDeviceListFragment list = (MyDeviceListFragment) activity.getTopFragment();
        AppTesting.await("both devices listed", () -> AppTesting.findText(list.getView(), "会议室空调") != null
                && AppTesting.findText(list.getView(), "IQAir 新风机") != null);
        return activity;
    }

    /** Taps the row or button that shows text under root. */
    private static void tapText(View root, String text) {
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(root, text)));
    }

    /** Taps the row showing text; the page of that type once on top. */
    private static <T extends BaseFragment> T tapText(BaseActivity activity, String text, Class<T> page) {
        tapText(activity.getTopFragment().getView(), text);
        AppTesting.await(page.getSimpleName(), () -> page.isInstance(activity.getTopFragment())
                && activity.getTopFragment().getView() != null);
        return page.cast(activity.getTopFragment());
    }

    @Test
    public void airConditionerTakesAMode() {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        MyDeviceListActivity activity = openDevices(main);
        AirConditionerFragment page = tapText(activity, "会议室空调", AirConditionerFragment.class);
        tapText(page.getView(), "制冷");
        AppTesting.await("cooling on the device", () -> "2".equals(server.store.find("smartDevices", "sn", "AC-0001")
                .getAsJsonObject("runtime").get("mode").getAsString()));
        // the mode line above the temperature shows it, laid out with a height
        View mode = AppTesting.view(page, R.id.temperatureMode);
        AppTesting.await("mode line", () -> AppTesting.findText(mode, "制冷模式") != null);
        assertTrue("mode line drawn", mode.getHeight() > 0);
    }

    @Test
    public void listShowsBothKindsAndTheCleanerTakesASpeed() {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        MyDeviceListActivity activity = openDevices(main);
        assertNotNull(SmartDevice.getSmartDeviceByMAC("A0B1C2000002"));
        // the cleaner's page: a speed is sent to the device service, which answers the new state
        AirCleanerCtlFragment page = tapText(activity, "IQAir 新风机", AirCleanerCtlFragment.class);
        AppTesting.tap(AppTesting.view(page, R.id.speed3Txt));
        AppTesting.await("speed 3 on the device", () ->
                server.store.find("airCleaners", "mac", "A0B1C2000002").get("speed").getAsInt() == 3);
        assertEquals("switched on first", "1", server.store.find("airCleaners", "mac", "A0B1C2000002").get("switch").getAsString());
    }

    @Test
    public void freshAirPurifierJoinsTheOfficeWifi() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        try (FreshAirDevice device = new FreshAirDevice("F0E1D2C3B4A5")) {
            AppEnvVars.appContext.getSharedPreferences("xiaop_device", Context.MODE_PRIVATE).edit()
                    .putString("freshAirDeviceHost", device.host()).putInt("freshAirDevicePort", device.port()).commit();
            // the device list's add button, the purifier's type, its set-up confirmed, the Wi-Fi typed in
            MyDeviceListActivity list = openDevices(main);
            AppTesting.tap(list.findViewById(R.id.menu_add));
            SmartDeviceAddActivity add = AppTesting.launch(SmartDeviceAddActivity.class);
            AppTesting.await("device types", () -> add.getTopFragment() instanceof AddDeviceListFragment);
            AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.freshairBtn));
            AppTesting.await("first step", () -> add.getTopFragment() instanceof AddFreshAirFirstStepFragment);
            AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.checkBoxLayout));
            AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.nextBtn));
            AppTesting.await("Wi-Fi page", () -> add.getTopFragment() instanceof InputWifiInfoFragment);
            BaseFragment wifi = (BaseFragment) add.getTopFragment();
            AppTesting.<EditText>view(wifi, R.id.ssid_edit).setText("office-5G");
            AppTesting.<EditText>view(wifi, R.id.wifi_pwd_edit).setText("office-pass-5");
            AppTesting.tap(AppTesting.view(wifi, R.id.nextBtn));
            AppTesting.await("set-up page", () -> add.getTopFragment() instanceof StartFreshAirWifiConfigFragment);
            AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.nextBtn));

            AppTesting.await("purifier joined", device::isJoined);
            assertEquals("office-5G", device.ssid());
            assertEquals("office-pass-5", device.password());
            AppTesting.await("purifier stored", () -> SmartDevice.getSmartDeviceByMAC("F0E1D2C3B4A5") != null);
            assertTrue(SmartDevice.getSmartDeviceByMAC("F0E1D2C3B4A5").isAirCleaner());
            AppTesting.started(MyDeviceListActivity.class);
        }
    }
}
