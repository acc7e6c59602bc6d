/*
 * Drives an air-conditioner control screen. The device arrives as JSON in the fragment arguments,
 * and its state is parsed into airConditionerInfo and into tempInfo, a local copy that every
 * control edits and that refreshRunningLayout renders. User actions (power, mode, speed, mute,
 * sleep and the temperature dial) update tempInfo first, stamp lastModifyTime and call the
 * service, and restore the earlier value if the call fails. Device updates come in as
 * SmartDeviceInfoChangeEvent and are debounced through the Handler's MSG_REFRESH_DEVICE. They are
 * copied into tempInfo only when a field differs and no open animation is running. The same
 * Handler also runs the status-line fade, the once-a-second sleep countdown and the temperature
 * text updates from the dial.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.mydevice.MyDeviceConstants;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.model.AirConditionerInfo;
import com.evrovan.xiaop_android.mydevice.widget.AngleView;
import com.evrovan.xiaop_android.mydevice.widget.ComposeLeinidsView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Layout, event-bus type, show style and toolbar menu are declared through the Init annotation;
 * every item of that menu goes to onMenuItemClick, which opens the device detail page.
 */
@Init(id = R.layout.fragment_air_controller, eventBusType = Init.EventType.WHOLE,
        showStyle = Init.ShowStyle.TRANSPARENT, menuResId = R.menu.menu_more)
public class AirConditionerFragment extends ToolbarFragment {
    /**
     * Serializes the device to JSON under the "smartDevice" argument key; onCreate parses the same
     * key back with Gson, so the two must stay in step.
     */
    public static AirConditionerFragment newInstance(SmartDevice smartDevice) {
        AirConditionerFragment fragment = new AirConditionerFragment();
        Bundle args = new Bundle();
        args.putString("smartDevice", new Gson().toJson(smartDevice));
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.close)
    LinearLayout closeButton;

    @BindView(R.id.temperatureContainer)
    RelativeLayout temperatureContainer;


    @BindView(R.id.temperatureMode)
    TextView temperatureMode;

    @BindView(R.id.temperatureTxt)
    TextView temperatureTxt;

    @BindView(R.id.angleView)
    AngleView temperatureAngleView;


    @BindView(R.id.first_controller_p)
    LinearLayout firstControllerP;

    @BindView(R.id.second_controller_p)
    LinearLayout secondControllerP;

    @BindView(R.id.ledisView)
    ComposeLeinidsView leinidsView;

    @BindView(R.id.stateDesc)
    TextView stateDesc;

    /**
     * Obtained in onCreate and used by vibrator(), which throttles it.
     */
    Vibrator vibrator;
    /**
     * 设备当前状态 为关的时候 显示stopLayout
     * 为开的时候 显示runningLayout
     */
    @BindView(R.id.stopLayout)
    RelativeLayout stopLayout;
    @BindView(R.id.runLayout)
    RelativeLayout runningLayout;
    /**
     * 用来控制面板显示位置
     */
    @BindView(R.id.controller)
    RelativeLayout controllerContainer;
    /**
     * Power state shown on screen; it is set from the device in onCreate, after a successful power
     * call, and when MSG_REFRESH_DEVICE applies a changed server state.
     */
    private boolean isOn = false;
    public SmartDevice smartDevice;
    /**
     * Latest server state parsed from the device's info JSON; it is replaced on each matching
     * SmartDeviceInfoChangeEvent and compared field by field against tempInfo before being copied
     * in.
     */
    AirConditionerInfo airConditionerInfo;
    /**
     * Local state that the controls write into first and that refreshRunningLayout renders; server
     * updates reach it only through copy() in onCreate and MSG_REFRESH_DEVICE.
     */
    private AirConditionerInfo tempInfo = new AirConditionerInfo();

    /**
     * 下面四个是第一行 以及是否可用
     */
    private static final int FIRST_INDEX_MODE = 0;
    private static final int FIRST_INDEX_SPEED = 1;
    private static final int FIRST_INDEX_MUTE = 2;
    private static final int FIRST_INDEX_SLEEP = 3;
    /**
     * Enabled flags for the four first-row buttons, indexed by the FIRST_INDEX constants;
     * initCurMode recomputes them for the current mode on each render, and the first-row click
     * handler ignores buttons whose flag is false.
     */
    private boolean[] isAble = {true, true, true, true};

    /**
     * 第二行中的模式 风速设置面板是由  第一行的可设置按钮 控制的
     */
    private int cueFirstControllerFocusIndex = 0;

    @BindView(R.id.ac_start_p)
    RelativeLayout startLayout;

    /**
     * First-row views, filled in onViewCreated in mode, speed, mute, sleep order so that the
     * FIRST_INDEX constants index them.
     */
    int firstViewLen = 4;
    View[] firstPView = new View[firstViewLen];
    ImageView[] firstImg = new ImageView[firstViewLen];
    TextView[] firstTxt = new TextView[firstViewLen];

    /**
     * Five second-row slots, enough for the five modes; the speed lists use three or four of them
     * and hide the rest.
     */
    int secondViewLen = 5;
    View[] secondPView = new View[secondViewLen];
    ImageView[] secondImg = new ImageView[secondViewLen];
    TextView[] secondTxt = new TextView[secondViewLen];


    /**
     * 保存上次的温度，用来记录刻度转动之前的温度
     */
    private double lastTemperature;

    /***
     *     控制刻度是否达到最低或者最高温度
     */
    private boolean isMaxOrMinTemState = false;
    /**
     * 记录上次修改数据的时间 可以依据与当前时间判断是否调用刷新
     */
    private long lastModifyTime = 0;

    /**
     * True while the dial is being dragged; refreshRunningLayout then leaves the temperature text
     * alone and setSleepRemainState postpones the countdown.
     */
    private boolean isTemperatureSwitch = false;
    /**
     * Handler message codes; MSG_REFRESH_TEMPERATURE carries the temperature in arg1 and a limit
     * flag in arg2.
     */
    private static final int MSG_HIDE_STATE = 1;
    private static final int MSG_REFRESH_DEVICE = 2;
    private static final int MSG_REFRESH_SLEEP_TIME = 3;
    private static final int MSG_REFRESH_TEMPERATURE = 4;

    /**
     * Pattern for devices below API 26: wait 0 ms, then vibrate 60 ms.
     */
    long pattern[] = {0, 60}; // 停止 开启
    private long lastVibrationTime = 0;

    /**
     * Limits haptic feedback to one pulse per 120 ms: calls 50 ms and 130 ms after a pulse leave
     * the first one silent and let the second vibrate. A running vibration is cancelled before the
     * next one; API 26 and newer use a 60 ms one-shot at full amplitude, older devices play the
     * pattern once.
     */
    private void vibrator() {
        if ((SystemClock.uptimeMillis() - lastVibrationTime) > 120) {
            vibrator.cancel();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //参数说明： milliseconds：震动的时长，单位是毫秒  amplitude：震动的强度，1-255,值越大震动的越强烈
                VibrationEffect vibrationEffect = VibrationEffect.createOneShot(60, 255);
                vibrator.vibrate(vibrationEffect);
            } else {
                //按pattern震动一次 不重复
                vibrator.vibrate(pattern, -1);
            }
            lastVibrationTime = SystemClock.uptimeMillis();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an attached context, and has to run before any vibrator() call.
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            // Any exception while reading the argument, parsing the JSON or copying the state pops
            // the fragment and shows a load-error message.
            smartDevice = new Gson().fromJson(getArguments().getString("smartDevice"), SmartDevice.class);
            this.airConditionerInfo = new Gson().fromJson(smartDevice.getDeviceInfo(), AirConditionerInfo.class);
            this.tempInfo.copy(airConditionerInfo);
            isOn = smartDevice.isOpen();
            // Base time for the sleep countdown; setSleepRemainState subtracts the seconds elapsed
            // since this point from remainTime.
            remainStartTime = SystemClock.uptimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
            pop();
            showMessage("设备信息加载错误");
        }
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, smartDevice.getName(), true);
    }

    /**
     * Handles the four message codes; onDestroy removes all of them from the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_HIDE_STATE) {
                // Fades the status line out; the end of the hide animation restarts the sleep
                // countdown.
                changeStateDesc("", false, true);
            } else if (msg.what == MSG_REFRESH_DEVICE) {
                // Debounce: if a local change was made 1500 ms ago, the refresh is posted again
                // 500 ms later, so server state arriving right after an edit cannot overwrite it
                // within 2 s.
                long delayTime = SystemClock.uptimeMillis() - lastModifyTime;
                Log.d("AirConditionerFragment", "delayTime=" + delayTime + ",temp" + airConditionerInfo.settingTemp);
                if (delayTime < 2000) {
                    handler.removeMessages(MSG_REFRESH_DEVICE);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE, 2000 - delayTime);
                } else {
                    /**
                     * 由于内嵌字段不方便批量赋值 这里对状态发生改变的情况做判断 如有字段变动 同时设置这里
                     */
                    boolean stateChange = !(isOn == smartDevice.isOpen()
                            && tempInfo.mode == airConditionerInfo.mode
                            && tempInfo.speed == airConditionerInfo.speed
                            && tempInfo.remainTime == airConditionerInfo.remainTime
                            && tempInfo.indoorTemp == airConditionerInfo.indoorTemp
                            && tempInfo.settingTemp == airConditionerInfo.settingTemp
                            && tempInfo.isMute == airConditionerInfo.isMute
                            && tempInfo.isSleepMode == airConditionerInfo.isSleepMode);
                    // stateChange is true when power or any of the seven compared fields differ; a
                    // field missing from that comparison is never picked up from the server here.
                    Log.d("AirConditionerFragment", "MSG_REFRESH_DEVICE isAnim=" + isAnim + ",isTemperatureSwitch" + isTemperatureSwitch + ",stateChange" + stateChange + ",settingTemp" + airConditionerInfo.settingTemp);
                    // While the open animation runs, the check is repeated every 500 ms instead of
                    // switching layouts in the middle of the animation.
                    if (isAnim) {
                        handler.removeMessages(MSG_REFRESH_DEVICE);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE, 500);
                    } else {
                        // Identical server state does nothing, so a repeated update neither
                        // re-renders nor touches the local edits.
                        if (stateChange) {
                            tempInfo.copy(airConditionerInfo);
                            isOn = smartDevice.isOpen();
                            changeOpenStat(false, isOn);
                        }
                    }
                }
            } else if (msg.what == MSG_REFRESH_SLEEP_TIME) {
                setSleepRemainState();
            } else if (msg.what == MSG_REFRESH_TEMPERATURE) {
                // arg2 is 1 when the minimum was reached, 2 for the maximum and 0 for a normal
                // step; only 1 and 2 show a status message.
                temperatureTxt.setText(msg.arg1 + "℃");
                if (msg.arg2 == 1) {
                    changeStateDesc("已达到最低温度", true, true);
                } else if (msg.arg2 == 2) {
                    changeStateDesc("已达到最高温度", true, true);
                }
            }
        }
    };
    private ObjectAnimator stateShowObjectAnimator = null;
    private ObjectAnimator stateHideObjectAnimator = null;
    /**
     * Created on the first open animation and reused afterwards.
     */
    private ValueAnimator openAnimator = null;
    private long remainStartTime = 0;

    /**
     * Switches between the stopped and running layouts. Turning on with the running layout already
     * visible just refreshes it and, on entry, replays the dial's enter animation; if the running
     * layout is hidden, isAnim is set and the open animation plays, which blocks the start and
     * stop buttons and the device refresh until it ends. Turning off swaps the layouts without
     * animation and hides the airflow view.
     */
    public void changeOpenStat(boolean isEnter, boolean isOpen) {
        if (isOpen) {
            if (runningLayout.getVisibility() == View.VISIBLE) {
                isMaxOrMinTemState = false;
                stopLayout.setVisibility(View.GONE);
                setSleepRemainState();
                refreshRunningLayout();
                if (isEnter) {
                    if (temperatureContainer.getVisibility() == View.VISIBLE) {
                        temperatureAngleView.startEnterAnim();
                    }
                }
            } else {
                isMaxOrMinTemState = false;
                isAnim = true;
                startOpenAnim();
            }
        } else {
            if (!isOpen && runningLayout.getVisibility() == View.VISIBLE) {
                stopLayout.setVisibility(View.VISIBLE);
                runningLayout.setVisibility(View.GONE);
                leinidsView.hide();
                isMaxOrMinTemState = false;
            }
        }
    }

    /**
     * Runs 0 to 1 over 500 ms: the start button shrinks and slides onto the close button's centre,
     * the close button and running layout fade in, and the temperature counts up from 0 to
     * tempInfo.settingTemp.
     */
    private void startOpenAnim() {
        if (temperatureContainer.getVisibility() == View.VISIBLE) {
            temperatureAngleView.startEnterAnim();
        }
        int[] location = new int[2];
        closeButton.getLocationOnScreen(location);

        int closeW = closeButton.getWidth();
        closeButton.getHeight();
        int closeX = location[0] + closeW / 2;
        int closeY = location[1] + closeW / 2;


        // Final scale that gives the start button the close button's width: a 48 px close button
        // over a 192 px start button gives 0.25, and at value 0.5 the scale is 1 - 0.75 * 0.5 =
        // 0.625.
        float scale = (float) closeW / (float) startLayout.getWidth();
        location = new int[2];
        startLayout.getLocationOnScreen(location);

        int startX = location[0] + startLayout.getWidth() / 2;
        int startY = location[1] + startLayout.getWidth() / 2;
        // The listeners capture scale and both centre positions from the call that builds the
        // animator, and later starts reuse those captured values.
        if (openAnimator == null) {
            openAnimator = ValueAnimator.ofFloat(0, 1);
            openAnimator.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                // Count-up text: with settingTemp 26, value 0.5 shows 13℃.
                int temperature = (int) (value * tempInfo.settingTemp);
                temperatureTxt.setText(temperature + "℃");
                closeButton.setAlpha(value);
                runningLayout.setAlpha(value);
                startLayout.setScaleX(1 - (1 - scale) * value);
                startLayout.setScaleY(1 - (1 - scale) * value);
                startLayout.setTranslationX((closeX - startX) * value);
                startLayout.setTranslationY((closeY - startY) * value);
            });
            openAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    stopLayout.setVisibility(View.GONE);
                    temperatureTxt.setText((int) tempInfo.settingTemp + "℃");
                    startLayout.setAlpha(1);
                    startLayout.setScaleX(1);
                    startLayout.setScaleY(1);
                    startLayout.setTranslationX(0);
                    startLayout.setTranslationY(0);
                    isAnim = false;
                }
            });
            openAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    runningLayout.setVisibility(View.VISIBLE);
                    setSleepRemainState();
                    refreshRunningLayout();
                }
            });
            openAnimator.setDuration(500);
        }
        openAnimator.start();
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Full screen with a transparent navigation bar; this is why onViewCreated adds the
        // navigation bar height as bottom margin to both layouts.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false)
                .titleBar(mToolbar).fullScreen(true)
                .transparentNavigationBar();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //适配全面屏底部虚拟按键
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) stopLayout.getLayoutParams();
        // Keeps the bottom controls above the navigation bar on full-screen devices.
        rl.bottomMargin = ImmersionBar.getNavigationBarHeight(_mActivity);
        stopLayout.setLayoutParams(rl);

        RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) runningLayout.getLayoutParams();
        rl1.bottomMargin = ImmersionBar.getNavigationBarHeight(_mActivity);
        runningLayout.setLayoutParams(rl1);


        // The three id arrays run in parallel and follow the FIRST_INDEX order.
        int firstP[] = {R.id.ac_mode_p, R.id.ac_speed_p, R.id.ac_mute_p, R.id.ac_sleep_p};
        int firstImgViewId[] = {R.id.ac_mode_img, R.id.ac_speed_img, R.id.ac_mute_img, R.id.ac_sleep_img};
        int firstTxtViewId[] = {R.id.ac_mode_txt, R.id.ac_speed_txt, R.id.ac_mute_txt, R.id.ac_sleep_txt};
        for (int i = 0; i < firstViewLen; i++) {
            firstPView[i] = (View) firstControllerP.findViewById(firstP[i]);
            firstImg[i] = (ImageView) firstPView[i].findViewById(firstImgViewId[i]);
            firstTxt[i] = (TextView) firstPView[i].findViewById(firstTxtViewId[i]);
            final int j = i;
            // Mode and speed only move the second-row focus and re-render. Mute and sleep flip the
            // local flag and send it, returning early because their setters already re-render.
            // Clicks on disabled buttons do nothing.
            firstPView[i].setOnClickListener((v) -> {
                if (isFirstAble(j)) {
                    switch (j) {
                        case FIRST_INDEX_MODE:
                            cueFirstControllerFocusIndex = 0;
                            break;
                        case FIRST_INDEX_SPEED:
                            cueFirstControllerFocusIndex = 1;
                            break;
                        case FIRST_INDEX_MUTE:
                            tempInfo.isMute = !tempInfo.isMute;
                            setDeviceMute(tempInfo.isMute);
                            return;
                        case FIRST_INDEX_SLEEP:
                            tempInfo.isSleepMode = !tempInfo.isSleepMode;
                            setDeviceSleep(tempInfo.isSleepMode);
                            return;
                        default:
                            break;

                    }
                    refreshRunningLayout();
                }

            });
        }

        int secondP[] = {R.id.second_controller_0_p, R.id.second_controller_1_p,
                R.id.second_controller_2_p, R.id.second_controller_3_p, R.id.second_controller_4_p
        };
        int secondImgViewId[] = {R.id.second_controller_0_img, R.id.second_controller_1_img,
                R.id.second_controller_2_img, R.id.second_controller_3_img, R.id.second_controller_4_img
        };

        int secondTxtViewId[] = {R.id.second_controller_0_txt, R.id.second_controller_1_txt, R.id.second_controller_2_txt,
                R.id.second_controller_3_txt, R.id.second_controller_4_txt
        };

        // Only the views are looked up here; refreshSecondView sets images, text and click
        // listeners on every render.
        for (int i = 0; i < secondViewLen; i++) {
            secondPView[i] = (View) secondControllerP.findViewById(secondP[i]);
            secondImg[i] = (ImageView) secondPView[i].findViewById(secondImgViewId[i]);
            secondTxt[i] = (TextView) secondPView[i].findViewById(secondTxtViewId[i]);
        }

        temperatureAngleView.setListener(new AngleView.AngleChangeListener() {
            @Override
            public void onAngleChangeStart(double startAngle, double curAngle, double totalAngle) {
                // The drag starts from the current local temperature, and lastAngle marks the
                // angle from which the next one-degree step is measured.
                lastTemperature = tempInfo.settingTemp;
                isTemperatureSwitch = true;
                lastAngle = startAngle;
            }

            @Override
            public void onAngleChangeEnd(double startAngle, double curAngle, double totalAngle) {
                // Clamps the dragged value to the mode's range (16 to 30 in mode 3, 18 to 30
                // otherwise) and sends it only if it differs from tempInfo.settingTemp;
                // setTemperature updates tempInfo only once the server accepts it.
                isMaxOrMinTemState = false;
                isTemperatureSwitch = false;
                int startT, endT;
                if (tempInfo.mode == 3) {
                    startT = 16;
                } else {
                    startT = 18;
                }
                endT = 30;
                int newValue = (int) lastTemperature;
                if (newValue >= endT) {
                    newValue = endT;
                } else if (newValue <= startT) {
                    newValue = startT;
                }
                if (tempInfo.settingTemp != newValue) {
                    setTemperature(newValue);
                }
                // The countdown was postponed during the drag; this brings it back.
                setSleepRemainState();
            }

            @Override
            public void onAngleChange(double startAngle, double curAngle, double totalAngle) {
                // Turns rotation into whole-degree steps. totalAngle is spread over the range:
                // 240° across 18 to 30 gives 20° per degree, so turning 20° past lastAngle adds
                // one and turning 20° back subtracts one. At most one step is applied per
                // callback, after which lastAngle moves to the current angle.
                int startT, endT;
                if (tempInfo.mode == 3) {
                    startT = 16;
                } else {
                    startT = 18;
                }
                endT = 30;
                double per = totalAngle / (endT - startT);
                int changeValue = 0;
                if (curAngle - lastAngle >= per) {
                    changeValue = 1;
                    lastAngle = curAngle;
                } else if (lastAngle - curAngle >= per) {
                    changeValue = -1;
                    lastAngle = curAngle;
                }
                if (changeValue >= 1 || changeValue <= -1) {
                    int newValue = (int) (lastTemperature + changeValue);
                    // Reaching a limit vibrates and shows the limit message once; further turns
                    // past it return early until the value comes back inside the range.
                    if (newValue >= endT) {
                        newValue = endT;
                        if (isMaxOrMinTemState) {
                            return;
                        }
                        vibrator();
                        isMaxOrMinTemState = true;
                        lastTemperature = newValue;
                        // Drops a pending text update so that the limit message is the one shown.
                        handler.removeMessages(MSG_REFRESH_TEMPERATURE);

                        handler.obtainMessage(MSG_REFRESH_TEMPERATURE, (int) (lastTemperature), 2).sendToTarget();
                    } else if (newValue <= startT) {
                        newValue = startT;
                        if (isMaxOrMinTemState) {
                            return;
                        }
                        vibrator();
                        lastTemperature = newValue;
                        isMaxOrMinTemState = true;

                        handler.removeMessages(MSG_REFRESH_TEMPERATURE);
                        handler.obtainMessage(MSG_REFRESH_TEMPERATURE, (int) (lastTemperature), 1).sendToTarget();
                    } else {
                        // Back inside the range, so the next limit can fire again.
                        isMaxOrMinTemState = false;
                    }
                    // A normal step vibrates and posts the new value with flag 0; after a limit
                    // case lastTemperature already equals newValue, so nothing is posted twice.
                    if (lastTemperature != newValue) {
                        vibrator();
                        lastTemperature = newValue;
                        handler.obtainMessage(MSG_REFRESH_TEMPERATURE, (int) (lastTemperature), 0).sendToTarget();
                    }
                }

            }

            @Override
            public void onAngleEnterEnd() {
                vibrator();
            }
        });
        // Screen size in dp decides whether reLayout rescales the screen: it runs below 900 dp of
        // height or when MyDeviceConstants.isCuanMob is set.
        float heightDp = ViewUtils.pxToDp(ViewUtils.getDisplayMetrics().heightPixels);
        float widthDp = ViewUtils.pxToDp(ViewUtils.getDisplayMetrics().widthPixels);

        if (heightDp < 900 || MyDeviceConstants.isCuanMob) {
            reLayout(heightDp, widthDp);
        }

    }

    /**
     * Fetches fresh device details, copies them into this fragment's device and into the stored
     * record (or stores this device if no record exists), then posts a SmartDeviceInfoChangeEvent
     * for that device; onDeviceStateChange turns such events into the debounced refresh. Errors
     * are only logged and reported.
     */
    private void getDetail() {
        XiaopServiceWrapper.getDefault()
                .getDeviceDetail(smartDevice.getSn())
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectBaseBean -> {
                    if (objectBaseBean != null) {
                        smartDevice.copy(objectBaseBean);
                        SmartDevice dataBaseDevice = SmartDevice.getSmartDeviceBySN(smartDevice.getSn());
                        if (dataBaseDevice != null) {
                            dataBaseDevice.copy(objectBaseBean);
                            // Both branches store this fragment's device object; the event carries
                            // the stored record when one exists.
                            SmartDevice.addOrUpdateSmartDevice(smartDevice);
                        } else {
                            dataBaseDevice = smartDevice;
                            SmartDevice.addOrUpdateSmartDevice(smartDevice);
                        }
                        EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(dataBaseDevice));
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                });
    }

    /**
     * Sizes and places the airflow view, the dial, the temperature block, the control panel and
     * the close button. With isCuanMob set, fixed pixel values are used and the dial and close
     * button keep their layout values. Otherwise each value is a fixed fraction of the screen
     * height in dp, converted to px: a 700 dp screen gives a dial about 508.6 dp high (0.726601 ×
     * 700).
     */
    public void reLayout(float heightDp, float widthDp) {

        int height, top;
        height = MyDeviceConstants.isCuanMob ? 975 : ViewUtils.dpToPxInt(0.4359606f * heightDp);
        top = MyDeviceConstants.isCuanMob ? 335 : ViewUtils.dpToPxInt(0.073891625f * heightDp);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leinidsView.getLayoutParams();
        layoutParams.height = height;
        layoutParams.topMargin = top;
        leinidsView.setLayoutParams(layoutParams);


        if (!MyDeviceConstants.isCuanMob) {
            float angleHeightDp = 0.726601f * heightDp;
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) temperatureAngleView.getLayoutParams();
            layoutParams1.height = ViewUtils.dpToPxInt(angleHeightDp);
            temperatureAngleView.setParams(angleHeightDp / 2.0f, 0.312f * widthDp);
            temperatureAngleView.setLayoutParams(layoutParams1);
        }
        top = MyDeviceConstants.isCuanMob ? 109 : ViewUtils.dpToPxInt(0.046798028f * heightDp);

        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) temperatureContainer.getLayoutParams();
        layoutParams1.topMargin = top;
        temperatureContainer.setLayoutParams(layoutParams1);

        top = MyDeviceConstants.isCuanMob ? 1461 : ViewUtils.dpToPxInt(0.61576355f * heightDp);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) controllerContainer.getLayoutParams();
        layoutParams2.topMargin = top;
        controllerContainer.setLayoutParams(layoutParams2);

        if (!MyDeviceConstants.isCuanMob) {
            top = ViewUtils.dpToPxInt(0.024630541f * heightDp);
            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            layoutParams3.topMargin = top;
            closeButton.setLayoutParams(layoutParams3);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        getDetail();
        isTemperatureSwitch = false;
        isAnim = false;
        isStateAnim = false;
        changeOpenStat(true, isOn);
    }

    @Override
    public boolean onBackPressedSupport() {
        // Guarded in case the view binding is not in place.
        if (leinidsView != null) {
            leinidsView.hide();
        }
        return super.onBackPressedSupport();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (leinidsView != null) {
            leinidsView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed so no delayed callback runs after destruction.
        handler.removeMessages(MSG_REFRESH_SLEEP_TIME);
        handler.removeMessages(MSG_REFRESH_DEVICE);
        handler.removeMessages(MSG_HIDE_STATE);
        handler.removeMessages(MSG_REFRESH_TEMPERATURE);
        if (leinidsView != null) {
            leinidsView.destory();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every menu item opens the device detail page, and the click is reported as handled.
        MyDeviceUtils.enterDeviceDetailPage(smartDevice);
        return true;
    }

    @OnClick(R.id.start_button)
    public void onStartClick() {
        // Ignored while the open animation runs, so a second press cannot send another power
        // command mid-animation.
        if (isAnim) {
            return;
        }
        startOrStopDevice(true);
    }

    @OnClick(R.id.stop_button)
    public void onStopClick() {
        if (isAnim) {
            return;
        }
        startOrStopDevice(false);
    }


    /**
     * Stamps lastModifyTime so server refreshes wait 2 s, then sends the value. This call updates
     * tempInfo.settingTemp only on success; on failure the text falls back to the last confirmed
     * setting.
     */
    private void setTemperature(int value) {
        lastModifyTime = SystemClock.uptimeMillis();
        Log.d("AirConditionerFragment", "setTemperature lastModifyTime=" + lastModifyTime);
        XiaopServiceWrapper.getDefault()
                .setDeviceTemperature(smartDevice.getSn(), value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(objectBaseBean -> tempInfo.settingTemp = (value), throwable -> {
                    showMessage("状态设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                    temperatureTxt.setText((int) tempInfo.settingTemp + "℃");
                });

    }

    /**
     * Unlike the other setters, this one changes isOn only after the server accepts the command;
     * then lastModifyTime is stamped and the layout switches.
     */
    private void startOrStopDevice(boolean start) {
        XiaopServiceWrapper
                .getDefault()
                .enableDevice(smartDevice.getSn(), start ? "PowerOn" : "PowerOff")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    isOn = start;
                    lastModifyTime = SystemClock.uptimeMillis();
                    changeOpenStat(false, isOn);
                }, throwable -> {
                    showMessage("状态设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                });
    }

    /**
     * Rebuilds the second row from cueFirstControllerFocusIndex. In the mode list, slot i stands
     * for mode i + 1 and is highlighted when tempInfo.mode - 1 equals i.
     */
    private void refreshSecondView() {
        if (cueFirstControllerFocusIndex == 0) {
// 模式设置
            int[] imgs = new int[]{R.drawable.air_controller_mode_auto_select, R.drawable.air_controller_mode_cool_select, R.drawable.air_controller_mode_heat_select, R.drawable.air_controller_mode_dehumidify_select, R.drawable.air_controller_mode_windy_select};
            String[] text = new String[]{"自动", "制冷", "制热", "除湿", "送风"};
            for (int i = 0; i < secondViewLen; i++) {
                secondPView[i].setVisibility(View.VISIBLE);
                secondImg[i].setImageResource(imgs[i]);
                secondTxt[i].setText(text[i]);
                secondImg[i].setSelected((tempInfo.mode - 1) == i);
                secondTxt[i].setSelected((tempInfo.mode - 1) == i);
                final int j = i + 1;
                secondPView[i].setOnClickListener((v) -> {
                    if (tempInfo.mode != j) {
                        setCurMode(j);
                    }
                });
            }
        } else {
// 风速设置  由于送风模式下风速没有自动模式 所以判断更复杂一点
            int curSpeedMode = tempInfo.speed;
            int[] imgs;
            String[] text;
            int[] speedMode;
            if (tempInfo.mode == 5) {
                imgs = new int[]{R.drawable.air_controller_mode_speed_low_select, R.drawable.air_controller_mode_speed_mid_select, R.drawable.air_controller_mode_speed_high_select};
                text = new String[]{"低速", "中速", "高速"};
                speedMode = new int[]{2, 3, 4};
                if (curSpeedMode == 1) {
                    curSpeedMode = 3;
                }
                curSpeedMode = curSpeedMode - 2;
            } else {
                curSpeedMode = curSpeedMode - 1;
                imgs = new int[]{R.drawable.air_controller_mode_auto_select, R.drawable.air_controller_mode_speed_low_select, R.drawable.air_controller_mode_speed_mid_select, R.drawable.air_controller_mode_speed_high_select};
                text = new String[]{"自动", "低速", "中速", "高速"};
                speedMode = new int[]{1, 2, 3, 4};
            }
            for (int i = 0; i < secondViewLen; i++) {
                if (i > imgs.length - 1) {
                    secondPView[i].setVisibility(View.INVISIBLE);
                } else {
                    secondPView[i].setVisibility(View.VISIBLE);
                    secondImg[i].setImageResource(imgs[i]);
                    secondTxt[i].setText(text[i]);
                    secondImg[i].setSelected((curSpeedMode) == i);
                    secondTxt[i].setSelected((curSpeedMode) == i);
                    // Maps the slot back to its speed code; the listener sends only when the speed
                    // really changes.
                    final int j = speedMode[i];
                    secondPView[i].setOnClickListener((v) -> {
                        if (tempInfo.speed != j) {
                            setCurSpeed(j);
                        }

                    });
                }
            }
        }
    }

    /**
     * Maps mode codes 1 to 5 to the strings sent to the service; any other value falls back to
     * "Auto".
     */
    private String getDeviceMode(int curMode) {
        String mode = "Auto";
        switch (curMode) {
            case 1:
                mode = "Auto";
                break;
            case 2:
                mode = "Cool";
                break;
            case 3:
                mode = "Heat";
                break;
            case 4:
                mode = "Dry";
                break;
            case 5:
                mode = "Fan";
                break;
        }
        return mode;
    }

    /**
     * Maps speed codes 1 to 4 to the strings sent to the service; any other value falls back to
     * "Auto".
     */
    private String getDeviceSpeed(int speedMode) {
        String mode = "Auto";
        switch (speedMode) {
            case 1:
                mode = "Auto";
                break;
            case 2:
                mode = "Low";
                break;
            case 3:
                mode = "Mid";
                break;
            case 4:
                mode = "High";
                break;
        }
        return mode;
    }

    /**
     * Optimistic update: tempInfo, the status message and the layout change before the call, and
     * lastModifyTime keeps server refreshes from overwriting the change for 2 s. On failure the
     * flag captured in lastMode is restored and the layout re-rendered.
     */
    private void setDeviceSleep(boolean isSleep) {
        boolean lastMode = tempInfo.isSleepMode;
        tempInfo.isSleepMode = isSleep;
        changeStateDesc("睡眠状态" + (isSleep ? "开启" : "关闭"), true, true);
        refreshRunningLayout();
        lastModifyTime = SystemClock.uptimeMillis();
        XiaopServiceWrapper
                .getDefault()
                .setDeviceSleepMode(smartDevice.getSn(), isSleep ? "Open" : "Close")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {

                }, throwable -> {
                    showMessage("状态设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                    tempInfo.isSleepMode = lastMode;
                    refreshRunningLayout();
                });
    }

    /**
     * Same flow as setDeviceSleep for mute: update locally, show the status message, stamp the
     * time, send, and restore lastMode on failure.
     */
    private void setDeviceMute(boolean isMute) {
        boolean lastMode = tempInfo.isMute;
        tempInfo.isMute = isMute;
        changeStateDesc("静音状态" + (isMute ? "开启" : "关闭"), true, true);
        refreshRunningLayout();
        lastModifyTime = SystemClock.uptimeMillis();
        XiaopServiceWrapper
                .getDefault()
                .setDeviceMute(smartDevice.getSn(), isMute ? "On" : "Off")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {

                }, throwable -> {
                    showMessage("状态设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                    tempInfo.isMute = lastMode;
                    refreshRunningLayout();
                });
    }

    /**
     * Sets the speed locally and re-renders before sending; on failure lastMode is put back. The
     * service receives the mapped string, not the code.
     */
    private void setCurSpeed(int speed) {
        int lastMode = tempInfo.speed;
        tempInfo.speed = speed;
        refreshRunningLayout();
        lastModifyTime = SystemClock.uptimeMillis();
        XiaopServiceWrapper
                .getDefault()
                .setDeviceSpeed(smartDevice.getSn(), getDeviceSpeed(speed))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                }, throwable -> {
                    showMessage("速度设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                    tempInfo.speed = lastMode;
                    refreshRunningLayout();
                });
    }

    /**
     * Sets the mode locally and re-renders, which also recomputes the enabled buttons, then sends
     * the mapped mode string and restores lastMode if the call fails.
     */
    private void setCurMode(int curMode) {
        int lastMode = tempInfo.mode;
        tempInfo.mode = curMode;
        refreshRunningLayout();
        lastModifyTime = SystemClock.uptimeMillis();
        XiaopServiceWrapper
                .getDefault()
                .setDeviceMode(smartDevice.getSn(),
                        getDeviceMode(curMode))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                }, throwable -> {
                    showMessage("模式设置失败");
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                    tempInfo.mode = lastMode;
                    refreshRunningLayout();
                });
    }

    /**
     * Single render path for the running layout. It recomputes the enabled buttons for the mode,
     * dims disabled ones, highlights mode and speed by focus and mute and sleep by their flags,
     * then fills the status text and the second row. Mode 5 hides the temperature block and shows
     * the airflow view, whose speed is mapped from tempInfo.speed as 1→3, 2→1, 3→4 and 4→6.
     */
    private void refreshRunningLayout() {
        initCurMode(tempInfo.mode);
        // initCurMode never disables the mode button, so it is always drawn enabled.
        setFirstViewState(true, cueFirstControllerFocusIndex == 0, 0);
        if (!isAble[FIRST_INDEX_SPEED]) {
            setFirstViewState(false, false, 1);
        } else {
            setFirstViewState(true, cueFirstControllerFocusIndex == 1, 1);
        }
        if (!isAble[FIRST_INDEX_MUTE]) {
            setFirstViewState(false, false, 2);
        } else {
            setFirstViewState(true, tempInfo.isMute, 2);
        }
        if (!isAble[FIRST_INDEX_SLEEP]) {
            setFirstViewState(false, false, 3);
        } else {
            setFirstViewState(true, tempInfo.isSleepMode, 3);
        }
        if (tempInfo.mode == 5) {
            isStateAnim = false;
            temperatureContainer.setVisibility(View.GONE);
            leinidsView.show();
            leinidsView.setText("正在送风");
            if (tempInfo.speed == 1) {
                leinidsView.setSpeed(3);
            } else if (tempInfo.speed == 2) {
                leinidsView.setSpeed(1);
            } else if (tempInfo.speed == 3) {
                leinidsView.setSpeed(4);
            } else if (tempInfo.speed == 4) {
                leinidsView.setSpeed(6);
            }
        } else {
            temperatureContainer.setVisibility(View.VISIBLE);
            leinidsView.hide();
        }
        // Skipped during a drag so that the dial's live value is not overwritten.
        if (!isTemperatureSwitch) {
            temperatureTxt.setText((int) tempInfo.settingTemp + "℃");
        }
        temperatureMode.setText(getModeDesc());
        refreshSecondView();
    }

    /**
     * Mode 2, speed 3 and indoorTemp 27.6 give the cooling-mode label, the mid-speed label and an
     * indoor reading of 27℃: the cast truncates rather than rounds, and unknown codes add nothing.
     */
    private String getModeDesc() {
        StringBuilder sb = new StringBuilder();
        switch (tempInfo.mode) {
            case 1:
                sb.append("自动模式 ");
                break;
            case 2:
                sb.append("制冷模式 ");
                break;
            case 3:
                sb.append("制热模式 ");
                break;
            case 4:
                sb.append("除湿模式 ");
                break;
            case 5:
                sb.append("送风模式 ");
                break;
        }
        switch (tempInfo.speed) {
            case 1:
                sb.append("风速自动 ");
                break;
            case 2:
                sb.append("风速低 ");
                break;
            case 3:
                sb.append("风速中 ");
                break;
            case 4:
                sb.append("风速高 ");
                break;
        }
        sb.append("室内" + (int) tempInfo.indoorTemp + "℃");
        return sb.toString();
    }

    /**
     * Enables all four buttons, then disables speed and sleep in modes 1 and 4 and mute and sleep
     * in mode 5; modes 2 and 3 keep all four.
     */
    private void initCurMode(int curMode) {
        for (int i = 0; i < firstViewLen; i++) {
            setFirstAble(true, i);
        }
        switch (curMode) {
            case 1:
            case 4:
                setFirstAble(false, FIRST_INDEX_SPEED);
                setFirstAble(false, FIRST_INDEX_SLEEP);
                break;
            case 5:
                setFirstAble(false, FIRST_INDEX_MUTE);
                setFirstAble(false, FIRST_INDEX_SLEEP);
                break;
        }
    }

    /**
     * Disabled buttons stay clickable but are drawn at 30% alpha; the click handler checks isAble
     * on its own.
     */
    private void setFirstViewState(boolean isAble, boolean isSelect, int index) {
        firstPView[index].setAlpha(isAble ? 1 : 0.3f);
        firstImg[index].setSelected(isSelect);
        firstTxt[index].setSelected(isSelect);
    }


    public void setFirstAble(boolean isAble, int index) {
        this.isAble[index] = isAble;
    }

    public boolean isFirstAble(int index) {
        return isAble[index];
    }


    //   在状态栏显示提示语 可选择是否带淡入淡出动画 淡入结束后延时发送 MSG_HIDE_STATE 隐藏
    private synchronized void changeStateDesc(String txt, boolean isShow, boolean withAnim) {
        if (isShow) {
            stateDesc.setText(txt);
            stateDesc.setAlpha(1f);
        }
        handler.removeMessages(MSG_HIDE_STATE);
        if (stateShowObjectAnimator != null && stateShowObjectAnimator.isRunning()) {
            stateShowObjectAnimator.removeAllListeners();
            stateShowObjectAnimator.cancel();
            stateShowObjectAnimator = null;
        }
        if (stateHideObjectAnimator != null && stateHideObjectAnimator.isRunning()) {
            stateHideObjectAnimator.removeAllListeners();
            stateHideObjectAnimator.cancel();
            stateHideObjectAnimator = null;
        }

        if (withAnim) {
            if (isShow) {
                isStateAnim = true;
                lastStateAnimTime = SystemClock.uptimeMillis();
                // A finished animator is reused; one cancelled above was set to null and is
                // rebuilt here.
                if (stateShowObjectAnimator == null) {
                    stateShowObjectAnimator = ObjectAnimator.ofFloat(stateDesc, "alpha", 0.3f, 1f);
                    stateShowObjectAnimator.setDuration(300);
                    stateShowObjectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The message stays 1.5 s after its 300 ms fade-in, then
                            // MSG_HIDE_STATE fades it out.
                            handler.sendEmptyMessageDelayed(MSG_HIDE_STATE, 1500);
                        }
                    });
                }
                stateShowObjectAnimator.start();
            } else {
                if (stateHideObjectAnimator == null) {
                    stateHideObjectAnimator = ObjectAnimator.ofFloat(stateDesc, "alpha", 1f, 0.3f);
                    stateHideObjectAnimator.setDuration(300);
                    stateHideObjectAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            isStateAnim = false;
                            setSleepRemainState();
                        }
                    });
                }
                stateHideObjectAnimator.start();
            }
        } else {
            isStateAnim = false;
        }


    }

    /**
     * Time of the last animated message, so a stuck isStateAnim stops blocking the countdown after
     * 2 s.
     */
    private long lastStateAnimTime = 0;
    private boolean isStateAnim = false;

    /**
     * Shows the sleep countdown when nothing else holds the status line, and returns at once while
     * the screen is hidden. With sleep on and remainTime above 1, it shows the remaining time and
     * posts itself again every second; for example, remainTime 3725 s and 5 s since
     * remainStartTime gives 3720 s, shown as 01:02:00. Otherwise it clears the line. While a
     * message, drag or open animation holds the line, it retries every 100 ms in sleep mode only.
     */
    private void setSleepRemainState() {
        if (!isSupportVisible()) {
            return;
        }
        handler.removeMessages(MSG_REFRESH_SLEEP_TIME);

        if ((SystemClock.uptimeMillis() - lastStateAnimTime) > 2000) {
            isStateAnim = false;
        }
        if (!isStateAnim && !isTemperatureSwitch && !isAnim) {
            if (tempInfo.isSleepMode && tempInfo.remainTime > 1) {
                long time = (SystemClock.uptimeMillis() - remainStartTime);
                // Elapsed time is counted in whole seconds through integer division, and the
                // remaining time never goes below zero.
                double curTime = Math.max(0, tempInfo.remainTime - time / 1000);
                int hour = (int) (curTime / 3600);
                int minute = (int) (curTime % 3600) / 60;
                int second = (int) (curTime % 60);
                handler.removeMessages(MSG_REFRESH_SLEEP_TIME);
                changeStateDesc(String.format("剩余时间: %02d:%02d:%02d", hour, minute, second), true, false);
                handler.sendEmptyMessageDelayed(MSG_REFRESH_SLEEP_TIME, 1000);
            } else {
                changeStateDesc("", true, false);
            }
        } else {
            if (tempInfo.isSleepMode) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH_SLEEP_TIME, 100);
            }
        }
    }

    private boolean isAnim = false;
    /**
     * Dial angle at the last applied step; onAngleChange measures the next step from it.
     */
    private double lastAngle = 0;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChange(SmartDeviceInfoChangeEvent event) {
        // Only events for this device's serial number are handled. The title, smartDevice and
        // airConditionerInfo are replaced, the countdown base is reset for the new remainTime, and
        // MSG_REFRESH_DEVICE replaces any pending one after 100 ms, so bursts of events collapse
        // into a single refresh whose debounce decides when tempInfo follows.
        if (event.smartDevice != null && event.smartDevice.isSNEquals(smartDevice)) {
            try {
                setTitle(0, event.smartDevice.getName(), true);
                handler.removeMessages(MSG_REFRESH_DEVICE);
                smartDevice = event.smartDevice;
                airConditionerInfo = new Gson().fromJson(smartDevice.getDeviceInfo(), AirConditionerInfo.class);
                remainStartTime = SystemClock.uptimeMillis();
                handler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
