/*
 * Shows how long each of an air cleaner's three filter stages has left and lets the user reset
 * one. onCreate decodes the device from the JSON arguments, and checkParams validates it and
 * parses its device info into airCleanerInfo. On failure, the fragment shows the reason and pops
 * itself. initTimeView renders the hyperTime, v5CellTime and preMaxTime hour values as a coarse
 * duration, and a matching SmartDeviceInfoChangeEvent reparses the info and redraws. Reset buttons
 * send a filter-reset message for stage 1, 2 or 3 after confirmation.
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
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.model.AirCleanerInfo;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(
    id = R.layout.fragment_air_cleaner_filter_detail,
    titleResId = R.string.filter_detail,
    eventBusType = Init.EventType.WHOLE
)
public class AirCleanerFilterDetailFragment extends ToolbarFragment {

  @BindView(R.id.topTimeValueTxt)
  TextView topTimeValueTxt;

  @BindView(R.id.midTimeValueTxt)
  TextView midTimeValueTxt;

  @BindView(R.id.bottomTimeValueTxt)
  TextView bottomTimeValueTxt;

  public SmartDevice smartDevice;

  /**
   * checkParams sets this on success and onCreate substitutes a default instance on failure, so it
   * is non-null once onCreate has finished.
   */
  public AirCleanerInfo airCleanerInfo;

  public static AirCleanerFilterDetailFragment newInstance(SmartDevice smartDevice) {
    AirCleanerFilterDetailFragment fragment = new AirCleanerFilterDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString("smartDevice", new Gson().toJson(smartDevice));
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    smartDevice = new Gson().fromJson(bundle.getString("smartDevice"), SmartDevice.class);
    String illegalMsg = checkParams();
    if (!TextUtils.isEmpty(illegalMsg)) {
      showMessage(illegalMsg);
      // A default object is put in place so initTimeView has something to read if the view is
      // still created before the pop takes effect.
      airCleanerInfo = new AirCleanerInfo();
      pop();
    }
  }

  /**
   * Returns null when the device is usable and a message otherwise. Checks run in order: null
   * device, wrong type, empty info, unparseable info; the first failure wins. On success, parsing
   * here also fills airCleanerInfo as a side effect.
   */
  private String checkParams() {
    String illegalMsg = null;
    if (smartDevice == null) {
      illegalMsg = "设备为空";
    } else if (!smartDevice.isAirCleaner()) {
      illegalMsg = "非空气净化器设备";
    } else {
      String deviceInfo = smartDevice.getDeviceInfo();
      if (TextUtils.isEmpty(deviceInfo)) {
        illegalMsg = "设备信息为空";
      } else {
        // Passes null as the second argument, unlike the refresh in onSmartDeviceInfoChange, which
        // passes the current info. A null result marks the info as malformed.
        airCleanerInfo = AirCleanerInfo.getAirCleanerInfo(deviceInfo, null);
        if (airCleanerInfo == null) {
          illegalMsg = "设备信息格式非法";
        }
      }
    }
    return illegalMsg;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initTimeView();
  }

  private void initTimeView() {
    setTimeViewValue(topTimeValueTxt, airCleanerInfo.hyperTime);
    setTimeViewValue(midTimeValueTxt, airCleanerInfo.v5CellTime);
    setTimeViewValue(bottomTimeValueTxt, airCleanerInfo.preMaxTime);
  }

  /**
   * Hours are truncated, then converted with 24-hour days, 30-day months and 12-month years, and
   * the largest nonzero unit is shown. For example, 800.5 gives 800 hours, 33 days and 1 month, so
   * 大于1月; 100 gives 4 days, so 大于4天.
   */
  private void setTimeViewValue(TextView timeView, float hourTime) {
    int hours = (int) hourTime;
    int days = hours / 24;
    int months = days / 30;
    int years = months / 12;
    // Seven days or fewer, including zero and negative values, takes the first colour; 100 hours
    // (4 days) gets it, while 800 hours (33 days) gets the second.
    timeView.setTextColor(Color.parseColor(days <= 7 ? "#FFE9A17F" : "#FFC8C6D2"));
    if (years > 0) {
      timeView.setText("大于" + years + "年");
    } else if (months > 0) {
      timeView.setText("大于" + months + "月");
    } else if (days > 0) {
      timeView.setText("大于" + days + "天");
    } else if (hours > 0) {
      timeView.setText("大于" + hours + "小时");
    } else {
      // Below one whole hour, or negative, every unit is zero or less, so this prompt is shown.
      // For example, -5 gives 0 days because integer division truncates toward zero.
      timeView.setText("请更换滤芯");
    }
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

  @OnClick(R.id.topResetTxt)
  public void onTopResetClick() {
    resetFilter(1);
  }

  /**
   * phaseNum is 1, 2 or 3 for the top, middle and bottom stage. The message goes out only on
   * confirmation and reads the device's MAC at that time.
   */
  private void resetFilter(int phaseNum) {
    new ConfirmDialog.Builder(getContext())
        .description("重置滤芯后,时间将重新计算,确保已更换新滤芯")
        .confirmText("重置滤芯")
        .confirmColor(Color.RED)
        .confirmListener(v -> XMT_SYS_MY_DEVICE.sendDeviceFilterResetMsg(
            GlobalVars.uid(),
            smartDevice.getMac(),
            phaseNum
        )).create().show();
  }

  @OnClick(R.id.midResetTxt)
  public void onMidResetClick() {
    resetFilter(2);
  }

  @OnClick(R.id.bottomResetTxt)
  public void onBottomResetClick() {
    resetFilter(3);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSmartDeviceInfoChange(SmartDeviceInfoChangeEvent event) {
    // Events for other devices, or with no device, are ignored.
    if (event.smartDevice != null && event.smartDevice.isMacEquals(smartDevice)) {
      smartDevice = event.smartDevice;
      airCleanerInfo = AirCleanerInfo.getAirCleanerInfo(smartDevice.getDeviceInfo(), airCleanerInfo);
      initTimeView();
    }
  }
}
