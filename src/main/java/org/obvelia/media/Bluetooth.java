/*
 * Static helpers that cache the default Bluetooth adapter and audio service, switch call audio to
 * Bluetooth SCO, and report whether a paired audio device or an A2DP earphone is present. init
 * must run before enable or isAvailable, which use the cached fields without a null check.
 */
package org.obvelia.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

import java.util.Set;

import org.obvelia.sipua.Receiver;

public class Bluetooth {

	static BluetoothAdapter bluetoothAdapter;
	static AudioManager audioManager;

	public static void init() {
		// Only the adapter is tested, so a device without Bluetooth repeats both lookups on every
		// call.
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			audioManager = (AudioManager) Receiver.mContext.getSystemService(Context.AUDIO_SERVICE);
		}
	}

	public static void enable(boolean mode) {
		if (mode) {
			audioManager.startBluetoothSco();
		} else {
			audioManager.stopBluetoothSco();
		}
	}

	public static boolean isAvailable() {
		boolean available = false;
		if (bluetoothAdapter.isEnabled()) {
			Set<BluetoothDevice> devs = bluetoothAdapter.getBondedDevices();
			for (BluetoothDevice dev : devs) {
				BluetoothClass bluetoothClass = dev.getBluetoothClass();
				// A bonded device counts if it offers the rendering service or is a hands-free,
				// car audio or wearable headset device, and the first match ends the search.
				if (bluetoothClass != null && (bluetoothClass.hasService(BluetoothClass.Service.RENDER)
						|| bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
						|| bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO
						|| bluetoothClass.getDeviceClass() == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET)) {
					available = true;
					break;
				}
			}
		}

		return available;
	}

	public static boolean isSupported() {
		init();
		return audioManager.isBluetoothScoAvailableOffCall();
	}

	public static boolean isBluetoothEarphoneAvailable() {
		boolean mBluetoothEarphoneOn = false;

		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			int a2dp = mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
			// A link that is still connecting counts as on, and a missing or disabled adapter
			// leaves the result false.
			if (a2dp == BluetoothProfile.STATE_CONNECTED || a2dp == BluetoothProfile.STATE_CONNECTING) {
				mBluetoothEarphoneOn = true;
			} else {
				mBluetoothEarphoneOn = false;
			}
		}

		return mBluetoothEarphoneOn;
	}
}
