package com.evrovan.xiaop_android.shake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseData;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;

import com.clj.fastble.data.BleScanState;
import com.clj.fastble.scan.BleScanner;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.magicbox.bean.BlueDataCallBackEvent;
import com.evrovan.xiaop_android.business.magicbox.fragment.MagicBoxTabNewFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.shake.activity.ShakeActivity;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.testing.Radio;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopNearBy;
import com.evrovan.xiaop_android.utilities.CHexConver;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;

import standin.device.NearbyPrinter;
import standin.device.SignBeacon;

/**
 * Shake: from the discover tab's 摇一摇 row, the shake page's mode tabs choose what a
 * shake (the accelerometer's readings 0 then 32 m/s², 150 ms apart, through the app's shake
 * monitor) does: 开门 fetches a door key from the server and advertises it to the door over BLE,
 * 附近 finds the devices in range that the server knows and lists them (a listed printer's page scans
 * and talks to it through the Bluetooth bridge; out of range, a send times out), 签到 (with Bluetooth off) asks the system to switch it on, then
 * (on) scans for the sign-in beacon: a beacon whose record doesn't decode is ignored until the 3 s
 * window ends; the event's beacon plays the success sound and opens the sign-in page, where the
 * server records the user's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSignTest {

    private static ShadowBluetoothAdapter adapter() {
        BluetoothManager bm = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return shadowOf(bm.getAdapter());
    }

    /** The shake page, opened from its row on the discover tab of a phone with an accelerometer. */
    private static ShakeActivity openShakePage(ShadowSensorManager[] sensors) {
        AppTesting.soundsPlay();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        sensors[0] = shadowOf(sm);
        MainActivity main = AppTesting.startMain("zhangwei");
        MagicBoxTabNewFragment discover = AppTesting.tab(main, MainFragment.TAB_DISCOVER, MagicBoxTabNewFragment.class);
        View[] row = new View[1];
        AppTesting.await("摇一摇 row", () -> (row[0] = AppTesting.moduleRow(discover, "xpshake")) != null);
        AppTesting.tap(row[0]);
        ShakeActivity page = AppTesting.launch(ShakeActivity.class);
        // the shake monitor is process-wide: a listener left on an earlier test's sensors is renewed,
        // as the page's pause and resume do
        ShakeMonitor.stopMonitor(page);
        ShakeMonitor.startMonitor(page);
        // so is its sound player: one an earlier test left playing (on that test's looper) never ends
        ShakeManager.getInstance().player = null;
        return page;
    }

    private static void shake(ShadowSensorManager sensors) throws InterruptedException {
        // shakes closer than 800 ms (of uptime) to the last one handled are ignored
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        for (float x : new float[]{0f, 32f}) {
            Thread.sleep(150);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 0f, 0f}).setTimestamp(1).build());
        }
    }

    /** The adapter a shake manager holds (the app's singletons outlive one test's application). */
    private static BluetoothAdapter heldAdapter(Class<?> type, Object manager) throws Exception {
        java.lang.reflect.Field f = type.getDeclaredField("bluetoothAdapter");
        f.setAccessible(true);
        return (BluetoothAdapter) f.get(manager);
    }

    /** The door key in the page's last BLE advertisement (the door's decoding of it). */
    private static byte[] advertisedKey(BluetoothAdapter bluetooth) {
        AdvertiseData data = shadowOf(bluetooth.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        SparseArray<byte[]> manufacturer = data.getManufacturerSpecificData();
        int id = manufacturer.keyAt(0);
        return CodecUtils.decode(ByteBuffer.allocate(26).put((byte) id).put((byte) (id >> 8)).put(manufacturer.valueAt(0)).array());
    }

    @Test
    public void aSignCodeEncodedForTheAdvertisementDecodes() {
        byte[] rand = {7, 42, 3, 5};
        byte[] code = "sign-event-00001".getBytes();
        byte[] packet = CodecUtils.encode(rand, code);
        // the scan record carries the manufacturer id (rand[0], rand[1]) before the packet
        assertArrayEquals(code, CodecUtils.decode(ByteBuffer.allocate(26).put(rand[0]).put(rand[1]).put(packet).array()));
    }

    @Test
    public void shakeOpensTheDoorWithAKeyFromTheServer() throws Exception {
        ShadowSensorManager[] sensors = new ShadowSensorManager[1];
        ShakeActivity page = openShakePage(sensors);
        adapter().setEnabled(true);
        BluetoothAdapter door = heldAdapter(OpenDoorManager.class, ShakeManager.getInstance().openDoorManager);
        shadowOf(door).setEnabled(true);
        // choosing 开门 opens the door at once (a key is fetched); a shake opens it again
        AppTesting.tap(page.findViewById(R.id.openDoorText));
        AppTesting.await("door key fetched, advertised and the advertising over", () -> shadowOf(door.getBluetoothLeAdvertiser()).getLastAdvertisingData() != null
                && shadowOf(door.getBluetoothLeAdvertiser()).getAdvertisementRequestCount() == 0);
        AdvertiseData first = shadowOf(door.getBluetoothLeAdvertiser()).getLastAdvertisingData();
        shake(sensors[0]);
        AppTesting.await("door opened by the shake", () -> shadowOf(door.getBluetoothLeAdvertiser()).getLastAdvertisingData() != first);
        // the key the server issued last (the shake page fetches one in each test of this class)
        List<JsonObject> keys = AppTesting.server().store.findAll("guardKeys", "uid", "zhangwei");
        assertArrayEquals(Base64.decode(keys.get(keys.size() - 1).get("key").getAsString(), Base64.DEFAULT), advertisedKey(door));
    }

    private final List<String> answers = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The bridge's answers to the page's sends (callback, data, state). */
    @Subscribe
    public void onAnswer(BlueDataCallBackEvent answer) {
        answers.add(answer.getCallBackFunc() + " " + answer.getHexData().toLowerCase() + " " + answer.getState());
    }

    /** The JavaScript the page was last given. */
    private static String lastJs(ShadowWebView web) {
        return String.valueOf(web.getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp") // a phone's size: the list gets the room below the shake picture
    public void nearbyListsThePrinterInRangeWhosePageTalksToItThroughTheBridge() throws Exception {
        ShadowSensorManager[] sensors = new ShadowSensorManager[1];
        ShakeActivity page = openShakePage(sensors);
        adapter().setEnabled(true);
        // 附近: the front desk printer's tag in range is found, known to the server and listed
        NearbyPrinter printer = new NearbyPrinter("C0:11:22:33:44:55", "printer-a3", "0A0B0C0D0E0F101112131415161718191A1B1C1D", -60);
        Radio.place(printer);
        AppTesting.tap(page.findViewById(R.id.nearByText));
        shake(sensors[0]);
        AppTesting.await("the printer listed", () -> AppTesting.findText(page.getWindow().getDecorView(), "A座前台打印机") != null);

        // its row opens its page, whose script scans and sends through the bridge (called here as the page would)
        View row = AppTesting.findText(page.getWindow().getDecorView(), "A座前台打印机");
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        View printerRow = row;
        AppTesting.await("the printer's row laid out", () -> printerRow.getHeight() > 0);
        AppTesting.tap(row);
        WebViewActivity printerPage = AppTesting.launch(WebViewActivity.class);
        ShadowWebView web = shadowOf(webView(printerPage.getWindow().getDecorView()));
        XiaopNearBy bridge = (XiaopNearBy) web.getJavascriptInterface("xiaopAPI_Nearby");
        // the printer's page on the server
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(AppTesting.server().baseUrl() + "/pub/share/printer?id=1&"));
        // a scan doesn't start while another runs: the shake's ends 3 s after its last find
        AppTesting.await("the shake's scan over", () -> BleScanner.getInstance().getScanState() == BleScanState.STATE_IDLE);
        bridge.webScanXiaopNearby("{\"callBack\":\"onScan\",\"type\":1,\"whiteList\":[]}");
        AppTesting.await("scan answered", () -> lastJs(web).startsWith("javascript:onScan("));
        assertTrue(lastJs(web), lastJs(web).contains("\"state\":1") && lastJs(web).contains("A座前台打印机"));

        String send = "{\"callBack\":\"onReply\",\"targetUUID\":\"0a0b0c0d0e0f101112131415161718191a1b1c1d\",\"sendData\":\"7F010203F7\"}";
        // two sends in a row, each answered on its own link
        EventBus.getDefault().register(this);
        try {
            bridge.webSendMessageXiaopNearby(send);
            bridge.webSendMessageXiaopNearby(send.replace("onReply", "onNext").replace("7F010203F7", "7F030405F7"));
            AppTesting.await("the printer's answers", () -> answers.size() == 2);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(java.util.Set.of("onReply 7f010001f7 1", "onNext 7f030001f7 1"), new java.util.HashSet<>(answers));
        assertEquals("7F 01 02 03 F7", CHexConver.byte2HexStr(printer.received().get(0)));

        // out of range, the send times out after its 16 s (and the two sends' 16 s answer nothing more)
        Radio.remove(printer);
        bridge.webSendMessageXiaopNearby(send.replace("onReply", "onLost"));
        AppTesting.await("timed out", 90_000, () -> lastJs(web).startsWith("javascript:onLost("));
        assertEquals("javascript:onLost({\"data\":\"\",\"state\":3})", lastJs(web));
    }

    private static WebView webView(View view) {
        for (int i = 0; view instanceof android.view.ViewGroup && !(view instanceof WebView) && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    @Test
    public void signShakeAsksForBluetoothIgnoresAForeignBeaconAndSignsInAtTheEventsBeacon() throws Exception {
        ShadowSensorManager[] sensors = new ShadowSensorManager[1];
        ShakeActivity page = openShakePage(sensors);
        adapter().setEnabled(false);
        AppTesting.tap(page.findViewById(R.id.signText));
        shake(sensors[0]);
        AppTesting.await("enable request", () -> {
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction());
        });
        assertTrue(adapter().getLeScanCallbacks().isEmpty());

        adapter().setEnabled(true);
        ShadowBluetoothAdapter scanner = shadowOf(heldAdapter(SignPeripheralsManager.class, ShakeManager.getInstance().signPeripheralsManager));
        scanner.setEnabled(true);
        // a beacon of another site (another shared key) in range: its record doesn't decode, the scan's window ends
        Radio.place(new SignBeacon("C0:00:00:00:00:02", "another-site-key".getBytes(), "sign-event-00001".getBytes()));
        shake(sensors[0]);
        AppTesting.await("scanning for the sign-in beacon", () -> !scanner.getLeScanCallbacks().isEmpty());
        AppTesting.await("scan window over", () -> scanner.getLeScanCallbacks().isEmpty());
        assertEquals("the failure sound", R.raw.shake_nomatch, shadowOf(ShakeManager.getInstance().player).getSourceResId());

        // the event's beacon (the site's key; zero bytes stand in) comes in range after the shake's own sound
        shake(sensors[0]);
        AppTesting.await("scanning, shake sound over", () -> !scanner.getLeScanCallbacks().isEmpty() && !ShakeManager.getInstance().player.isPlaying());
        Radio.place(new SignBeacon("C0:00:00:00:00:01", new byte[16], "sign-event-00001".getBytes()));
        WebViewActivity sign = AppTesting.launch(WebViewActivity.class);
        assertEquals("the success sound", R.raw.shake_match, shadowOf(ShakeManager.getInstance().player).getSourceResId());
        ShadowWebView web = shadowOf(webView(sign.getWindow().getDecorView()));
        AppTesting.await("sign page loaded", () -> web.getLastLoadedUrl() != null);
        // the page of the beacon's code (Base64 of sign-event-00001), asked for as the signed-in user
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().endsWith("/pub/share/events/?act=sign&scode=c2lnbi1ldmVudC0wMDAwMQ%3D%3D%0A"));
        assertEquals("zhangwei", web.getLastAdditionalHttpHeaders().get("uid"));
    }
}
