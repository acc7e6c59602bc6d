package com.evrovan.xiaop_android.shake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.evrovan.xiaop_android.testing.AppTesting;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;

/**
 * Job 11 (shake to sign in): a shake (the accelerometer's readings, through the app's shake
 * monitor) in sign-in mode with Bluetooth off asks the system to switch it on and scans nothing;
 * with Bluetooth on, a shake scans for the sign-in beacon with the framework's Bluetooth LE scan
 * (Robolectric's adapter); with no beacon around, the scan stops after its 3 s window.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSignTest {

    private static ShadowBluetoothAdapter adapter() {
        BluetoothManager bm = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return shadowOf(bm.getAdapter());
    }

    /** Starts the app on a phone with an accelerometer (each screen watches it for shakes). */
    private static ShadowSensorManager startWithAccelerometer() {
        AppTesting.soundsPlay();
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        AppTesting.startMain("zhangwei");
        return shadowOf(sm);
    }

    private static void shakeInSignMode(ShadowSensorManager sensors) throws InterruptedException {
        ShakeManager shake = ShakeManager.getInstance();
        shake.setShakeType(2);
        shake.setInShakePage(true);
        shake.setShakeAble(true);
        // shakes closer than 800 ms (of uptime, which starts near 0 here) to the last are ignored
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // two readings 150 ms apart that differ by 30 m/s²: a shake to the app's shake monitor
        for (float x : new float[]{0f, 30f}) {
            Thread.sleep(150);
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{x, 0f, 0f}).setTimestamp(1).build());
        }
    }

    /** The adapter the sign-in scanner holds (the app's singletons outlive one test's application). */
    private static ShadowBluetoothAdapter scannerAdapter() throws Exception {
        java.lang.reflect.Field f = SignPeripheralsManager.class.getDeclaredField("bluetoothAdapter");
        f.setAccessible(true);
        return shadowOf((BluetoothAdapter) f.get(ShakeManager.getInstance().signPeripheralsManager));
    }

    @Test
    public void shakeAsksForBluetoothThenScansForTheBeaconUntilItsWindowEnds() throws Exception {
        ShadowSensorManager sensors = startWithAccelerometer();
        adapter().setEnabled(false);
        shakeInSignMode(sensors);
        AppTesting.await("enable request", () -> {
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction());
        });
        assertTrue(adapter().getLeScanCallbacks().isEmpty());

        adapter().setEnabled(true);
        ShadowBluetoothAdapter scanner = scannerAdapter();
        scanner.setEnabled(true);
        shakeInSignMode(sensors);
        AppTesting.await("scanning for the sign-in beacon", () -> !scanner.getLeScanCallbacks().isEmpty());
        AppTesting.await("scan window over", () -> scanner.getLeScanCallbacks().isEmpty());
    }
}
