/*
 * Settings page for new-message alerts with three switches. The notification switch shows the
 * inverse of UserConfigs.isGlobalNotify, and a click asks NotifySwitchUtils to set the opposite of
 * the stored value. The page also requests a sync from the server, and NotifySwitchChangeEvent
 * redraws the switch from UserConfigs. Sound and vibration are plain preferences that default to
 * on.
 */
package com.evrovan.xiaop_android.set.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.notify.NotifySwitchUtils;
import com.evrovan.xiaop_android.notify.event.NotifySwitchChangeEvent;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(
        id = R.layout.fragment_new_msg_ntoe_set,
        eventBusType = Init.EventType.WHOLE,
        titleResId = R.string.new_msg_note
)
public class NewMsgNoteSetFragment extends ToolbarFragment{
    @BindView(R.id.newMsgNoteSwitch)
    SwitchCompat newMsgNoteSwitch;

    @BindView(R.id.soundSwitch)
    SwitchCompat soundSwitch;

    @BindView(R.id.vibrationSwitch)
    SwitchCompat vibrationSwitch;

    public static NewMsgNoteSetFragment newInstance() {
        return new NewMsgNoteSetFragment();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        newMsgNoteSwitch.setChecked(!UserConfigs.isGlobalNotify());
        // The click passes the negation of the stored flag rather than the switch's checked state;
        // the event handler below then redraws the switch from UserConfigs.
        newMsgNoteSwitch.setOnClickListener(v -> NotifySwitchUtils.setNotifySwitch(!UserConfigs.isGlobalNotify()));
        NotifySwitchUtils.syncNotifySwitchFromServer();
        soundSwitch.setChecked(KeyValuePair.getPreferBoolean("msgSoundSwitch", true));
        // A click listener runs after the switch has toggled, so isChecked is already the new
        // value.
        soundSwitch.setOnClickListener(v -> KeyValuePair.setPreferValue("msgSoundSwitch", soundSwitch.isChecked()));
        vibrationSwitch.setChecked(KeyValuePair.getPreferBoolean("msgVibrationSwitch", true));
        vibrationSwitch.setOnClickListener(v -> KeyValuePair.setPreferValue("msgVibrationSwitch", vibrationSwitch.isChecked()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySwitchChange(NotifySwitchChangeEvent event) {
        // The event can arrive after the views are unbound, when this field is null.
        if (newMsgNoteSwitch != null) {
            newMsgNoteSwitch.setChecked(!UserConfigs.isGlobalNotify());
        }
    }
}
