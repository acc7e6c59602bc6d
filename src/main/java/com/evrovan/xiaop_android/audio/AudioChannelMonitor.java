/*
 * Watches system broadcasts for Bluetooth connection changes, Bluetooth adapter shutdown and wired
 * headset plugging, and for each change either notifies an optional listener or re-routes audio
 * itself. registerMonitor and unregisterMonitor bracket one receiver, and the isListening flag
 * makes repeated calls do nothing. With no listener set, every event ends in
 * checkAndSetAudioChannel. That method keeps the current AudioManager mode, turns the speakerphone
 * off when a wired headset or Bluetooth A2DP output is active, and turns it on otherwise. The
 * context and AudioManager are static, resolved once when the class loads and shared by all
 * instances.
 */
package com.evrovan.xiaop_android.audio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.evrovan.xiaop_android.business.XiaopApp;

/**
 * 声音设备监听
 */
public class AudioChannelMonitor {

    /**
     * Resolved once at class load through the application object, so every instance registers its
     * receiver on the same application context.
     */
    private static Context context = XiaopApp.getInstance().getApplication().getApplicationContext();

    /**
     * Shared by the instance routing methods and by the static setSpeakerphoneOn.
     */
    private static AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);


    /**
     * Guards registerReceiver and unregisterReceiver so each runs once per cycle; Android throws
     * when a receiver that is not registered is unregistered.
     */
    private boolean isListening;

    public interface IStateListener {
        void onBluetoothConnectChange(boolean isConnected);

        void onBluetoothChange(boolean isEnable);

        void onHeadSetChange(int state, String name, int microphone);
    }

    /**
     * When non-null, events go to this listener and no automatic routing happens.
     */
    private IStateListener stateListener;

    /**
     * 设置音频通道状态监听者，如果设置了该监听者，则不在自动调整通道，改由IStateListener回调
     */
    public void setStateListener(IStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent yields a null action, which matches none of the branches below.
            String action = intent == null ? null : intent.getAction();
            if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // 蓝牙连接的状态
                int connectedState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                // The -1 default marks a missing extra; intermediate states such as connecting or
                // disconnecting fall through and are ignored.
                if (connectedState == BluetoothAdapter.STATE_CONNECTED) {
                    onBluetoothConnectChange(true);
                } else if (connectedState == BluetoothAdapter.STATE_DISCONNECTED) {
                    onBluetoothConnectChange(false);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // 蓝牙适配器
                int ableState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Only off and turning-off are forwarded, so onBluetoothChange is only ever called
                // with false here; turning on is ignored.
                if (ableState == BluetoothAdapter.STATE_OFF || ableState == BluetoothAdapter.STATE_TURNING_OFF) {
                    onBluetoothChange(false);
                }
            } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                // 耳机状态
                int state = intent.getIntExtra("state", 0);
                String name = intent.getStringExtra("name");
                int microphone = intent.getIntExtra("microphone", 0);
                // Headset extras are passed through unchanged; a missing state or microphone extra
                // arrives as 0 and a missing name as null.
                onHeadSetChange(state, name, microphone);
            }
        }
    };

    /**
     * All three dispatchers share one rule: the listener gets the raw event, otherwise the audio
     * route is recomputed from the current device state.
     */
    private void onBluetoothConnectChange(boolean isConnected) {
        if (stateListener != null) {
            stateListener.onBluetoothConnectChange(isConnected);
        } else {
            checkAndSetAudioChannel();
        }
    }

    private void onBluetoothChange(boolean isEnable) {
        if (stateListener != null) {
            stateListener.onBluetoothChange(isEnable);
        } else {
            checkAndSetAudioChannel();
        }
    }

    private void onHeadSetChange(int state, String name, int microphone) {
        if (stateListener != null) {
            stateListener.onHeadSetChange(state, name, microphone);
        } else {
            checkAndSetAudioChannel();
        }
    }


    /**
     * 开启监听
     */
    public void registerMonitor() {
        // The context null check lets registration be skipped rather than fail if no application
        // context was obtained.
        if (!isListening && context != null) {
            isListening = true;
            IntentFilter audioFilter = new IntentFilter();
            audioFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            audioFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            audioFilter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(audioReceiver, audioFilter);
        }
    }

    /**
     * 关闭监听
     */
    public void unregisterMonitor() {
        if (isListening && context != null) {
            isListening = false;
            context.unregisterReceiver(audioReceiver);
        }
    }

    /**
     * Reapplies the current mode unchanged, so only the speakerphone routing is recomputed.
     */
    public void checkAndSetAudioChannel() {
        if (audioManager != null) {
            checkAndSetAudioChannel(audioManager.getMode());
        }
    }

    /**
     * 调整通道
     */
    public void checkAndSetAudioChannel(int mode) {
        if (audioManager != null) {
            // The mode is set before routing is decided. For example, with a wired headset plugged
            // in the speaker goes off; with no headset and no A2DP the speaker goes on.
            audioManager.setMode(mode);
            if (audioManager.isWiredHeadsetOn()) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                if (audioManager.isBluetoothA2dpOn()) {
                    audioManager.setSpeakerphoneOn(false);
                } else {
                    audioManager.setSpeakerphoneOn(true);
                }
            }
        }
    }

    /**
     * Static and unguarded, it sets the speaker directly without consulting the listener or the
     * current devices.
     */
    public static void setSpeakerphoneOn(boolean on) {
        audioManager.setSpeakerphoneOn(on);
    }


}
