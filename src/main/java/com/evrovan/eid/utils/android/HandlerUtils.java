/*
 * Runs, delays and cancels Runnables on the main thread through the shared AppEnvVars.HANDLER, and
 * ignores null runnables.
 */
package com.evrovan.eid.utils.android;

import android.os.Looper;

import com.evrovan.eid.base.AppEnvVars;

public final class HandlerUtils {

	// 在主线程中运行
	public static void runOnUiThread(Runnable runnable) {
		if(runnable == null) {
			return;
		}
		
		// On the main thread the runnable runs at once and synchronously instead of being queued.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			AppEnvVars.HANDLER.post(runnable);
		}
	}
	
	// 延迟 delayMills 毫秒后在主线程中执行runnable
	public static void runOnUiThread(Runnable runnable, int delayMills) {
		if(runnable == null) {
			return ;
		}
		
		// A zero or negative delay takes the immediate path, so the runnable may run before this
		// call returns.
		if(delayMills <= 0) {
			runOnUiThread(runnable);
		} else {
			AppEnvVars.HANDLER.postDelayed(runnable, delayMills);
		}
	}
	
	// 取消消息
	public static void removeCallbacks(Runnable runnable) {
		if(runnable == null) {
			return;
		}
		
		// Removes only pending posts of this same Runnable instance.
		AppEnvVars.HANDLER.removeCallbacks(runnable);
	}
}
