/*
 * Shows two shake settings as switches and keeps each one in step across ShakeSPUtils, the switch
 * and ShakeManager. onViewCreated sets each switch from ShakeSPUtils. Each tap sends the new
 * checked state first to the ShakeManager singleton and then to the matching ShakeSPUtils save
 * method. While the fragment is visible it tells ShakeManager it is in the shake page, and it
 * clears that flag when hidden. Back handling depends on the host: inside ShakeSettingActivity it
 * finishes the activity, otherwise it pops itself off the fragment stack.
 */
package com.evrovan.xiaop_android.shake.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.shake.ShakeManager;
import com.evrovan.xiaop_android.shake.ShakeSPUtils;
import com.evrovan.xiaop_android.shake.activity.ShakeSettingActivity;

/**
 * The layout and toolbar title come from this annotation rather than from an inflate call in this
 * class.
 */
@Init(id = R.layout.fragment_shake_settring, titleResId = R.string.shake_setting)
public class ShakeSettingFragment extends ToolbarFragment {

    @BindView(R.id.anyOpenDoorSwitch)
    SwitchCompat anyOpenDoorSwitch;
    @BindView(R.id.audioSwitch)
    SwitchCompat audioSwitch;

    /**
     * Takes no arguments, because both switch values are read from ShakeSPUtils when the view is
     * created.
     */
    public static ShakeSettingFragment newInstance() {
        ShakeSettingFragment frag = new ShakeSettingFragment();
        return frag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off when the host is ShakeSettingActivity, which matches
        // onBackPressedSupport finishing that activity instead of popping the fragment.
        isSupportSwipBack = !(_mActivity instanceof ShakeSettingActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setting the initial state here does not fire the click listeners below, so opening the
        // page never writes a value back.
        anyOpenDoorSwitch.setChecked(ShakeSPUtils.isShakeAnyWhere());
        // A click listener fires only on user taps, and by then the switch has already toggled, so
        // isChecked() returns the new value.
        anyOpenDoorSwitch.setOnClickListener(v -> {
            //任意开门
            ShakeManager.getInstance().setShakeAnyWhere(anyOpenDoorSwitch.isChecked());
            ShakeSPUtils.saveShakeAnyWhere(anyOpenDoorSwitch.isChecked());
        });

        audioSwitch.setChecked(ShakeSPUtils.isShakeWithSound());
        // Same pattern as the first switch: the runtime manager is updated, then the value is
        // saved, both from the post-tap state.
        audioSwitch.setOnClickListener(v -> {
            //声音提示
            ShakeManager.getInstance().setShakeWithSound(audioSwitch.isChecked());
            ShakeSPUtils.saveShakeWithSound(audioSwitch.isChecked());
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Paired with onSupportInvisible, so the flag is true only while this page is on screen.
        ShakeManager.getInstance().setInShakePage(true);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        ShakeManager.getInstance().setInShakePage(false);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (_mActivity instanceof ShakeSettingActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
        // Returning true marks the back press as handled in both branches.
        return true;
    }
}
