package com.evrovan.xiaop_android.shake;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.evrovan.xiaop_android.media.MediaTesting;
import com.evrovan.xiaop_android.shake.event.ShakeStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.time.Duration;

/**
 * Job 11 (shake to sign in): a shake (the accelerometer's event) in sign-in mode scans for the
 * sign-in beacon with the framework's Bluetooth LE scan (Robolectric's adapter); with no beacon
 * around, the scan stops after its 3 s window and the shake ends as failed. A shake with
 * Bluetooth off asks the system to switch it on and scans nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeSignTest {

    private static ShadowBluetoothAdapter adapter() {
        BluetoothManager bm = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        return shadowOf(bm.getAdapter());
    }

    private static void shakeInSignMode() {
        ShakeManager shake = ShakeManager.getInstance();
        shake.setShakeType(2);
        shake.setInShakePage(true);
        shake.setShakeAble(true);
        // shakes closer than 800 ms (of uptime, which starts near 0 here) to the last are ignored
        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        EventBus.getDefault().post(new ShakeStartEvent(30));
    }

    /** The adapter the sign-in scanner holds (the app's singletons outlive one test's application). */
    private static ShadowBluetoothAdapter scannerAdapter() throws Exception {
        java.lang.reflect.Field f = SignPeripheralsManager.class.getDeclaredField("bluetoothAdapter");
        f.setAccessible(true);
        return shadowOf((BluetoothAdapter) f.get(ShakeManager.getInstance().signPeripheralsManager));
    }

    @Test
    public void signInShakeScansForTheBeaconUntilItsWindowEnds() throws Exception {
        MediaTesting.soundsPlay();
        MediaTesting.startMain("zhangwei");
        adapter().setEnabled(true);
        ShadowBluetoothAdapter scanner = scannerAdapter();
        scanner.setEnabled(true);
        shakeInSignMode();
        MediaTesting.await("scanning for the sign-in beacon", () -> !scanner.getLeScanCallbacks().isEmpty());
        MediaTesting.await("scan window over", () -> scanner.getLeScanCallbacks().isEmpty());
    }

    @Test
    public void shakeWithBluetoothOffAsksToSwitchItOn() {
        MediaTesting.soundsPlay();
        MediaTesting.startMain("zhangwei");
        adapter().setEnabled(false);
        shakeInSignMode();
        MediaTesting.await("enable request", () -> {
            android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(next.getAction());
        });
        assertTrue(adapter().getLeScanCallbacks().isEmpty());
    }
}
