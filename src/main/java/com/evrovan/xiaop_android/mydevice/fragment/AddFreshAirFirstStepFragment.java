/*
 * First step of adding a fresh-air device. A red point blinks while the user confirms a checkbox,
 * and the next button leads to InputWifiInfoFragment. The next button's enabled state and
 * background follow the checkbox. A tap on checkBoxLayout and a direct tap on the checkbox both
 * end up applying that same state. The view fields are filled by
 * AddFreshAirFirstStepFragment_ViewBinding.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

/**
 * to fragment InputWifiInfoFragment
 */
@Init(id = R.layout.fragment_freshair_add)
public class AddFreshAirFirstStepFragment extends ToolbarFragment {

    @BindView(R.id.freshair_redpoint)
    ImageView freshair_redpoint;

    @BindView(R.id.checkboxIndicator)
    AppCompatCheckBox checkboxIndicator;

    @BindView(R.id.nextBtn)
    TextView nextBtn;


    public static AddFreshAirFirstStepFragment newInstance() {
        return new AddFreshAirFirstStepFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        blink();
        // The listener reads isChecked from the checkbox rather than the isChecked argument; both
        // give the same value. It keeps nextBtn in sync when the checkbox itself is tapped.
        checkboxIndicator.setOnCheckedChangeListener((buttonView, isChecked) -> {
            nextBtn.setEnabled(checkboxIndicator.isChecked());
            if (checkboxIndicator.isChecked()) {
                nextBtn.setBackgroundResource(R.drawable.bg_blue_solid_round_corner);
            } else {
                nextBtn.setBackgroundResource(R.drawable.bg_dark_gray_btn);
            }
        });
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "添加设备", true);
    }


    private void blink() {
        // With 50 ms per fade, a repeat count of -1 (infinite) and REVERSE mode, the point fades
        // in and out without end. One full on-and-off cycle takes 100 ms.
        int duration = 50;
        AlphaAnimation alphaAnimation1 = new AlphaAnimation(0, 1);
        alphaAnimation1.setDuration(duration);
        alphaAnimation1.setRepeatCount(-1);
        alphaAnimation1.setRepeatMode(Animation.REVERSE);
        freshair_redpoint.setAnimation(alphaAnimation1);
        alphaAnimation1.start();
    }

    @OnClick(R.id.checkBoxLayout)
    public void checkBoxLayoutOnClicked(View v) {
        // Changing the checked state here also fires the change listener set in onViewCreated, so
        // the following lines apply the same state a second time.
        checkboxIndicator.setChecked(!checkboxIndicator.isChecked());
        nextBtn.setEnabled(checkboxIndicator.isChecked());
        if (checkboxIndicator.isChecked()) {
            nextBtn.setBackgroundResource(R.drawable.bg_blue_solid_round_corner);
        } else {
            nextBtn.setBackgroundResource(R.drawable.bg_dark_gray_btn);
        }
    }

    @OnClick(R.id.nextBtn)
    public void nextBtnClicked(View v) {
        startFragment(InputWifiInfoFragment.newInstance());
    }
}
