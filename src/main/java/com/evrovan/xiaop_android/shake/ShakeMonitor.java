/*
 * Static entry point that sends every activity's start and stop requests to one shared
 * ShakeMonitorUnit. It synchronizes on that unit, so calls from different activities take turns,
 * and each call first rebinds the unit to the calling activity's sensor service.
 */
package com.evrovan.xiaop_android.shake;

import android.app.Activity;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.SplashActivity;
import com.evrovan.xiaop_android.business.login.activity.LoginActivity;
import com.evrovan.xiaop_android.log.Logger;

/**
 * 摇一摇监听统一调用类
 */

public class ShakeMonitor {
	private static ShakeMonitorUnit monitorUnit = new ShakeMonitorUnit();
	private static final String TAG = "ShakeMonitor";

	/**
	 * 提供外部调用开始监听功能，实际上内部只会启动一个监听功能
	 * @param activity 触发监听的Activity，内部会有判重、白名单处理
	 *                 (判重就是同一个Activity不会同时触发两次，白名单这处理SplashActivity、LoginActivity这种不需要监听的页面)
	 */
	public static void startMonitor(Activity activity) {
		Logger.d(TAG, "startMonitor activity=" + activity);
		synchronized (monitorUnit) {
			// SplashActivity and LoginActivity never start monitoring.
			if (!(activity instanceof SplashActivity) && !(activity instanceof LoginActivity)) { // 白名单
				monitorUnit.setContext(activity).startMonitor();
			}
		}
	}

	/**
	 * 提供外部调用停止监听功能，实际上内部只会启动一个监听功能
	 * @param activity 只有Activity和当前前台Activity一致才会生效
	 */
	public static void stopMonitor(Activity activity) {
		Logger.d(TAG, "stopMonitor activity=" + activity);
		synchronized (monitorUnit) {
			Activity topActivity = AppEnvVars.getCurrentActivity();
			// Stopping works only for the activity now on top, so an activity that is leaving
			// cannot stop the monitor the next activity started.
			boolean shouldBeStop = activity != null && activity.equals(topActivity);
			if (shouldBeStop) {
				monitorUnit.setContext(activity).stopMonitor();
			}
		}
	}
}
