/*
 * Manages one shared object that drives a WebRTC `MediaEngine` for call audio and sets the Android
 * `AudioManager` mode to match. `init` registers the native context and builds the engine.
 * `resetMedia` then sets the remote address, codec, ports and echo, noise and gain processing, and
 * `startMedia` switches to call mode and starts the engine. `stopMedia` goes back to normal mode
 * and speaker output. `resetMedia` and `startMedia` use `mediaEngine` without a null check, so
 * `init` must run before them. `outputType` is shared state that start, stop, speaker and
 * Bluetooth calls each overwrite.
 */
package org.obvelia.media;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;

import org.obvelia.codecs.Codecs;
import org.webrtc.webrtcdemo.MediaEngine;
import org.webrtc.webrtcdemo.NativeWebRtcContextRegistry;

public class WebrtcLauncher implements MediaLauncher {

	/**
	 * Volatile so the double-checked locking in `getInstance` never hands another thread a
	 * half-built instance.
	 */
	private static volatile WebrtcLauncher mInstance;
	private NativeWebRtcContextRegistry contextRegistry = null;
	private MediaEngine mediaEngine = null;
	private boolean isRegistered = false;
	private boolean mIsInit = false;
	private int currentMode = -1;
	private static final String TAG = "WebrtcLauncher";
	private Context ctx;

	/**
	 * Taken from the application context when the object is built, not from the context passed to
	 * the constructor.
	 */
	private AudioManager audioManager = (AudioManager) AppEnvVars.appContext.getSystemService(Context.AUDIO_SERVICE);
	int outputType;

	private WebrtcLauncher(Context context) {
		try {
			ctx = context;
			contextRegistry = new NativeWebRtcContextRegistry();
		} catch (Exception e) {
		}
	}

	/**
	 * Only the first caller's context is kept; contexts passed later are ignored.
	 */
	public static WebrtcLauncher getInstance(Context context) {
		if (mInstance == null) {
			synchronized (WebrtcLauncher.class) {
				if (mInstance == null) {
					mInstance = new WebrtcLauncher(context);
				}
			}
		}
		return mInstance;
	}

	public void register() {
		// Locks on the class and checks the flag, so repeated calls register the native context
		// only once.
		synchronized (WebrtcLauncher.class) {
			if (!isRegistered) {
				contextRegistry.register(ctx);
				isRegistered = true;
			}
		}
	}

	public void unRegister() {
		synchronized (WebrtcLauncher.class) {
			if (isRegistered) {
				contextRegistry.unRegister();
				isRegistered = false;
			}
		}
	}

	public int getMode() {
		int currentmode;
		// From ECLAIR on, the mode is inferred from the speakerphone: speaker on gives
		// MODE_NORMAL, off gives MODE_IN_CALL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			if (audioManager.isSpeakerphoneOn())
				currentmode = AudioManager.MODE_NORMAL;
			else
				currentmode = AudioManager.MODE_IN_CALL;
		} else {
			currentmode = audioManager.getMode();
		}
		return currentmode;
	}

	public void setMode(int mode) {

		boolean isInCall = (mode == AudioManager.MODE_IN_CALL);
		Log.d(TAG, "setMode mode=" + mode + ",isInCall=" + isInCall);
		// Only MODE_IN_CALL selects call audio, which becomes MODE_IN_COMMUNICATION on API 21 and
		// later; any other value, such as MODE_RINGTONE, sets MODE_NORMAL.
		if (isInCall) {
			if (Build.VERSION.SDK_INT >= 21)
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			else
				audioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}

	}

	@Override
	public void resetMedia(int local_port, String remote_addr, int remote_port, Codecs.Map payload_type) {

		mediaEngine.setRemoteIp(remote_addr);
		// The codec number from the payload map is turned into the engine's own codec index before
		// it is selected.
		int codec = mediaEngine.getAudioCodecIndex(payload_type.codec.number());
		mediaEngine.setAudioCodec(codec);
		mediaEngine.setAudioRxPort(local_port);
		mediaEngine.setAudioTxPort(remote_port);
		mediaEngine.setEc(true);
		mediaEngine.setNs(true);
		mediaEngine.setAgc(true);
	}

	@Override
	public boolean startMedia() {
		// Saved here and logged again by `stopMedia`.
		currentMode = getMode();
		Log.d(TAG, "startMedia currentMode=" + currentMode + ",mediaEngine=" + mediaEngine);
		outputType = OUTPUT_TYPE_NORMAL;
		setMode(AudioManager.MODE_IN_CALL);
		// An available Bluetooth earphone overrides the normal output chosen above.
		boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
		if (isBluetoothAble) {
			outputType = OUTPUT_TYPE_BLUETOOTH;
		}
		mediaEngine.setOutputType(outputType);
		mediaEngine.start();
		return true;
	}

	@Override
	public boolean stopMedia() {
		Log.d(TAG, "stopMedia currentMode=" + currentMode + ",mediaEngine=" + mediaEngine);
		setMode(AudioManager.MODE_NORMAL);
		// The null checks let `stopMedia` run before `init`. In that case the AudioManager is
		// reset directly: SCO is stopped and the speakerphone is turned on.
		if (mediaEngine != null)
			mediaEngine.stop();
		outputType = OUTPUT_TYPE_SPEAKER;
		if (mediaEngine != null)
			mediaEngine.setOutputType(OUTPUT_TYPE_SPEAKER);
		else {
			audioManager.stopBluetoothSco();
			audioManager.setBluetoothScoOn(false);
			audioManager.setSpeakerphoneOn(true);
		}
		return true;
	}

	@Override
	public synchronized boolean init() {
		// Repeated calls return true without building a second engine.
		if (!isInit()) {
			register();
			mediaEngine = new MediaEngine(ctx);
			mediaEngine.setAudio(true);
			mediaEngine.setTrace(true);
			mIsInit = true;
		}
		return true;
	}

	@Override
	public synchronized boolean dispose() {
		// Returns false if the engine call throws, for example when `init` never ran; `mIsInit`
		// then keeps its old value.
		boolean res = false;
		try {

			mediaEngine.dispose();
			mIsInit = false;
			res = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	@Override
	public boolean muteMedia(boolean isMute) {
		if (mediaEngine != null) {
			mediaEngine.mute(isMute);
		}
		return true;
	}

	@Override
	public int speakerMedia(int mode) {
		outputType = OUTPUT_TYPE_SPEAKER;
		// MODE_IN_CALL routes to normal (earpiece) output; any other mode selects the speaker.
		if (mode == AudioManager.MODE_IN_CALL) {
			outputType = OUTPUT_TYPE_NORMAL;

		}

		if (mediaEngine != null) {
			mediaEngine.setOutputType(outputType);
		}
		setMode(mode);
		return 0;
	}

	@Override
	public int getSpeakerMode() {
		return getMode();
	}

	@Override
	public void bluetoothMedia() {
		outputType = OUTPUT_TYPE_BLUETOOTH;

		if (mediaEngine != null) {
			mediaEngine.setOutputType(outputType);
		}
		// MODE_IN_CALL keeps the system in the call audio mode while routing to Bluetooth.
		setMode(AudioManager.MODE_IN_CALL);
	}

	@Override
	public boolean sendDTMF(char code) {
		return false;
	}

	@Override
	public boolean isStarted() {
		// Reports false before `init` has created the engine.
		if (mediaEngine == null) {
			return false;
		} else {
			return mediaEngine.isRunning();
		}
	}

	@Override
	public boolean isInit() {
		return mIsInit;
	}

	@Override
	public int getOutputType() {
		return outputType;
	}
}
