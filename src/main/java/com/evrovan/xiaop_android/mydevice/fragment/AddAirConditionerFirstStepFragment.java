/*
 * First step of adding an air-conditioning device: a panel image blinks between red and white, and
 * the user must tick a confirmation checkbox before the next button opens
 * StartAirConditionWifiConfigFragment with the same mac. The blink runs on a java.util.Timer
 * started in onViewCreated and cancelled in onDestroyView. Each tick moves to the UI thread and
 * flips the image, using the view's tag as the current state.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

import java.util.Timer;
import java.util.TimerTask;

@Init(id = R.layout.fragment_airconditioner_add)
public class AddAirConditionerFirstStepFragment extends ToolbarFragment {

	/**
	 * A new task and timer are created each time the view is created and are cancelled when it is
	 * destroyed.
	 */
	BlinkTimerTask blinkTimerTask;
	Timer blinkTimer;

	@BindView(R.id.desImage)
	ImageView desImage;
	@BindView(R.id.checkboxIndicator)
	AppCompatCheckBox checkboxIndicator;
	@BindView(R.id.nextBtn)
	TextView nextBtn;
	String mac;

	public static AddAirConditionerFirstStepFragment newInstance(String mac) {
		AddAirConditionerFirstStepFragment fragment = new AddAirConditionerFirstStepFragment();
		Bundle args = new Bundle();
		args.putString("mac", mac);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mac = getArguments().getString("mac");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		blink();
		// Keeps the next button's enabled state and background in step with the checkbox, whatever
		// changed the check.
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
		blinkTimerTask = new BlinkTimerTask();
		blinkTimer = new Timer();
		// The first tick comes after 100 ms, then one every 700 ms, so each colour shows for 700
		// ms and a full red-white cycle takes 1.4 s.
		blinkTimer.schedule(blinkTimerTask, 100, 700);
	}

	class BlinkTimerTask extends TimerTask {

		@Override
		public void run() {
			// The timer's own thread may not touch views, so the flip is posted to the UI thread.
			getActivity().runOnUiThread(() -> {
				try {
					// The tag starts null, so the first tick shows red. setTag(false) stores the
					// shared Boolean.FALSE through autoboxing, which is why the reference
					// comparison matches.
					if (desImage.getTag() == null || desImage.getTag() == Boolean.FALSE) {
						desImage.setImageResource(R.drawable.air_conditioner_controlpanel_red);
						desImage.setTag(true);
					} else {
						desImage.setImageResource(R.drawable.air_conditioner_controlpanel_white);
						desImage.setTag(false);
					}
				} catch (Exception e) {
					// A failed tick is only logged, and the timer keeps running.
					Log.e("error", e.getMessage());
				}
			});

		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling both stops further ticks once the bound views are released.
		blinkTimerTask.cancel();
		blinkTimer.cancel();
	}

	@OnClick(R.id.checkBoxLayout)
	public void checkBoxLayoutOnClicked(View v) {
		// Toggling the checkbox also fires the change listener set in onViewCreated, so the lines
		// after it repeat the same update.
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
		// Passes the mac on to the Wi-Fi configuration step.
		startFragment(StartAirConditionWifiConfigFragment.newInstance(mac));
	}
}
