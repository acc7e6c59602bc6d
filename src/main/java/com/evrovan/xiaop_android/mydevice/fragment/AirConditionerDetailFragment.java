/*
 * Shows one smart device's details and lets the user rename it, change its location or remark,
 * share it with contacts, or unbind it. The device arrives as JSON in the arguments and is parsed
 * in onCreate; onViewCreated then fills four text views through updateAttr. Each edit or share
 * opens a child fragment with startForResult, and its answer returns to onResultCallBack under the
 * request code. Server calls run through XiaopServiceWrapper, and local state changes only when a
 * call completes. Changes and removals are posted on EventBus, and matching change events refresh
 * this screen through onSmartDeviceInfoChange.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceDetailActivity;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceRemoveEvent;
import com.evrovan.xiaop_android.mydevice.model.AirConditionerInfo;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_air_conditioner_detail, titleResId = R.string.device_detail, eventBusType = Init.EventType.WHOLE)
public class AirConditionerDetailFragment extends ToolbarFragment implements BaseFragment.IFragmentResultCallBack {
    /**
     * Device shown and edited here: it is set in onCreate, mutated in place after a successful
     * save, and swapped for the event's instance by onSmartDeviceInfoChange.
     */
    public SmartDevice smartDevice;
    /**
     * Parsed in onCreate from the device's deviceInfo JSON string; a failure here lands in the
     * same catch as a bad argument.
     */
    AirConditionerInfo airConditionerInfo;

    @BindView(R.id.nameValueView)
    TextView nameValueView;

    @BindView(R.id.snValueView)
    TextView snValueView;

    @BindView(R.id.descValueView)
    TextView descValueView;

    @BindView(R.id.locationValueView)
    TextView locationValueView;

    /**
     * The device travels as a Gson JSON string under the key "smartDevice", which onCreate parses
     * back, so the fragment works on its own copy rather than the caller's object.
     */
    public static AirConditionerDetailFragment newInstance(SmartDevice smartDevice) {
        AirConditionerDetailFragment contactDetailFragment = new AirConditionerDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("smartDevice", new Gson().toJson(smartDevice));
        contactDetailFragment.setArguments(bundle);
        return contactDetailFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isSupportSwipBack is false when the host is a SmartDeviceDetailActivity and true for any
        // other host.
        isSupportSwipBack = !(_mActivity instanceof SmartDeviceDetailActivity);
        // Either parse can throw, for example on missing arguments or bad JSON; the fragment then
        // backs out and shows a load error.
        try {
            smartDevice = new Gson().fromJson(getArguments().getString("smartDevice"), SmartDevice.class);
            airConditionerInfo = new Gson().fromJson(smartDevice.getDeviceInfo(),AirConditionerInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            _mActivity.onBackPressed();
            showMessage("设备信息加载错误");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The text views are filled here rather than in onCreate because they exist only once the
        // view has been created.
        updateAttr();
    }

    /**
     * Copies SN, name, location and remark from smartDevice into their views; runs on view
     * creation and on each matching change event.
     */
    private void updateAttr() {
        snValueView.setText(smartDevice.getSn());
        nameValueView.setText(smartDevice.getName());
        locationValueView.setText(smartDevice.getLocation());
        descValueView.setText(smartDevice.getDeviceRemark());
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Inside SmartDeviceDetailActivity this fragment is the whole screen, so the activity is
        // finished; otherwise only this fragment is popped. Returning true marks the press as
        // handled.
        if (_mActivity instanceof SmartDeviceDetailActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
        // 65281: share contacts selected; 65282/65283/65284: name, location, remark edited
        if (requestCode == 65281 && resultCode == RESULT_OK) {
            ArrayList<ContactData> ids = (ArrayList<ContactData>) data.getSerializable("select_result");
            // A missing or empty selection stops here, which also keeps deleteCharAt below from
            // running on an empty id builder.
            int size = ids == null ? 0 : ids.size();
            if (size == 0) return;
            StringBuilder nickNames = new StringBuilder("分享给 ");
            StringBuilder sb = new StringBuilder();
            // For contacts (1, A) and (2, B) the loop builds "1,2," and "分享给 A、B、", and the two
            // deleteCharAt calls trim the trailing separators.
            for (ContactData id : ids) {
                sb.append(id.getId()).append(",");
                nickNames.append(id.getName()).append('、');
            }
            sb.deleteCharAt(sb.length() - 1);
            nickNames.deleteCharAt(nickNames.length() - 1);
            // Nothing is sent until the user confirms; the comma-joined ids go to shareDevice with
            // the device SN, and loading is hidden on both error and completion.
            new ConfirmDialog.Builder(getContext()).description(nickNames.toString()).confirmText("分享").confirmListener(v -> {
                showLoading();
                XiaopServiceWrapper.getDefault().shareDevice(smartDevice.getSn(), sb.toString(), "share").compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(aVoid -> {
                }, throwable -> {
                    hideLoading();
                    showMessage("分享失败");
                    throwable.printStackTrace();
                }, () -> {
                    hideLoading();
                    showMessage("分享成功");
                });
            }).create().show();
        } else if (requestCode == 65282
                || requestCode == 65283 || requestCode == 65284) {
            if (resultCode == RESULT_OK) {
                final String newAttr = data.getString("deviceAttr");
                // An empty or missing value leaves the device untouched and sends no request.
                if (!TextUtils.isEmpty(newAttr)) {
                    // The save call takes all three attributes, so the two not being edited keep
                    // their current values; for example, code 65283 with "Kitchen" sends the old
                    // name, "Kitchen" and the old remark.
                    String alias = smartDevice.getName();
                    String location = smartDevice.getLocation();
                    String remark = smartDevice.getDeviceRemark();
                    if (requestCode == 65282) alias = newAttr;
                    else if (requestCode == 65283) location = newAttr;
                    else if (requestCode == 65284) remark = newAttr;
                    XiaopServiceWrapper.getDefault().saveDeviceConfig(smartDevice.getSn(), smartDevice.getMac(), alias, location, remark)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aVoid -> {
                            }, throwable -> {
                                showMessage("修改失败");
                                throwable.printStackTrace();
                            }, () -> {
                                hideLoading();
                                if (requestCode == 65282)
                                    smartDevice.setName(newAttr);
                                else if (requestCode == 65283)
                                    smartDevice.setLocation(newAttr);
                                else if (requestCode == 65284)
                                    smartDevice.setDeviceRemark(newAttr);
                                SmartDevice.addOrUpdateSmartDevice(smartDevice);
                                EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(smartDevice));
                            });
                }
            }
        }
    }

    @OnClick(R.id.nameLayout)
    public void onNameLayoutClick() {
        // Opens the editor with the current name; its result returns to onResultCallBack under
        // 65282, and the new text is read from "deviceAttr".
        ModifyDeviceAttrFragment fragment = ModifyDeviceAttrFragment.newInstance("修改名称", smartDevice.getName(), "请输入名称", 30);
        startForResult(fragment, 65282, this);
    }

    @OnClick(R.id.locationLayout)
    public void onLocationLayoutClick() {
        // Same flow as the name editor, for the location under 65283.
        ModifyDeviceAttrFragment fragment = ModifyDeviceAttrFragment.newInstance("修改位置", smartDevice.getLocation(), "请输入位置", 100);
        startForResult(fragment, 65283, this);
    }

    @OnClick(R.id.descLayout)
    public void onMarkLayoutClick() {
        // Same flow as the name editor, for the remark under 65284.
        ModifyDeviceAttrFragment fragment = ModifyDeviceAttrFragment.newInstance("修改备注", smartDevice.getDeviceRemark(), "请输入备注", 100);
        startForResult(fragment, 65284, this);
    }

    @OnClick(R.id.shareDeviceBtn)
    public void onShareDeviceBtnClick() {
        // The picker's result returns under 65281, with a list of ContactData under
        // "select_result".
        startForResult(LocalContactSelectFragment.newInstance(null, true, "授权给"), 65281, this);
    }

    @OnClick(R.id.removeDeviceBtn)
    public void onRemoveDeviceBtnClick() {
        // After confirmation the device is unbound on the server; only on completion is the local
        // record deleted, a SmartDeviceRemoveEvent posted and the screen left through
        // onBackPressed.
        new ConfirmDialog.Builder(getContext()).description("解除绑定后,该设备将从我的设备中移除").confirmText("解除设备").confirmColor(Color.RED).confirmListener(v -> {
            showLoading();
            XiaopServiceWrapper.getDefault().removeDevice(smartDevice.getSn(), "unbind").compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                    }, throwable -> {
                        hideLoading();
                        showMessage("移除失败");
                        throwable.printStackTrace();
                    }, () -> {
                        hideLoading();
                        SmartDevice.removeSmartDeviceByID(smartDevice);
                        EventBus.getDefault().post(new SmartDeviceRemoveEvent(smartDevice));
                        _mActivity.onBackPressed();
                    });
        }).create().show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceInfoChange(SmartDeviceInfoChangeEvent event) {
        // Events are matched by MAC rather than by object identity, because the posted device can
        // be another instance; a null device or another device's event is ignored.
        if (event.smartDevice != null && event.smartDevice.isMacEquals(smartDevice)) {
            smartDevice = event.smartDevice;
            updateAttr();
        }
    }
}
