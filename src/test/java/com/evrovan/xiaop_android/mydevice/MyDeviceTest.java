package com.evrovan.xiaop_android.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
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
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceDetailActivity;
import com.evrovan.xiaop_android.mydevice.fragment.AddAirConditionSuccessFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AddAirConditionerFirstStepFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AddDeviceListFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AddFreshAirFirstStepFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerCtlFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerDetailFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirCleanerFilterDetailFragment;
import com.evrovan.xiaop_android.mydevice.fragment.AirConditionerFragment;
import com.evrovan.xiaop_android.mydevice.fragment.EditTextFragment;
import com.evrovan.xiaop_android.mydevice.fragment.InputWifiInfoFragment;
import com.evrovan.xiaop_android.mydevice.fragment.MyDeviceListFragment;
import com.evrovan.xiaop_android.mydevice.fragment.StartAirConditionWifiConfigFragment;
import com.evrovan.xiaop_android.mydevice.fragment.StartFreshAirWifiConfigFragment;
import com.evrovan.xiaop_android.mydevice.fragment.WifiListFragment;
import com.evrovan.xiaop_android.qrcode.event.ScanResultEvent;
import com.evrovan.xiaop_android.testing.Radio;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.device.AirConditionerWifiModule;
import standin.device.FreshAirDevice;
import standin.server.StandInServer;

/**
 * Smart devices, from the "me" tab's 我的设备 — the list shows the air conditioner from the
 * server and the air cleaner from the device service (over MQTT); 制冷 tapped on the air
 * conditioner's page reaches the device and shows in the page's mode line, and a fan speed tapped
 * on the cleaner's page reaches the device, and its filter page shows a reset filter's new
 * time; a fresh-air purifier in set-up mode (a device stand-in on loopback, named by the device-address setting) is added through the add pages, given the
 * office Wi-Fi, and is then listed; an air conditioner's Bluetooth Wi-Fi module in range (its label's code
 * scanned) is given the office Wi-Fi over Bluetooth: a network whose password changed ends in the
 * page's failure message, the right one joins and the named conditioner is saved and listed.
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
    public void airConditionerTheServerNoLongerListsLeavesTheList() {
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        // a conditioner stored on the phone that was unbound elsewhere: the server's list no longer has it
        SmartDevice gone = new SmartDevice();
        gone.setType(2);
        gone.setMac("A0B1C2000009");
        gone.setSn("AC-0009");
        gone.setName("走廊空调");
        SmartDevice.addOrUpdateSmartDevice(gone);
        MyDeviceListActivity activity = openDevices(main);
        AppTesting.await("unbound conditioner gone from the list", () ->
                AppTesting.findText(activity.getTopFragment().getView(), "走廊空调") == null);
        assertNull(SmartDevice.getSmartDeviceByMAC("A0B1C2000009"));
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
        // FILTER: the most worn filter's share left (初效, 60 of a new filter's 100 hours)
        assertNotNull(AppTesting.findText(AppTesting.view(page, R.id.filterPercentValueTxt), "60%"));
        // 更多 → 滤芯: 初效 shows the device's time; a reset 中效 filter reads anew
        AppTesting.tapMenu(page, R.id.menu_more);
        SmartDeviceDetailActivity detail = AppTesting.launch(SmartDeviceDetailActivity.class);
        AppTesting.tap(AppTesting.view(AppTesting.top(detail, AirCleanerDetailFragment.class), R.id.filterLayout));
        AirCleanerFilterDetailFragment filters = AppTesting.top(detail, AirCleanerFilterDetailFragment.class);
        assertNotNull(AppTesting.findText(AppTesting.view(filters, R.id.bottomTimeValueTxt), "大于2天"));
        AppTesting.tap(AppTesting.view(filters, R.id.midResetTxt));
        AppTesting.tap(AppTesting.clickable(ShadowDialog.getLatestDialog().findViewById(R.id.tv_select)));
        AppTesting.await("中效 reset", () -> AppTesting.findText(AppTesting.view(filters, R.id.midTimeValueTxt), "大于4天") != null);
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

    @Test
    public void airConditionerJoinsTheOfficeWifiOverBluetooth() {
        StandInServer server = AppTesting.server();
        MainActivity main = AppTesting.startMain("zhangwei");
        AppTesting.connectMqtt(false);
        BluetoothAdapter.getDefaultAdapter().enable();
        // the conditioner's module in range; the office changed the 2.4G network's password since the server's list
        Map<String, String> wifi = new HashMap<>();
        wifi.put("office-5G", "office-pass-5");
        wifi.put("office-2.4G", "office-pass-2b");
        AirConditionerWifiModule module = new AirConditionerWifiModule("D4:36:39:0A:00:01", "SG20251216000001",
                new byte[]{(byte) 0xA4, 0x7B, (byte) 0x9D, 0x11, 0x22, 0x33}, wifi);
        Radio.place(module);
        // the add button, the conditioner's type, its label's code read by the scan page, its set-up confirmed
        MyDeviceListActivity list = openDevices(main);
        AppTesting.tap(list.findViewById(R.id.menu_add));
        SmartDeviceAddActivity add = AppTesting.launch(SmartDeviceAddActivity.class);
        AppTesting.await("device types", () -> add.getTopFragment() instanceof AddDeviceListFragment);
        AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.airconditioningBtn));
        EventBus.getDefault().post(new ScanResultEvent(9997, module.name, false));
        AppTesting.await("first step", () -> add.getTopFragment() instanceof AddAirConditionerFirstStepFragment);
        AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.checkBoxLayout));
        AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.nextBtn));
        StartAirConditionWifiConfigFragment config = AppTesting.top(add, StartAirConditionWifiConfigFragment.class);

        chooseWifi(add, "office-2.4G");
        AppTesting.tap(AppTesting.view(config, R.id.settingBtn));
        AppTesting.await("failure shown", () -> "配置失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(module.joined());

        chooseWifi(add, "office-5G");
        AppTesting.tap(AppTesting.view(config, R.id.settingBtn));
        AddAirConditionSuccessFragment done = AppTesting.top(add, AddAirConditionSuccessFragment.class);
        assertEquals("office-5G", module.joined());
        AppTesting.tap(AppTesting.view(done, R.id.deviceNameBar));
        EditTextFragment name = AppTesting.top(add, EditTextFragment.class);
        AppTesting.<EditText>view(name, R.id.edit_input).setText("B区空调");
        AppTesting.tapMenu(name, R.id.menuSave);
        AppTesting.await("name given", () -> add.getTopFragment() == done);
        AppTesting.tap(AppTesting.view(done, R.id.saveBtn));
        AppTesting.await("conditioner stored", () -> SmartDevice.getSmartDeviceByMAC("A47B9D112233") != null);
        assertEquals("A47B9D112233", server.store.find("smartDevices", "sn", module.name).get("mac").getAsString());
        MyDeviceListActivity devices = AppTesting.launch(MyDeviceListActivity.class);
        AppTesting.await("conditioner listed", () -> AppTesting.findText(devices.getTopFragment().getView(), "B区空调") != null);
    }

    /** On the Wi-Fi set-up page, 选择wifi and the network's row in the server's list. */
    private static void chooseWifi(SmartDeviceAddActivity add, String ssid) {
        AppTesting.tap(AppTesting.view(add.getTopFragment(), R.id.chooseWifiBtn));
        WifiListFragment networks = AppTesting.top(add, WifiListFragment.class);
        AppTesting.await("networks listed", () -> AppTesting.findText(networks.getView(), ssid) != null);
        tapText(networks.getView(), ssid);
        AppTesting.await("network chosen", () -> add.getTopFragment() instanceof StartAirConditionWifiConfigFragment
                && AppTesting.findText(add.getTopFragment().getView(), ssid) != null);
    }
}
