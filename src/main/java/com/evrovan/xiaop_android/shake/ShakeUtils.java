/*
 * Reports whether Bluetooth is usable. If there is no adapter or it is off, it starts the system
 * enable dialog and returns false right away, without waiting for the user's choice. The dialog is
 * started from the current activity, or from the application context if no activity is current.
 */
package com.evrovan.xiaop_android.shake;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.XiaopApp;

public final class ShakeUtils {

	/**
	 * 检查并请求打开蓝牙
	 */
	public static boolean checkBluetoothAndOpen() {
		boolean isEnable = true;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) { // 蓝牙不可用或者未打开
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			// NEW_TASK is needed because the dialog may be started from the application context
			// rather than an activity.
			enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Context context = XiaopApp.getInstance().getCurrentActivity();
			if (context == null) {//如果当前Activity为空获取 applicationContext
				context = AppEnvVars.appContext;
			}
			context.startActivity(enableBtIntent);//弹出打开蓝牙对话框
			isEnable = false;
		}
		return isEnable;
	}

}
