package com.evrovan.xiaop_android.voip.linphone;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.voip.event.BluetoothConnectStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.BluetoothStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.HeadSetPlugChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.linphone.core.tools.Log;

/**
 * Call audio routing (speaker, earpiece, Bluetooth SCO) over the framework AudioManager. It
 * remembers whether the last route was the user's own choice and whether it was the speaker, and
 * hands headset plugs and Bluetooth adapter / headset connection changes on as events, so the call
 * screens can re-route.
 */
public class AndroidAudioManager {

    private final AudioManager audioManager;
    private boolean lastUserAudioChange;
    private boolean lastAudioSpeaker;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_HEADSET_PLUG.equals(action)) {
                EventBus.getDefault().post(new HeadSetPlugChangeEvent(intent.getIntExtra("state", 0) == 1));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                EventBus.getDefault().post(new BluetoothStateChangeEvent(
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)));
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                EventBus.getDefault().post(new BluetoothConnectStateChangeEvent(
                        intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)));
            }
        }
    };

    public AndroidAudioManager() {
        audioManager = (AudioManager) AppEnvVars.appContext.getSystemService(Context.AUDIO_SERVICE);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        AppEnvVars.appContext.registerReceiver(receiver, filter);
    }

    public void destroy() {
        try {
            AppEnvVars.appContext.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignore) {
            // not registered
        }
    }

    private void stopBluetoothSco() {
        if (audioManager.isBluetoothScoOn()) {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
        }
    }

    public void routeAudioToSpeaker(boolean isUserChange) {
        Log.i("[AndroidAudioManager] route to speaker, user=" + isUserChange);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        stopBluetoothSco();
        audioManager.setSpeakerphoneOn(true);
        lastUserAudioChange = isUserChange;
        lastAudioSpeaker = true;
    }

    public void routeAudioToEarPiece(boolean isUserChange) {
        Log.i("[AndroidAudioManager] route to earpiece, user=" + isUserChange);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        stopBluetoothSco();
        audioManager.setSpeakerphoneOn(false);
        lastUserAudioChange = isUserChange;
        lastAudioSpeaker = false;
    }

    public void routeAudioToBluetooth(boolean isUserChange) {
        Log.i("[AndroidAudioManager] route to bluetooth, user=" + isUserChange);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
        audioManager.startBluetoothSco();
        audioManager.setBluetoothScoOn(true);
        lastUserAudioChange = isUserChange;
    }

    public boolean isAudioRoutedToBluetooth() {
        return audioManager.isBluetoothScoOn();
    }

    public boolean isAudioRoutedToSpeaker() {
        return audioManager.isSpeakerphoneOn() && !isAudioRoutedToBluetooth();
    }

    public boolean isAudioRoutedToEarpiece() {
        return !audioManager.isSpeakerphoneOn() && !isAudioRoutedToBluetooth();
    }

    public boolean isBluetoothHeadsetConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled()
                && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isLastUserAudioChange() {
        return lastUserAudioChange;
    }

    public boolean isLastAudioSpeaker() {
        return lastAudioSpeaker;
    }

    /**
     * Puts the call on a route again when a screen shows: a connected Bluetooth headset first,
     * else the last speaker/earpiece choice.
     */
    public void checkRouteAudio() {
        if (isBluetoothHeadsetConnected()) {
            routeAudioToBluetooth(lastUserAudioChange);
        } else if (lastAudioSpeaker) {
            routeAudioToSpeaker(lastUserAudioChange);
        } else {
            routeAudioToEarPiece(lastUserAudioChange);
        }
    }
}
