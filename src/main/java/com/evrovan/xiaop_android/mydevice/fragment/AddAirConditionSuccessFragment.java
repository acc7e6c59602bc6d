/*
 * Final screen of adding an air-conditioning device: the user gives a name and, optionally, a
 * location and a remark, each typed in an EditTextFragment opened for a result, then saves. Saving
 * sends these with the mac and sn from the arguments to the server on an IO thread. On status 0 it
 * stores or updates the local SmartDevice, sends a device auth message for the current user, posts
 * a SmartDeviceAddEvent and moves to the device list. The fragment is built through newInstance so
 * that onCreate finds its arguments.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceAddEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_air_condition_wifi_success)
public class AddAirConditionSuccessFragment extends ToolbarFragment {

	@BindView(R.id.deviceNameBar)
	RelativeLayout deviceNameBar;
	@BindView(R.id.locationBar)
	RelativeLayout locationBar;
	@BindView(R.id.desBar)
	RelativeLayout desBar;
	@BindView(R.id.name)
	TextView name;
	@BindView(R.id.location)
	TextView location;
	@BindView(R.id.des)
	TextView des;
	@BindView(R.id.saveBtn)
	TextView saveBtn;
	private String mac;
	private String sn;
	/**
	 * The three texts stay null until onFragmentResult fills them, and they are sent as they are.
	 */
	private String mDeviceName;
	private String mDeviceLocation;
	private String mDeviceDes;
	/**
	 * Kept so onDestroy can cancel a pending save before its callback touches views.
	 */
	private Subscription mSaveSubscription;

	public static AddAirConditionSuccessFragment newInstance(String mac, String sn) {
		AddAirConditionSuccessFragment fragment = new AddAirConditionSuccessFragment();
		Bundle args = new Bundle();
		args.putString("mac", mac);
		args.putString("sn", sn);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments is null if the fragment was not built by newInstance, and this line would
		// then throw.
		mac = getArguments().getString("mac");
		sn = getArguments().getString("sn");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (mSaveSubscription != null) {
			mSaveSubscription.unsubscribe();
		}
		super.onDestroy();
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		setTitle(0, "选择设备wifi", true);
	}

	@Override
	public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
		super.onFragmentResult(requestCode, resultCode, data);
		// The request codes match the three bar handlers below. For example, the location bar uses
		// 9998, so its result sets mDeviceLocation and the location text. Any result other than
		// RESULT_OK leaves the fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 9999:
					mDeviceName = data.getString("text");
					name.setText(mDeviceName);
					break;
				case 9998:
					mDeviceLocation = data.getString("text");
					location.setText(mDeviceLocation);
					break;
				case 9997:
					mDeviceDes = data.getString("text");
					des.setText(mDeviceDes);
					break;
			}
		}
	}

	@OnClick(R.id.deviceNameBar)
	public void deviceNameBarClicked(View v) {
		startFragmentForResult(EditTextFragment.newInstance("名称", "请输入设备名称"),
				9999);
	}

	@OnClick(R.id.locationBar)
	public void locationBarClicked(View v) {
		startFragmentForResult(EditTextFragment.newInstance("位置", "请输入设备位置"),
				9998);
	}

	@OnClick(R.id.desBar)
	public void desBarClicked(View v) {
		startFragmentForResult(EditTextFragment.newInstance("备注", "请输入备注"),
				9997);
	}

	@OnClick(R.id.saveBtn)
	public void saveBtnClicked(View v) {
		// Only the name is required; an empty location or remark is sent as null.
		if (TextUtils.isEmpty(mDeviceName)) {
			Toast.makeText(getContext(), "请输入设备名字", Toast.LENGTH_SHORT).show();
			return;
		}
		showLoading();
		// The request runs on the IO scheduler and the result is handled on the main thread, where
		// the toast and the views can be touched.
		mSaveSubscription = XiaopServiceWrapper.getDefault().saveDeviceConfig(sn, mac, mDeviceName, mDeviceLocation, mDeviceDes)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<BaseBean>() {
					@Override
					public void call(BaseBean baseBean) {
						hideLoading();
						// Status 0 means the server accepted the config; any other status shows
						// the server's statusText.
						if (baseBean.status == 0) {
							// Reusing the record with the same MAC makes a repeated add update
							// that record instead of creating a second one. A new record gets type
							// 2 along with the mac and sn.
							SmartDevice smartDevice = SmartDevice.getSmartDeviceByMAC(mac);
							if (smartDevice == null) {
								smartDevice = new SmartDevice();
								smartDevice.setType(2);
								smartDevice.setMac(mac);
								smartDevice.setSn(sn);
							}
							smartDevice.setName(mDeviceName);
							smartDevice.setLocation(mDeviceLocation);
							smartDevice.setDeviceRemark(mDeviceDes);
							SmartDevice.addOrUpdateSmartDevice(smartDevice);
							// The auth message is addressed only to the current user's uid.
							ArrayList<String> arrayList = new ArrayList<>();
							arrayList.add(GlobalVars.uid());
							XMT_SYS_MY_DEVICE.sendDeviceAuthMsg(GlobalVars.uid(), smartDevice, arrayList);
							EventBus.getDefault().post(new SmartDeviceAddEvent(smartDevice));
							MyDeviceUtils.enterMyDeviceListPage();
						} else {
							Toast.makeText(getContext(), baseBean.statusText, Toast.LENGTH_SHORT).show();
						}
					}
				}, e -> {
					// On a network or stream error the spinner is hidden and the exception
					// reported, with no toast to the user.
					hideLoading();
					SogouPlus.onException(e);
				});
	}
}
