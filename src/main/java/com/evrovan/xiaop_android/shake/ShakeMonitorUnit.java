/*
 * Listens to the accelerometer and posts a ShakeStartEvent whenever the acceleration change
 * between two samples, at least 140 ms apart, is fast enough. startMonitor registers at most once,
 * guarded by isRegistSuccess, and schedules a check 3 s later. If onAccuracyChanged has not
 * cancelled that check by then, checkNoCallBack unregisters and registers again, which schedules
 * another check. This repeats every 3 s until an accuracy callback arrives or stopMonitor or
 * setContext cancels it.
 */
package com.evrovan.xiaop_android.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.shake.event.ShakeStartEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity级独立控制Shake监听单元，单实例即可
 */
public class ShakeMonitorUnit implements SensorEventListener {
	private float lastX;
	private float lastY;
	private float lastZ;

	private static final String TAG = "ShakeMonitorUnit";
	/**
	 * Samples closer than this many milliseconds to the last processed one are ignored.
	 */
	private static final int CHECK_INTERVAL_TIME = 140;
	private static final int SPEED_SHRESHOLD = 1500;

	private long lastUpdateTime;
	/**
	 * Starting at -1 makes the first sample log; after that, logging happens at most once per 10
	 * s.
	 */
	private long lastLogTime = -1;

	private SensorManager sensorManager;
	private Sensor sensor;
	private boolean isRegistSuccess = false;

	private long lastShakeActionTime;

	private static final int MSG_RETRY_REGIST = 1;
	private static final int MSG_CALLBACK_CHECK = 2;

	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RETRY_REGIST:
				startMonitor();
				break;
			case MSG_CALLBACK_CHECK:
				checkNoCallBack();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the sensor service is null, a toast is shown, and startMonitor and stopMonitor then do
	 * nothing because both check sensorManager. Returns this so calls can be chained.
	 */
	public ShakeMonitorUnit setContext(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (null == sensorManager) {
			ToastUtils.toast("传感器服务为空");
		}
		handler.removeMessages(MSG_RETRY_REGIST);
		handler.removeMessages(MSG_CALLBACK_CHECK);

		return this;
	}

	public synchronized void startMonitor() {
		if (!isRegistSuccess && null != sensorManager) {
			if (null == sensor) {
				sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			}
			if (null == sensor) {
				Logger.e(TAG, "startMonitor sensor null");
			} else {
				// The listener is registered for the one default accelerometer at game rate, and
				// the result decides whether a later stop unregisters it.
				isRegistSuccess = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
				Logger.d(TAG, "startMonitor registerListenerResult=" + isRegistSuccess
						+ ",monitorUnit=" + this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					Logger.d(TAG, "startMonitor isWakeUp=" + sensor.isWakeUpSensor() + ",isDynamic=" + sensor.isDynamicSensor());
				} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Logger.d(TAG, "startMonitor isWakeUp=" + sensor.isWakeUpSensor());
				}
				// 超时未收到回调时重新注册
				handler.sendEmptyMessageDelayed(MSG_CALLBACK_CHECK, 3 * 1000);
			}
		}
	}

	public synchronized void stopMonitor() {
		handler.removeMessages(MSG_RETRY_REGIST);
		handler.removeMessages(MSG_CALLBACK_CHECK);
		if (isRegistSuccess && null != sensorManager) {
			try {
				sensorManager.unregisterListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Logger.d(TAG, "stopMonitor monitorUnit=" + this);
			// The sensor is cleared so the next start looks up the default accelerometer again.
			sensor = null;
			isRegistSuccess = false;
		}
	}

	private synchronized void checkNoCallBack() {
		if (isRegistSuccess && null != sensorManager) {
			// The stop and start pair re-registers the listener and, through startMonitor,
			// schedules the next 3 s check.
			stopMonitor();
			startMonitor();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		long currentUpdateTime = System.currentTimeMillis();
		boolean shouldLog = false;
		if (currentUpdateTime - lastLogTime > 10 * 1000) {
			shouldLog = true;
		}
		if (shouldLog) {
			lastLogTime = currentUpdateTime;
		}
		// 距离上次触发变化，时间间隔
		long timeInterval = (currentUpdateTime - lastUpdateTime);

		if (shouldLog) {
			Logger.d(TAG, "onSensorChanged timeInterval=" + timeInterval);
		}
		// Example: with the last processed sample at 1000 ms, a sample at 1100 ms is dropped and
		// one at 1140 ms is processed. On the very first sample lastUpdateTime is 0, so the
		// interval is huge and the speed comes out near zero; that sample only seeds lastX, lastY
		// and lastZ.
		if (timeInterval < CHECK_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;

		// dump data x、y、z三轴方向加速度值
		float x = sensorEvent.values[SensorManager.DATA_X];
		float y = sensorEvent.values[SensorManager.DATA_Y];
		float z = sensorEvent.values[SensorManager.DATA_Z];
		if (shouldLog) {
			Logger.d(TAG, "onSensorChanged x=" + x + ",y=" + y + ",z=" + z);
		}

		// 三轴方向各自与上次触发变化后的加速度变化
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		if (shouldLog) {
			Logger.d(TAG, "onSensorChanged deltaX=" + deltaX + ",deltaY=" + deltaY
					+ ",deltaZ=" + deltaZ);
		}

		// 记录下本次三轴方向加速度值，变成上次加速度值
		lastX = x;
		lastY = y;
		lastZ = z;
		// 计算三轴方向加速度变化总值
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
				* deltaZ)
				/ timeInterval
				* 10000;
		// Speed is the length of the change vector divided by the interval and scaled by 10000.
		// Deltas of 6, 8 and 0 over 140 ms give 10/140*10000 ≈ 714, which is below the threshold;
		// a change of length 21 over 140 ms gives exactly 1500, which triggers.
		if (shouldLog) {
			Logger.d(TAG, "onSensorChanged speed=" + speed);
		}
		// 加速度变化总值大于SPEED_SHRESHOLD(阈值)后可以进行特定处理
		if (speed >= SPEED_SHRESHOLD) {
			// Every sample that qualifies posts an event, because this class has no cooldown; the
			// 800 ms debounce lives in ShakeManager.
			Logger.d(TAG, "onSensorChanged shakeSpeed=" + speed);
			EventBus.getDefault().post(new ShakeStartEvent(speed));

			lastShakeActionTime = currentUpdateTime;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Logger.d(TAG, "onAccuracyChanged accuracy=" + accuracy + ",sensor=" + sensor);
		// An accuracy callback cancels the pending re-registration check.
		handler.removeMessages(MSG_CALLBACK_CHECK);
	}
}
