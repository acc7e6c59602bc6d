/*
 * Wraps the system Vibrator, looked up once from AppEnvVars.appContext when the class loads, so
 * that context must already be set. vibratorOnce cancels any running vibration, starts a one-shot
 * buzz and throttles itself to once per 100 ms through the shared lastVibratorTime. vibrator plays
 * a raw pattern and cancel stops it. Each returns false when no vibrator service exists.
 */
package com.evrovan.eid.utils.android;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.evrovan.eid.base.AppEnvVars;

// 震动工具类
public final class VibratorUtils {

	/** 震动器 */
	private static final Vibrator vibrator = (Vibrator)AppEnvVars.appContext.getSystemService(Context.VIBRATOR_SERVICE);
	/** 上次震动时间，防止反复震动 */
	public static long lastVibratorTime;
	
	/**
	 * 震动器震动一段时间
	 * 
	 * @param milliseconds 震动时常 单位毫秒
	 * @return 是否执行了震动
	 */
	public static boolean vibratorOnce(long milliseconds) {
		if (vibrator == null || milliseconds <= 0) {
			return false;
		} else {
			final long now = SystemClock.uptimeMillis();
			// A call at 1050 after a start at 1000 is dropped. The clock is uptimeMillis, which
			// excludes deep sleep.
			if (now - lastVibratorTime < 100) {
				// 100ms内不允许重复震动
				return false;
			}
			cancel();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// On API 26 and above, 255 is full amplitude. Older versions use a pattern with
				// zero initial delay, and -1 means no repeat.
				VibrationEffect effect = VibrationEffect.createOneShot(milliseconds, 255);
				vibrator.vibrate(effect);
			} else {
				vibrator.vibrate(new long[] {0, milliseconds}, -1);
			}
			// The time is recorded only after a vibration actually starts, so rejected calls do
			// not extend the window.
			lastVibratorTime = SystemClock.uptimeMillis();
			return true;			
		}
	}
	
	/**
	 * 震动器震动，震动动作取决于pattern的内容
	 * 
	 * @param pattern 震动模式，单个元素表示时长，时间为ms，
	 * 				首个元素为开始前的等待时长，之后震动时长与暂停时长交替。
	 * @return 当前设备是否支持震动
	 */
	public static boolean vibrator(long[] pattern, int repeat) {
		if (vibrator == null || pattern == null) {
    		return false;
    	} else {
        	// repeat goes straight to the platform: -1 plays once, and any other value is the
        	// index to loop from. Patterns bypass the 100 ms throttle.
        	vibrator.vibrate(pattern, repeat);
        	return true;
    	}
    }
	
	/**
	 * 取消震动
	 */
	public static boolean cancel() {
		if (vibrator == null) {
			return false;
		} else {
			vibrator.cancel();
			return true;			
		}
	}
}
