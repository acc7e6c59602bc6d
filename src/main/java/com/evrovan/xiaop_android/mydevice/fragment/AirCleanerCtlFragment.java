/*
 * Control screen for one air cleaner. The SmartDevice arrives as JSON in the arguments, is parsed
 * in onCreate and validated by checkParams, which also parses its deviceInfo into airCleanerInfo.
 * The title, the centre ComposeLeinidsView, the filter and air-volume notes and the six speed
 * labels are redrawn from those two fields. A redraw happens each time the fragment becomes
 * visible, and when a SmartDeviceInfoChangeEvent for the same MAC arrives while it is visible. A
 * speed label tap, or a tap on the centre view while on, updates the device and saves it with
 * SmartDevice.addOrUpdateSmartDevice. It then sends a message through XMT_SYS_MY_DEVICE and posts
 * a SmartDeviceInfoChangeEvent of the kind onSmartDeviceInfoChange handles.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.model.AirCleanerInfo;
import com.evrovan.xiaop_android.mydevice.widget.ComposeLeinidsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 空气净化器操作界面
 * to: 空气净化器详细界面
 */
@Init(id = R.layout.fragment_air_cleaner_control,
        eventBusType = Init.EventType.WHOLE,
        menuResId = R.menu.menu_more,
        showStyle = Init.ShowStyle.TRANSPARENT)
public class AirCleanerCtlFragment extends ToolbarFragment {

    @BindView(R.id.ledisView)
    ComposeLeinidsView ledisView;

    @BindView(R.id.noteLayout)
    RelativeLayout noteLayout;

    @BindView(R.id.filterPercentNameTxt)
    TextView filterPercentNameTxt;

    @BindView(R.id.windyNameTxt)
    TextView windyNameTxt;

    @BindView(R.id.filterPercentValueTxt)
    TextView filterPercentValueTxt;

    @BindView(R.id.windyValueTxt)
    TextView windyValueTxt;

    @BindView(R.id.speedLayout)
    LinearLayout speedLayout;

    @BindView(R.id.midSplitLine)
    View midSplitLine;

    @BindViews({R.id.speed1Txt, R.id.speed2Txt, R.id.speed3Txt, R.id.speed4Txt, R.id.speed5Txt, R.id.speed6Txt})
    TextView[] speedTxts;

    /**
     * The device being controlled; onSmartDeviceInfoChange replaces it with the event's instance
     * when the MAC matches.
     */
    public SmartDevice smartDevice;
    /**
     * Parsed from smartDevice's deviceInfo. Its speed is read as 1 to 6; any other value gives no
     * highlighted label and an air volume of 0.
     */
    public AirCleanerInfo airCleanerInfo;

    public static AirCleanerCtlFragment newInstance(SmartDevice smartDevice) {
        AirCleanerCtlFragment fragment = new AirCleanerCtlFragment();
        Bundle args = new Bundle();
        // The device travels as a JSON string in the argument Bundle, and onCreate parses it back
        // with Gson.
        args.putString("smartDevice", new Gson().toJson(smartDevice));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smartDevice = (new Gson()).fromJson(getArguments().getString("smartDevice"), SmartDevice.class);
        String illegalMsg = checkParams();
        // TextUtils.isEmpty treats null as empty, so a null message means every check passed.
        if (!TextUtils.isEmpty(illegalMsg)) {
            showMessage(illegalMsg);
            //参数非法，创建空对象防止空指针
            airCleanerInfo = new AirCleanerInfo();
            _mActivity.onBackPressed();
        }
    }

    /**
     * Checks run in order and stop at the first failure: a missing device, then a device that is
     * not an air cleaner, then empty deviceInfo, then deviceInfo for which
     * AirCleanerInfo.getAirCleanerInfo returns null. On success airCleanerInfo is set as a side
     * effect and null is returned.
     */
    private String checkParams() {
        String illegalMsg = null;
        if (smartDevice == null) {
            illegalMsg = "设备为空";
        } else if (!smartDevice.isAirCleaner()) {
            illegalMsg = "非空气净化器设备";
        } else {
            String deviceInfoStr = smartDevice.getDeviceInfo();
            if (TextUtils.isEmpty(deviceInfoStr)) {
                illegalMsg = "设备信息为空";
            } else {
                airCleanerInfo = AirCleanerInfo.getAirCleanerInfo(deviceInfoStr, null);
                if (airCleanerInfo == null) {
                    illegalMsg = "设备信息格式非法";
                }
            }
        }
        return illegalMsg;
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // The toolbar sits over a full-screen layout with a transparent navigation bar, which is
        // why onViewCreated lifts speedLayout by the navigation bar height.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(mToolbar).fullScreen(true).transparentNavigationBar();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) speedLayout.getLayoutParams();
        // For example, if 40 dp converts to 120 px and the navigation bar is 48 px high, the
        // bottom margin becomes 168 px, keeping the speed row above the bar.
        rl.bottomMargin = ViewUtils.dpToPxInt(40) + ImmersionBar.getNavigationBarHeight(_mActivity);
        speedLayout.setLayoutParams(rl);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle();
    }

    private void setTitle() {
        setTitle(0, smartDevice.getName(), true);
    }

    /**
     * Redraws everything on each return to this screen. This also picks up changes received while
     * hidden, since onSmartDeviceInfoChange redraws only when visible.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        setTitle();
        setLedisView();
        setNoteView();
        setSpeedView();
    }

    private void setLedisView() {
        if (ledisView != null) {
            ledisView.show();
            // While on, the centre view shows "OFF" and the current speed and acts as the
            // power-off button. While off, it shows a start prompt and speed 0 and has no click
            // listener, so starting happens only through the speed labels.
            if (smartDevice.isOpen()) {
                TextView textView = ledisView.getTextView();
                SpannableString sb = new SpannableString("OFF");
                TypefaceSpan robotoFontSpan = new TypefaceSpan("sans-serif-thin");
                sb.setSpan(robotoFontSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sb);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                textView.setTextColor(Color.WHITE);
                ledisView.setSpeed(airCleanerInfo.speed);
                ledisView.setOnClickListener((v) -> {
                    // Turning off changes only the open flag; the speed stored in deviceInfo is
                    // kept.
                    smartDevice.setOpen(false);
                    SmartDevice.addOrUpdateSmartDevice(smartDevice);
                    XMT_SYS_MY_DEVICE.sendDeviceOpenMsg(GlobalVars.uid(), smartDevice.getMac(), false);
                    // Posting the event lets subscribers such as onSmartDeviceInfoChange redraw
                    // this screen in the off state.
                    EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(smartDevice));
                });
            } else {
                TextView textView = ledisView.getTextView();
                SpannableString sb = new SpannableString("Touch numbers\n to start");
                TypefaceSpan robotoFontSpan = new TypefaceSpan("sans-serif-thin");
                sb.setSpan(robotoFontSpan, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(sb);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                ledisView.setSpeed(0);
                ledisView.setOnClickListener(null);
            }
        }
    }

    private void setNoteView() {
        if (noteLayout != null) {
            // The notes show only while the device is on; otherwise the whole layout is GONE and
            // takes no space.
            if (smartDevice.isOpen()) {
                noteLayout.setVisibility(View.VISIBLE);
                //Filter
                filterPercentNameTxt.setText("FILTER");
                filterPercentValueTxt.setText(getFilterPercent() + "%");
                //windy num
                windyNameTxt.setText("AIR VOLUME");
                windyValueTxt.setText(getWindyNum() + "m³/S");
            } else {
                noteLayout.setVisibility(View.GONE);
            }
        }
    }

    private int getFilterPercent() {
        // The filter value is the lowest of the three filter percentages, truncated toward zero by
        // the int cast. For example, hyperPercent 80.5, preMaxPercent 60.9 and v5CellPercent 70
        // give 60.
        double minPer = Math.min(airCleanerInfo.hyperPercent, airCleanerInfo.preMaxPercent);
        int result = (int) Math.min(minPer, airCleanerInfo.v5CellPercent);
        return result;
    }

    private int getWindyNum() {
        // Each speed maps to a fixed air volume: 1 gives 50, 2 gives 100, 3 gives 170, 4 gives
        // 240, 5 gives 310 and 6 gives 440. Any other value, including 0, gives 0; speed 3, for
        // example, is shown as "170m³/S".
        return airCleanerInfo.speed == 1 ? 50 :
                (airCleanerInfo.speed == 2 ? 100 :
                        (airCleanerInfo.speed == 3 ? 170 :
                                (airCleanerInfo.speed == 4 ? 240 :
                                        (airCleanerInfo.speed == 5 ? 310 :
                                                (airCleanerInfo.speed == 6 ? 440 : 0)))));
    }

    private void setSpeedView() {
        if (speedLayout != null) {
            // Every label is first reset to the unselected look, so a label highlighted earlier
            // does not stay highlighted.
            for (TextView speedView : speedTxts) {
                speedView.setTextColor(Color.parseColor("#FF93989D"));
                speedView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                speedView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                speedView.setCompoundDrawablePadding(0);
                speedView.setPadding(0, ViewUtils.dpToPxInt(5), 0, 0);
            }
            // focusSpeedIndex stays -1 while the device is off, and speeds 1 to 6 map to indexes 0
            // to 5. The range check then skips the highlight for an off device or a speed such as
            // 0 or 7.
            int focusSpeedIndex = -1;
            if (smartDevice.isOpen()) {
                focusSpeedIndex = airCleanerInfo.speed - 1;
            }
            if (focusSpeedIndex >= 0 && focusSpeedIndex < speedTxts.length) {
                speedTxts[focusSpeedIndex].setTextColor(Color.parseColor("#FFFFFFFF"));
                speedTxts[focusSpeedIndex].setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // The selected label gets a drawable below its text. It also loses the 5 dp top
                // padding the unselected labels keep.
                speedTxts[focusSpeedIndex].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.air_cleaner_speed_focus);
                speedTxts[focusSpeedIndex].setCompoundDrawablePadding(ViewUtils.dpToPxInt(6));
                speedTxts[focusSpeedIndex].setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The centre view is paused here, hidden on back press and released through destory in
        // onDestroy.
        if (ledisView != null)
            ledisView.pause();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (ledisView != null)
            ledisView.hide();
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ledisView != null)
            ledisView.destory();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The item is not checked, so any item in the menu opens the device detail page.
        MyDeviceUtils.enterDeviceDetailPage(smartDevice);
        return true;
    }

    // speed1Txt is clicked.
    @OnClick(R.id.speed1Txt)
    public void onSpeed1TxtClick() {
        modifySpeed(1);
    }

    /**
     * If the device is off, it is switched on and an open message is sent first, so one speed tap
     * both starts the device and sets its speed. The new speed is written into airCleanerInfo and
     * serialised back into deviceInfo before saving, so the stored JSON matches the speed message.
     * The redraw is left to the posted event.
     */
    private void modifySpeed(int speed) {
        if (!smartDevice.isOpen()) {
            smartDevice.setOpen(true);
            XMT_SYS_MY_DEVICE.sendDeviceOpenMsg(GlobalVars.uid(), smartDevice.getMac(), true);
        }
        airCleanerInfo.speed = speed;
        smartDevice.setDeviceInfo(new Gson().toJson(airCleanerInfo));
        SmartDevice.addOrUpdateSmartDevice(smartDevice);
        XMT_SYS_MY_DEVICE.sendDeviceSpeedMsg(GlobalVars.uid(), smartDevice.getMac(), speed);
        EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(smartDevice));
    }

    // speed2Txt is clicked.
    @OnClick(R.id.speed2Txt)
    public void onSpeed2TxtClick() {
        modifySpeed(2);
    }

    // speed3Txt is clicked.
    @OnClick(R.id.speed3Txt)
    public void onSpeed3TxtClick() {
        modifySpeed(3);
    }

    // speed4Txt is clicked.
    @OnClick(R.id.speed4Txt)
    public void onSpeed4TxtClick() {
        modifySpeed(4);
    }

    // speed5Txt is clicked.
    @OnClick(R.id.speed5Txt)
    public void onSpeed5TxtClick() {
        modifySpeed(5);
    }

    // speed6Txt is clicked.
    @OnClick(R.id.speed6Txt)
    public void onSpeed6TxtClick() {
        modifySpeed(6);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceInfoChange(SmartDeviceInfoChangeEvent smartDeviceInfoChangeEvent) {
        // Events with no device, or for a device with a different MAC, are ignored.
        if (smartDeviceInfoChangeEvent.smartDevice != null && smartDeviceInfoChangeEvent.smartDevice.isMacEquals(smartDevice)) {
            smartDevice = smartDeviceInfoChangeEvent.smartDevice;
            // The current airCleanerInfo is passed as the second argument here, whereas
            // checkParams passes null.
            airCleanerInfo = AirCleanerInfo.getAirCleanerInfo(smartDevice.getDeviceInfo(), airCleanerInfo);
            // While hidden, the redraw is skipped; onSupportVisible later redraws from the updated
            // fields.
            if (isSupportVisible()) {
                setTitle();
                setLedisView();
                setNoteView();
                setSpeedView();
            }
        }
    }
}
