/*
 * Keeps one app-wide instance that turns shake events into one of three Bluetooth actions, picked
 * by shakeType: 1 opens a door, 2 signs in, 3 searches for nearby devices. onShakeStart drops a
 * shake in the background, with no mode set, when disabled, off the shake page without
 * shake-anywhere, within 800 ms of the last handled shake, or with Bluetooth off. Otherwise the
 * matching handler stops the other two sub-managers before it starts its own, so only one action
 * runs at a time. A main-looper Handler runs two timers: it declares a nearby search complete
 * after 3 s with no new device, and it clears shakingType 800 ms after an outcome. Results come
 * back through listener callbacks, which play sounds and post EventBus events.
 */
package com.evrovan.xiaop_android.shake;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.clj.fastble.data.BleDevice;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.magicbox.bean.NearByDeviceInfoBean;
import com.evrovan.xiaop_android.business.magicbox.bean.SearchNearByDeviceBean;
import com.evrovan.xiaop_android.business.magicbox.event.AnimationEvent;
import com.evrovan.xiaop_android.business.magicbox.event.NearByShakeEvent;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.shake.event.FoundDeviceEvent;
import com.evrovan.xiaop_android.shake.event.ShakeStartEvent;
import com.evrovan.xiaop_android.shake.event.SignEvent;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShakeManager {
	private static ShakeManager instance = null;
	private static final String TAG = "ShakeManager";

	private Handler handler;
	private static final int MSG_SHAKE_DEVICE_COMPLETE = 1;
	/**
	 * The quiet period after the last found device; once it passes, the nearby search is treated
	 * as complete.
	 */
	private static final int DELAY_TIME_SHAKE_DEVICE_COMPLETE = 3000;
	private static final int MSG_RESET_SHAKING_STATE = 2;

	public final OpenDoorManager openDoorManager;
	public final SignPeripheralsManager signPeripheralsManager;
	public final NearByManager nearByManager;
	private NearByManager.ShakeDeviceListener shakeDeviceListener;

	/**
	 * True while no nearby search is running. handleNearByShake starts a search only when this is
	 * true, and searchComplete reports only when it is false, so a completion that arrives after
	 * stop() stays silent.
	 */
	private boolean isNearBySearchStop = true;

	/**
	 * The number of devices reported in the current search; searchComplete sets it back to 0 on
	 * every call.
	 */
	private int foundDeviceCount = 0;

	MediaPlayer player;
	private List<BleDevice> bluetoothDevice; //附近设备蓝牙

	private boolean isShakeWithSound = true;

	private boolean isShakeAnyWhere = true;

	private volatile boolean isInShakePage = false;

	/**
	 * shakingType records the action the last shake started and is cleared to 0 by the reset
	 * timer, while shakeType below is the mode callers choose and is what picks the handler.
	 */
	private volatile int shakingType = 0; // 1-开门 2-签到 3-附近设备
	private int shakeType; // 1-开门 2-签到 3-附近设备
	private volatile boolean isShakeAble = true;

	private static final int TIME_RESET_SHAKING_STATE = 800;

	private ShakeManager() {
		EventBus.getDefault().register(this);
		updateShakeSettings();
		
		// The handler is built before the sub-managers because their listeners call
		// resetShakingState, which posts to it.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_SHAKE_DEVICE_COMPLETE:
					// shakeDeviceListener is assigned in initNearByManager, and this message is
					// only sent from that listener, so it is set by the time the message fires.
					shakeDeviceListener.searchComplete();
					break;
				case MSG_RESET_SHAKING_STATE:
					setShakingType(0);
					break;
				default:
					break;
				}
			}
		};
		openDoorManager = new OpenDoorManager();
		initOpenDoorManager();
		signPeripheralsManager = new SignPeripheralsManager();
		initSignManager();
		nearByManager = new NearByManager();
		initNearByManager();
	}

	public static ShakeManager getInstance() {
		if (instance == null) {
			synchronized (ShakeManager.class) {
				if (instance == null) {
					instance = new ShakeManager();
				}
			}
		}
		return instance;
	}

	public void updateShakeSettings() {
		isShakeWithSound = ShakeSPUtils.isShakeWithSound();
		isShakeAnyWhere = ShakeSPUtils.isShakeAnyWhere();
	}

	// 开始摇动的时候就重置摇动计数状态，此方法提供重置状态的消息入口
	public void resetShakingState() {
		// Removing the pending message first restarts the window: calls at t=0 and t=500 clear
		// shakingType at t=1300, not at t=800.
		handler.removeMessages(MSG_RESET_SHAKING_STATE);
		handler.sendEmptyMessageDelayed(MSG_RESET_SHAKING_STATE, TIME_RESET_SHAKING_STATE);
	}

	private void initOpenDoorManager() {
		openDoorManager.init();
		openDoorManager.setOpenDoorListener(new OpenDoorManager.IOpenDoorListener() {

			@Override
			public void openDooring() {
			}

			@Override
			public void openDoorSuccess() {
				resetShakingState();
			}

			@Override
			public void openDoorFail(int failCode, Throwable throwable) {
				resetShakingState();
				// Only fail codes of 5 and above play the failure sound; lower codes reset the
				// state silently.
				if (failCode >= 5) {
					shakeSound(2); // 开门失败
				}
			}

		});
	}

	private void initSignManager() {
		signPeripheralsManager.setSignListener(new SignPeripheralsManager.ISignListener() {

			@Override
			public void startSigning() {
			}

			@Override
			public void signFail(int failCode, Throwable throwable) {
				resetShakingState();
				// Same pattern as the door listener, with 4 as the lowest code that plays the
				// failure sound.
				if (failCode >= 4) {
					shakeSound(2); // 签到失败
				}
			}

			@Override
			public void signSuccess(String result) {
				shakeSound(1); // 签到成功
				EventBus.getDefault().post(new SignEvent(result));
			}

		});
	}

	private void initNearByManager() {
		bluetoothDevice = new LinkedList<>();
		shakeDeviceListener = new NearByManager.ShakeDeviceListener() {
			@Override
			public void startSearch() {
				super.startSearch();
				// Emptying the list at the start means getBluetoothDevice returns only the devices
				// from this search.
				bluetoothDevice.clear();
				EventBus.getDefault().post(new NearByShakeEvent("正在扫描周围设备..."));
				isNearBySearchStop = false;
			}

			@Override
			public void searchComplete() {
				super.searchComplete();
				// The guard makes each search report once. The timer, the stop() path and a second
				// complete call cannot post two results.
				if (!isNearBySearchStop) {
					isNearBySearchStop = true;
					if (0 == foundDeviceCount) {
						EventBus.getDefault().post(new NearByShakeEvent("未发现周围设备"));
						shakeSound(2);
					} else {
						EventBus.getDefault().post(new NearByShakeEvent(""));
					}
					nearByManager.stop();
					resetShakingState();
				}
				foundDeviceCount = 0;
			}

			@Override
			protected boolean filterDevice(BleDevice device, SearchNearByDeviceBean searchNearByDeviceBean) {
				String uuid = searchNearByDeviceBean.getUuid();
				// Returns true only for a non-null uuid that starts with this prefix.
				return uuid != null && uuid.startsWith("00000012");
			}

			@Override
			protected void updateNearByDevices(List<NearByDeviceInfoBean> nearByDevices, BleDevice bleDevice) {
				// A null or empty result counts nothing, plays no sound and does not re-arm the
				// completion timer.
				if (null == nearByDevices || nearByDevices.size() == 0) {
					return;
				}
				try {
					bluetoothDevice.add(bleDevice);
					foundDeviceCount++;
					shakeSound(1);
					EventBus.getDefault().post(new FoundDeviceEvent(nearByDevices));
					// Each found device pushes the deadline back. Devices found at t=0 and t=2000
					// lead to completion at t=5000.
					handler.removeMessages(MSG_SHAKE_DEVICE_COMPLETE);
					handler.sendEmptyMessageDelayed(MSG_SHAKE_DEVICE_COMPLETE, DELAY_TIME_SHAKE_DEVICE_COMPLETE);
				} catch (Exception e) {
					SogouPlus.onException(e);
				}
			}

			@Override
			protected void onUpdateDeviceException(Throwable throwable) {
				super.onUpdateDeviceException(throwable);
				shakeSound(2);
			}
		};
	}

	/**
	 * Enters door mode: it re-reads the stored settings, sets type 1 and re-enables shaking.
	 */
	public void checkAndEnterOpenDoorState() {
		updateShakeSettings();
		shakeType = 1;
		setShakeAble(true);
	}

	/**
	 * Disables shaking and cancels both pending timers, so no late searchComplete or shakingType
	 * reset fires after stopping.
	 */
	public void stop() {
		isNearBySearchStop = true;
		setShakeAble(false);
		handler.removeMessages(MSG_RESET_SHAKING_STATE);
		handler.removeMessages(MSG_SHAKE_DEVICE_COMPLETE);
		openDoorManager.stop();
		signPeripheralsManager.stop();
		nearByManager.stop();
	}

	/**
	 * Passes the result of the Bluetooth-enable request to the door and sign managers only.
	 */
	public void bluetoothEnableCallback(int requestCode, int resultCode, Intent data) {
		openDoorManager.bluetoothCallback(requestCode, resultCode, data);
		signPeripheralsManager.bluetoothCallback(requestCode, resultCode, data);
	}

	/**
	 * Set only when a handler actually starts an action, so shakes that get filtered out do not
	 * extend the 800 ms window.
	 */
	private long lastShakeDealTime;
	private static final int MAX_TIME_TWO_SHAKE = 800;

	@SuppressWarnings("unused")
	public void onShakeStart(ShakeStartEvent event) {

		Logger.d(TAG, "onShakeStart " + "shakeType=" + shakeType + ",shakingType=" + shakingType + ",isInShakePage="
				+ isInShakePage + ",isShakeAble=" + isShakeAble + ",isShakeAnyWhere=" + isShakeAnyWhere
				+ ",isBackground=" + AppEnvVars.isBackground + ",event=" + event);
		if (event.isOverDue() || AppEnvVars.isBackground) { // 过期消息、后台状态 不解析
			return;
		}

		if (0 == shakeType) { // 无摇动状态不解析
			return;
		}

		if (!isShakeAble) { // 不可摇动状态不解析
			return;
		}
		// Debounce example: a shake handled at 1000 ms blocks one at 1500 ms (500 < 800), and one
		// at 1900 ms passes.
		if (isInShakePage || isShakeAnyWhere) {
			long now = SystemClock.uptimeMillis();
			if ((now - lastShakeDealTime) < MAX_TIME_TWO_SHAKE) {
				return; // 本次触发距离上次触发时间小于指定间隔时间，不解析
			}
		} else { // 不在页面也不是任意摇晃状态
			return;
		}

		// When Bluetooth is off, the system asks the user to enable it and this shake is dropped,
		// so the user must shake again.
		if (!ShakeUtils.checkBluetoothAndOpen()) {
			Log.d(TAG, "onShakeStart checkBluetoothAndOpen fail");
			return;
		}

		if (shakeType == 1) { // 开门
			handleOpenDoorShake();
		} else if (shakeType == 2) { // 签到
			handleSignShake();
		} else if (shakeType == 3) { // 附近设备
			handleNearByShake();
		}
	}

	private void handleOpenDoorShake() {
		shakeSound(0);
		EventBus.getDefault().post(new AnimationEvent());

		lastShakeDealTime = SystemClock.uptimeMillis();

		shakingType = 1;
		signPeripheralsManager.stop();
		nearByManager.stop();
		isNearBySearchStop = true;
		openDoorManager.start();
	}

	private void handleSignShake() {
		shakeSound(0);
		EventBus.getDefault().post(new AnimationEvent());
		lastShakeDealTime = SystemClock.uptimeMillis();
		shakingType = 2;
		openDoorManager.stop();
		nearByManager.stop();
		isNearBySearchStop = true;
		signPeripheralsManager.start(false);
	}

	private void handleNearByShake() {
		// Shakes during a running search are ignored entirely: no sound, no animation and no
		// debounce update.
		if (isNearBySearchStop) {
			shakeSound(0);
			EventBus.getDefault().post(new AnimationEvent());
			lastShakeDealTime = SystemClock.uptimeMillis();
			shakingType = 3;
			openDoorManager.stop();
			signPeripheralsManager.stop();
			if (!nearByManager.start(shakeDeviceListener)) {
				// start returned false, so shakingType goes back to idle.
				setShakingType(0);//开始扫描失败了，恢复状态
			}
		}
	}

	/**
	 * 播放声音
	 * @param command 0-摇动 1-匹配成功 2-匹配失败
	 */
	public void shakeSound(int command) {
		// The clip is skipped, not queued, when sound is off or the previous clip is still
		// playing. Otherwise the old player is released before a new one is created.
		if (isShakeWithSound && !AudioPlayUtils.isPlaying(player)) {
			try {
				if (player != null) {
					player.release();
				}
			} catch (Exception e) {
				SogouPlus.onException(e);
			}
			if (command == 0) {
				player = AudioPlayUtils.playSoundWithNew(R.raw.shake_sound_male, false);
			} else if (command == 1) {
				player = AudioPlayUtils.playSoundWithNew(R.raw.shake_match, false);
			} else if (command == 2) {
				player = AudioPlayUtils.playSoundWithNew(R.raw.shake_nomatch, false);
			}
		}
	}

	public void setShakeAble(boolean shakeAble) {
		Log.d(TAG, "setShakeAble isShakeAble=" + shakeAble);
		this.isShakeAble = shakeAble;
	}

	/**
	 * Returns the same list the search listener clears and fills.
	 */
	public List<BleDevice> getBluetoothDevice() {
		return bluetoothDevice;
	}

	public void setShakeType(int shakeType) {
		this.shakeType = shakeType;
	}

	public void setShakingType(int shakingType) {
		this.shakingType = shakingType;
	}

	public void setShakeWithSound(boolean shakeWithSound) {
		isShakeWithSound = shakeWithSound;
	}

	public void setShakeAnyWhere(boolean shakeAnyWhere) {
		isShakeAnyWhere = shakeAnyWhere;
	}

	public void setInShakePage(boolean inShakePage) {
		isInShakePage = inShakePage;
	}

	/**
	 * Sticky with priority 100: on registration in the constructor, the last sticky
	 * BackgroundEvent, if there is one, is delivered at once, so isShakeAble matches the current
	 * foreground state.
	 */
	@Subscribe(priority = 100, threadMode = ThreadMode.MAIN, sticky = true)
	@SuppressWarnings("unused")
	public void onBackgroundChangeEvent(BackgroundEvent event) {
		//若App切到后台，设置当前摇动不可用
		setShakeAble(!event.isBackground);
	}
}
