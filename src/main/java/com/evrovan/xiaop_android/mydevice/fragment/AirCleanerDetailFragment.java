/*
 * Shows one smart device's details and lets the user rename it, open its filter details, authorize
 * contacts to use it, or unbind it. The device arrives as JSON in the fragment arguments and is
 * decoded once in onCreate into smartDevice, which later steps read and replace. Rename and
 * authorization each open a child fragment with startForResult and finish in onResultCallBack,
 * keyed by request code. Changes go out through XMT_SYS_MY_DEVICE messages, SmartDevice storage
 * calls and EventBus events. Incoming SmartDeviceInfoChangeEvent updates for the same MAC refresh
 * the displayed name.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.LocalContactSelectFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mydevice.activity.SmartDeviceDetailActivity;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceRemoveEvent;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(
    id = R.layout.fragment_air_cleaner_detail,
    titleResId = R.string.device_detail,
    eventBusType = Init.EventType.WHOLE
)
public class AirCleanerDetailFragment extends ToolbarFragment
    implements BaseFragment.IFragmentResultCallBack {

  @BindView(R.id.nameValueView)
  TextView nameValueView;

  /**
   * The confirm-dialog lambdas read this field when confirmed, not when the dialog is built. A
   * device update that arrives while a dialog is open is therefore what gets sent.
   */
  public SmartDevice smartDevice;

  /**
   * The device travels as a JSON string in the arguments, so the fragment works on its own decoded
   * copy rather than the caller's object. That copy is rebuilt whenever onCreate runs from the
   * same arguments.
   */
  public static AirCleanerDetailFragment newInstance(SmartDevice smartDevice) {
    AirCleanerDetailFragment fragment = new AirCleanerDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString("smartDevice", new Gson().toJson(smartDevice));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Swipe-back is turned off when the host is SmartDeviceDetailActivity, matching
    // onBackPressedSupport, which finishes that activity instead of popping.
    isSupportSwipBack = !(_mActivity instanceof SmartDeviceDetailActivity);
    Bundle bundle = getArguments();
    // Requires arguments set by newInstance; a fragment built any other way has no bundle and
    // fails here.
    smartDevice = new Gson().fromJson(bundle.getString("smartDevice"), SmartDevice.class);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initNameView();
  }

  /**
   * Called on view creation, after a rename and after a matching info-change event, so it expects
   * nameValueView to be bound.
   */
  private void initNameView() {
    nameValueView.setText(smartDevice.getName());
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
    // Returning true marks the back press as handled here, whether the activity is finished or the
    // fragment is popped.
    if (_mActivity instanceof SmartDeviceDetailActivity) {
      _mActivity.finish();
    } else {
      pop();
    }
    return true;
  }

  @Override
  public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
    // 65281 and 65282 are the request codes passed to startForResult by onAuthLayoutClick and
    // onNameLayoutClick. Results that are not RESULT_OK are ignored.
    if (requestCode == 65281
        && resultCode == Activity.RESULT_OK) {
      ArrayList<ContactData> contactDataList = (ArrayList<ContactData>) data
          .getSerializable("select_result");
      // A null list counts as empty, and an empty selection opens no dialog.
      int count = contactDataList == null ? 0 : contactDataList.size();
      if (count != 0) {
        List<String> authUidList = new ArrayList<>();
        StringBuilder sbt = new StringBuilder("授权给 ");
        for (ContactData contactData : contactDataList) {
          authUidList.add(contactData.getId());
          sbt.append(contactData.getName()).append('、');
        }
        // Every name is followed by the separator, so the last one is dropped. For example, names
        // A and B give 授权给 A、B、 and then 授权给 A、B. The count check guarantees at least one
        // separator exists to remove.
        sbt.deleteCharAt(sbt.length() - 1);
        // The authorization message is sent only if the user confirms. authUidList holds the
        // chosen contact ids in selection order.
        new ConfirmDialog.Builder(getContext()).description(sbt.toString()).confirmText("授权")
            .confirmListener(v -> XMT_SYS_MY_DEVICE
                .sendDeviceAuthMsg(GlobalVars.uid(), smartDevice, authUidList)).create().show();
      }
    } else if (requestCode == 65282
        && resultCode == Activity.RESULT_OK) {
      String newName = data.getString("deviceName");
      // An empty or null name leaves the device unchanged.
      if (!TextUtils.isEmpty(newName)) {
        // The local copy and the label are updated first. The change is then sent, stored through
        // addOrUpdateSmartDevice and broadcast, so other subscribers see the new name.
        smartDevice.setName(newName);
        initNameView();
        XMT_SYS_MY_DEVICE.sendDeviceNameEditMsg(GlobalVars.uid(), smartDevice);
        SmartDevice.addOrUpdateSmartDevice(smartDevice);
        EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(smartDevice));
      }
    }
  }

  @OnClick(R.id.nameLayout)
  public void onNameLayoutClick() {
    // The current name seeds the edit screen, and the new name returns through onResultCallBack
    // under the key deviceName.
    startForResult(
        ModifyDeviceNameFragment.newInstance(smartDevice.getName()),
        65282,
        this
    );
  }

  @OnClick(R.id.filterLayout)
  public void onFilterLayoutClick() {
    startFragment(AirCleanerFilterDetailFragment.newInstance(smartDevice));
  }

  @OnClick(R.id.authLayout)
  public void onAuthLayoutClick() {
    // Picked contacts come back through onResultCallBack as a serialized list under select_result.
    startForResult(
        LocalContactSelectFragment.newInstance(null, true, "授权给"),
        65281,
        this
    );
  }

  @OnClick(R.id.removeDeviceBtn)
  public void onRemoveDeviceBtnClick() {
    new ConfirmDialog.Builder(getContext())
        .description("解除绑定后,该设备将从我的设备中移除")
        .confirmText("解除设备")
        .confirmColor(ResUtils.getColor(R.color.light_red))
        .confirmListener(v -> {
          // The device is removed locally first, then announced by message and event. The screen
          // then leaves through the activity's back handling.
          SmartDevice.removeSmartDeviceByID(smartDevice);
          XMT_SYS_MY_DEVICE.sendDeviceDelMsg(GlobalVars.uid(), smartDevice);
          EventBus.getDefault().post(new SmartDeviceRemoveEvent(smartDevice));
          _mActivity.onBackPressed();
        })
        .create().show();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSmartDeviceInfoChange(SmartDeviceInfoChangeEvent event) {
    // Matched by MAC rather than identity because the event carries a different object. On a
    // match, the fragment adopts the event's device outright.
    if (event.smartDevice != null && event.smartDevice.isMacEquals(smartDevice)) {
      smartDevice = event.smartDevice;
      initNameView();
    }
  }
}
