/*
 * Reports whether a Bluetooth A2DP media audio device is connected or connecting, and returns
 * false when there is no adapter or it is switched off.
 */
package com.evrovan.eid.utils.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

// 蓝牙工具方法
public final class BluetoothUtils {

	// 判断蓝牙A2DP(media music)是否可用
	public static boolean isBluetoothEarphoneAvailable() {
		boolean result = false;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if(adapter != null && adapter.isEnabled()) {
			int result_head = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
			
			// A device that is still connecting already counts as available.
			if(result_head == BluetoothProfile.STATE_CONNECTED 
					|| result_head == BluetoothProfile.STATE_CONNECTING) {
				result = true;
			}
		}
		return result;
	}
}
