/*
 * Lets the user pick a device type to add. The fresh-air button opens the first fresh-air setup
 * step. The air-conditioning button starts a QR scan, and the result comes back as a
 * ScanResultEvent on the main thread. The scan launch and the result handler are linked only by
 * the request code 9997, so both must change together. Back and swipe-back behave differently when
 * the host activity is SmartDeviceAddActivity.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.OnClick;

import com.evrovan.eid.qrcode.model.QRCodeConfig;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceAddActivity;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.qrcode.event.ScanResultEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_adddevice_list, eventBusType = Init.EventType.WHOLE)
public class AddDeviceListFragment extends ToolbarFragment {

    public static AddDeviceListFragment newInstance() {
        AddDeviceListFragment fragment = new AddDeviceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is off when hosted in SmartDeviceAddActivity, which matches
        // onBackPressedSupport closing that activity instead of popping the fragment.
        isSupportSwipBack = !(_mActivity instanceof SmartDeviceAddActivity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "请选择设备类型", true);
    }

    @Override
    public boolean onBackPressedSupport() {
        if (_mActivity instanceof SmartDeviceAddActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
        // Returning true marks the back press as handled in both branches, so no further back
        // handling runs.
        return true;
    }

    @OnClick(R.id.freshairBtn)
    public void freshairBtnOnClicked(View v) {
        startFragment(AddFreshAirFirstStepFragment.newInstance());
    }

    @OnClick(R.id.airconditioningBtn)
    public void airconditioningBtnOnClicked(View v) {
        QRCodeConfig qrCodeConfig = new QRCodeConfig.Builder().defaultBuild()
                .setCodeFormat(1)
                .setTips("请在设备上查找二维码并放在取景框内")
                .build();
        // Request code 9997 must match the check in onScanResultReturned, or the scan result is
        // ignored.
        QRCodeHelper.startScan(_mActivity, qrCodeConfig, 9997);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResultReturned(ScanResultEvent scanResultEvent) {
        // Events carrying any other request code fall through with no action.
        if (scanResultEvent.getRequestCode() == 9997) {
            String result = scanResultEvent.getContents();
            // Only a 16-character code starting with "SG", such as "SG" followed by 14 more
            // characters, goes on to the air-conditioner step; any other content shows an error
            // toast.
            if (result.startsWith("SG") && result.length() == 16) {
                startFragment(AddAirConditionerFirstStepFragment.newInstance(result));
            } else {
                ToastUtils.toast("您扫描的设备二维码不正确");
            }
        }
    }
}
