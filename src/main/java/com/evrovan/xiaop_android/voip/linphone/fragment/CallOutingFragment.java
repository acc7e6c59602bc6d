/*
 * Runs the screen shown while an outgoing VoIP call is still being placed, from dialing until the
 * call connects, fails or ends. onCreate finds the call in the Linphone core and registers a core
 * listener, and that listener closes the screen on Error, End, Connected or Released. The view
 * shows the callee's name and avatar, taken from a cached user or fetched from the server, and
 * shakes the avatar up and down. Taps and Bluetooth or headset events switch the audio route
 * between earpiece, speaker and Bluetooth. The fields curCall, core and audioManager are refreshed
 * by lookupCurrentCall, and quit uses createTime to hold back a close that comes too soon after
 * creation.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.anim.AnimationListenerAdapter;
import com.evrovan.eid.ui.anim.NineAnimatorListenerAdapter;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.BluetoothUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.event.BluetoothConnectStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.BluetoothStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.HeadSetPlugChangeEvent;
import com.evrovan.xiaop_android.voip.linphone.AndroidAudioManager;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ErrorInfo;
import org.linphone.core.Reason;
import org.linphone.core.tools.Log;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_call_outing, showStyle = Init.ShowStyle.TRANSPARENT, eventBusType = Init.EventType.WHOLE)
public class CallOutingFragment extends BaseFragment {
    private static final String TAG = "CallOutingFragment";

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;

    @BindView(R.id.miniBtn)
    ImageView miniBtn;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.descTxt)
    TextView descTxt;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;
    @BindView(R.id.cancelBtn)
    ImageView cancelBtn;
    @BindView(R.id.speakerLayout)
    View speakerLayout;
    @BindView(R.id.muteLayout)
    LinearLayout muteLayout;
    @BindView(R.id.speakerTxt)
    TextView speakerTxt;
    @BindView(R.id.speakerRight)
    ImageView speakerRight;
    @BindView(R.id.speakerImg)
    ImageView speakerImg;
    @BindView(R.id.muteImg)
    ImageView muteImg;
    @BindView(R.id.speakSelectRoot)
    View speakSelectRoot;
    @BindView(R.id.speakSelectLayout)
    LinearLayout speakSelectLayout;

    /**
     * Parallel to speakSelectRadioLayouts by index; the click handlers treat index 0 as speaker, 1
     * as earpiece and 2 as Bluetooth.
     */
    @BindViews({R.id.speakNormalLayout, R.id.speakOnLayout, R.id.speakBluetoothLayout})
    View[] speakSelectTypeLayouts;
    @BindViews({R.id.speakNormalRadio, R.id.speakOnRadio, R.id.bluetoothRadio})
    RadioButton[] speakSelectRadioLayouts;

    /**
     * These three fields are reassigned by every lookupCurrentCall, so they reflect the core as of
     * the last onCreate or onSupportVisible.
     */
    private AndroidAudioManager audioManager;
    private Call curCall;
    private Core core;
    /**
     * Uptime in ms at onCreate; quit compares against it to delay closing during the first 2000
     * ms.
     */
    private long createTime;

    //动画
    private ValueAnimator shakeAnim;

    /**
     * Kept in a field so the same instance added to the core in onCreate can be removed in
     * onDestroy.
     */
    private CoreListenerStub coreListener;

    public static CallOutingFragment newInstance() {
        return new CallOutingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSupportSwipBack = false;
        // uptimeMillis is monotonic, so wall-clock changes cannot distort the 2000 ms check in
        // quit.
        createTime = SystemClock.uptimeMillis();

        // Must run before registering the listener, because it sets core; with no core the
        // listener is never added.
        lookupCurrentCall();
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                // errorInfo may be null, leaving reason null, so the Error branch then falls
                // through to the message toast or shows nothing.
                ErrorInfo errorInfo = call.getErrorInfo();
                Reason reason = errorInfo == null ? null : errorInfo.getReason();
                Log.i("[CallOutingFragment] onCallStateChanged state=" + state + ",message=" + message + ",reason=" + reason);
                // Each known reason maps to its own toast; an unlisted reason with a null message
                // shows no toast, but every Error still calls quit(true).
                if (state == Call.State.Error) {// 通话失败，通常就是挂机

                    if (reason == Reason.Declined) {
                        ToastUtils.toast("对方挂断了你的通话请求");
                    } else if (reason == Reason.NotFound) {
                        ToastUtils.toast("未找到用户");
                    } else if (reason == Reason.NotAcceptable) {
                        ToastUtils.toast("不兼容的媒体参数");
                    } else if (reason == Reason.Busy) {
                        ToastUtils.toast("忙线中");
                    } else if (reason == Reason.TemporarilyUnavailable) {
                        ToastUtils.toast("通话异常");
                    } else if (reason == Reason.NotAnswered) {
                        ToastUtils.toast("对方没有应答");
                    } else if (message != null) {
                        ToastUtils.toast("未知错误 - " + message);
                    }
                    quit(true);
                } else if (state == Call.State.End) {

                    if (reason == Reason.Declined) {
                        ToastUtils.toast("对方挂断了你的通话请求");
                    }

                    quit(true);
                } else if (state == Call.State.Connected) {
                    quit(true);
                } else if (state == Call.State.Released) {
                    quit(true);
                }
            }
        };
        if (core != null) {
            core.addListener(coreListener);
        }
    }

    /**
     * Prefers the core's current call; otherwise picks the first call, in array order, that is in
     * an outgoing setup state. When the GSM-call flag is on, a Pausing or Paused call also
     * qualifies. Leaves curCall null when nothing matches or there is no core.
     */
    private void lookupCurrentCall() {
        audioManager = LinphoneManager.getAudioManager();
        core = LinphoneManager.getCore();
        if (core == null) {
            curCall = null;
            return;
        }
        curCall = core.getCurrentCall();
        if (curCall == null) {
            final Call[] calls = core.getCalls();
            if (calls == null || calls.length == 0) {
                return;
            }
            for (Call call : calls) {
                final Call.State state = call.getState();
                if (Call.State.OutgoingInit == state
                        || Call.State.OutgoingProgress == state
                        || Call.State.OutgoingRinging == state
                        || Call.State.OutgoingEarlyMedia == state) { // 去电
                    curCall = call;
                    break;
                } else if (LinphoneManager.get().isCallGsmON()) {
                    if (Call.State.Pausing == state
                            || Call.State.Paused == state) {
                        curCall = call;
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(topView)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1f)
                .flymeOSStatusBarFontColorInt(-16777216)
                .statusBarDarkFont(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are bound by now; initUI fills them before the avatar animation starts reading
        // avatarImg.
        initUI();
        startAnim();
    }

    private void initUI() {
        // Mute stays disabled for the life of this screen; nothing in this class enables it again.
        muteLayout.setEnabled(false);
        muteImg.setEnabled(false);

        cancelLayout.setVisibility(View.VISIBLE);
        descTxt.setText("正在等待对方语音通话...");
        updateUserInfo();
        updateSpeakerView();
        initSpeakSelectLayout();
    }

    /**
     * Three cases. With no number it shows the name or the unknown-user text and clears the
     * avatar. With a cached User it shows that user. Otherwise it shows the name, or the raw
     * number, right away, then fetches the user by VoIP number, delivers it on the main thread and
     * reports errors to SogouPlus.onException.
     */
    private void updateUserInfo() {
        String num = VoipVars.getCallNum();
        String name = VoipVars.getCallName();
        if (TextUtils.isEmpty(num)) {
            nameTxt.setText(TextUtils.isEmpty(name) ? "未知用户" : name);
            avatarImg.setImageURI((Uri) null);
        } else {
            User user = VoipVars.getCallUser();
            if (user != null) {
                updateUserInfo(user, false);
            } else {
                nameTxt.setText(TextUtils.isEmpty(name) ? num : name);
                XiaopServiceWrapper.getDefault()
                        .getUserInfoByVoipNum(num)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user1 -> updateUserInfo(user1, true), SogouPlus::onException);
            }
        }
    }

    /**
     * The null check covers a server result that arrives after the views are gone and these fields
     * are null.
     */
    private void updateUserInfo(User user, boolean fromServer) {
        if (nameTxt == null || avatarImg == null) {
            return;
        }
        if (user != null) {
            // Only server results are stored, so a later updateUserInfo finds the user in VoipVars
            // and skips the request.
            if (fromServer) {
                VoipVars.setCallUser(user);
            }

            nameTxt.setText(user.getRealName());
            String imgPath = user.getRealPath();
            // Without a stored image path the avatar URL is built from the uid instead; both calls
            // use the same 2000, 0 arguments.
            if (TextUtils.isEmpty(imgPath)) {
                avatarImg.setImageURI(XiaopUtils.getAvatarUrl(user.getUid(), 2000, 0));
            } else {
                avatarImg.setImageURI(XiaopUtils.getImgPath(imgPath, 2000, 0));
            }
        } else {
            // A null user clears only the avatar; the name set earlier by the caller stays.
            avatarImg.setImageURI((Uri) null);
        }
    }

    /**
     * The arrow is visible only when a Bluetooth earphone is available, and onSpeakerImgClick uses
     * that visibility to choose between a direct toggle and the selector. The label checks
     * Bluetooth first, then speaker, with earpiece as the fallback.
     */
    private void updateSpeakerView() {
        if (speakerRight == null || speakerTxt == null || speakerImg == null) {
            return;
        }
        boolean isBluetoothAble = BluetoothUtils.isBluetoothEarphoneAvailable();
        if (isBluetoothAble) {
            speakerRight.setVisibility(View.VISIBLE);
        } else {
            speakerRight.setVisibility(View.GONE);
        }
        if (audioManager.isAudioRoutedToBluetooth()) {
            speakerTxt.setText("蓝牙");
            speakerImg.setImageResource(R.drawable.voip_bluetooth_black);
        } else if (audioManager.isAudioRoutedToSpeaker()) {
            speakerTxt.setText("扬声器");
            speakerImg.setImageResource(R.drawable.voip_speaker_black);
        } else {
            speakerTxt.setText("听筒");
            speakerImg.setImageResource(R.drawable.voip_tingtong_black);
        }
    }

    private void initSpeakSelectLayout() {
        // Assumes both bound arrays have the same length, since it indexes both with i.
        int len = speakSelectTypeLayouts.length;
        speakSelectRoot.setOnClickListener(v -> {
            // 点击区域外，直接关闭
            hideSpeakerSelectLayout();
        });
        for (int i = 0; i < len; i++) {
            final int j = i;
            // Radios are made non-focusable and forward their clicks to the row, so one handler
            // serves both the row and its radio.
            speakSelectRadioLayouts[i].setFocusable(false);
            speakSelectRadioLayouts[i].setFocusableInTouchMode(false);
            speakSelectRadioLayouts[i].setOnClickListener(v -> speakSelectTypeLayouts[j].callOnClick());
            // Compares the tapped index with the current route. Example: audio on the earpiece
            // gives currentIndex 1; tapping row 0 checks radio 0, routes to the speaker, toasts,
            // refreshes the button and closes the selector. Tapping row 1 instead just closes it.
            speakSelectTypeLayouts[i].setOnClickListener(v -> {
                int currentIndex;
                if (audioManager.isAudioRoutedToBluetooth()) {
                    currentIndex = 2;
                } else if (audioManager.isAudioRoutedToSpeaker()) {
                    currentIndex = 0;
                } else {
                    // 默认是听筒
                    currentIndex = 1;
                }
                if (currentIndex == j) {
                    // 点击区域内，而且内容没有改变，直接关闭
                    hideSpeakerSelectLayout();
                    return;
                }
                // 点击区域内，而且内容改变
                updateSpeakSelectRadios(j);

                if (j == 0) {
                    audioManager.routeAudioToSpeaker(true);
                    ToastUtils.toast("已切换为扬声器模式");
                } else if (j == 2) {
                    audioManager.routeAudioToBluetooth(true);
                    ToastUtils.toast("已切换为蓝牙模式");
                } else {
                    audioManager.routeAudioToEarPiece(true);
                    ToastUtils.toast("已切换为听筒模式");
                }
                updateSpeakerView();
                hideSpeakerSelectLayout();
            });
        }
    }

    /**
     * Returns early if the root is already hidden. The root is set GONE only when the slide-out
     * animation ends, so it keeps catching taps until then.
     */
    private void hideSpeakerSelectLayout() {
        if (ViewUtils.isViewHide(speakSelectRoot, true)) {
            return;
        }
        AnimUtils.hideView(speakSelectLayout, R.anim.push_bottom_out, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The animation can end after the views were released, so it exits when the bound
                // views are null.
                if (speakSelectLayout == null) {
                    return;
                }
                speakSelectRoot.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The root becomes visible at once, then the panel slides in over 300 ms.
     */
    private void showSpeakerSelectLayout() {
        if (ViewUtils.isViewShow(speakSelectRoot, true)) {
            return;
        }
        speakSelectRoot.setVisibility(View.VISIBLE);
        AnimUtils.showView(speakSelectLayout, 300, R.anim.push_bottom_in);
    }

    /**
     * Checks only the radio at choose; a value outside the array range leaves every radio
     * unchecked.
     */
    private void updateSpeakSelectRadios(int choose) {
        int len = speakSelectRadioLayouts.length;
        for (int i = 0; i < len; i++) {
            speakSelectRadioLayouts[i].setChecked(i == choose);
        }
    }

    //--------------------- 动画 -------------------

    private void startAnim() {
        // Ends any running cycle first. The animator is built once and reused on later starts.
        stopAnim();
        if (shakeAnim == null) {
            float length = ViewUtils.dpToPx(3f);

            // 头像上下抖动
            shakeAnim = ValueAnimator.ofFloat(0f, length, 0f, -length, 0f).setDuration(1000);
            shakeAnim.setRepeatCount(ValueAnimator.INFINITE);
            shakeAnim.setInterpolator(new LinearInterpolator());
            shakeAnim.addUpdateListener(animation -> {
                float value = (float) animation.getAnimatedValue();
                if (avatarImg != null) {
                    avatarImg.setTranslationY(value);
                    // Every frame publishes the avatar's current on-screen rect to
                    // VoipVars.avatarImgRect.
                    VoipVars.avatarImgRect = ViewUtils.getViewRect(avatarImg, false);
                }
            });
            // stopAnim calls end(), which jumps to the last keyframe 0, so this records the rect
            // at the avatar's rest position.
            shakeAnim.addListener(new NineAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (avatarImg != null) {
                        VoipVars.avatarImgRect = ViewUtils.getViewRect(avatarImg, false);
                    }
                }
            });
        }
        shakeAnim.start();
    }

    private void stopAnim() {
        if (shakeAnim != null) {
            shakeAnim.end();
        }
    }

    //--------------------- 生命周期 -------------------

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Re-resolves the call every time the screen becomes visible. With no call it quits, which
        // is subject to the 2000 ms rule; otherwise it rechecks routing and refreshes the speaker
        // button.
        lookupCurrentCall();
        if (this.curCall == null) {
            Log.e(TAG, "[CallOutingFragment] Couldn't find outgoing call");
            quit(true);
        } else {
            audioManager.checkRouteAudio();
            updateSpeakerView();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAnim();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops a pending delayed quit so quitDirect cannot run after the fragment is destroyed.
        handler.removeCallbacks(quitRun);
        if (core != null) {
            core.removeListener(coreListener);
        }
    }

    //--------------------- 点击事件 -------------------

    @Override
    public boolean onBackPressedSupport() {
        // Always consumes back. Without overlay permission, back does nothing; with it, the screen
        // minimizes as if miniBtn were tapped.
        if (AndPermissionUtils.canDrawOverlays()) {
            onMiniBtnClick();
        }
        return true;
    }

    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
        // Only on grant does it close immediately, skipping the time check, and call
        // CallUtils.showHideFloatView.
        AndPermissionUtils.requestOverlayPermission(_mActivity, grant -> {
            quit(false);
            CallUtils.showHideFloatView(2, true);
        });
    }

    /**
     * A single field instance, so removeCallbacks in quit and onDestroy can cancel exactly what
     * postDelayed queued.
     */
    Runnable quitRun = () -> quitDirect();

    /**
     * Requests finish, then hides the top controls and the bottom bar, since finish does not
     * remove the views at once. Any exception is reported to SogouPlus.onException and not
     * rethrown.
     */
    private void quitDirect() {
        try {
            stopAnim();

            _mActivity.finish();
            if (miniBtn != null) {
                miniBtn.setVisibility(View.INVISIBLE);
            }
            if (nameTxt != null) {
                nameTxt.setVisibility(View.INVISIBLE);
            }
            if (descTxt != null) {
                descTxt.setVisibility(View.INVISIBLE);
            }
            if (bottomLayout != null) {
                bottomLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * Example: created at uptime 10000, quit(true) at 10500 gives 500 < 2000, so quitDirect runs
     * at 11000. The delay is a fixed 1000 ms, not the rest of the 2000 ms window. A call at 12500,
     * or any quit(false), cancels pending runs and closes now.
     */
    private void quit(boolean checkTime) {
        if (checkTime && SystemClock.uptimeMillis() - createTime < 2000) {
            handler.postDelayed(quitRun, 1000);
        } else {
            handler.removeCallbacks(quitRun);
            quitDirect();
        }
    }

    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        // The flag is set before terminate, so it is already true when the resulting End or
        // Released callbacks arrive.
        VoipVars.isRejectBySelf = true;
        if (curCall != null) {
            curCall.terminate();
        }
        quit(false);
    }

    @OnClick(R.id.speakerImg)
    public void onSpeakerImgClick() {
        // Without a Bluetooth earphone the button toggles directly: an earpiece route goes to the
        // speaker, and any other route goes to the earpiece.
        if (speakerRight.getVisibility() != View.VISIBLE) {
            if (audioManager.isAudioRoutedToEarpiece()) {
                audioManager.routeAudioToSpeaker(true);
                speakerTxt.setText("扬声器");
                speakerImg.setImageResource(R.drawable.voip_speaker_black);
                ToastUtils.toast("已切换为扬声器模式");
            } else {
                audioManager.routeAudioToEarPiece(true);
                speakerTxt.setText("听筒");
                speakerImg.setImageResource(R.drawable.voip_tingtong_black);
                ToastUtils.toast("已切换为听筒模式");
            }
            return;
        }
        // With Bluetooth available it preselects the radio for the current route, using the same
        // index mapping as the selector rows, and opens the selector.
        int index;
        if (audioManager.isAudioRoutedToBluetooth()) {
            index = 2;
        } else if (audioManager.isAudioRoutedToSpeaker()) {
            index = 0;
        } else {
            index = 1;
        }
        Log.d(TAG, "onSpeakerImgClick index=" + index);
        updateSpeakSelectRadios(index);
        showSpeakerSelectLayout();
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onBluetoothStateChange(BluetoothStateChangeEvent state) {
        // For these two state values it waits 1000 ms, then re-runs the routing logic only if this
        // fragment is still visible.
        if (state.bluetoothState == 10 || state.bluetoothState == 13) {
            // 可能耳机拔出，延迟检测
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onBluetoothConnectStateChange(BluetoothConnectStateChangeEvent state) {
        // 断开或者接入后延迟执行
        if (state.connectState == 2 || state.connectState == 0) {
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onHeadSetPlugChange(HeadSetPlugChangeEvent headset) {
        boolean isBluetoothEarphone = BluetoothUtils.isBluetoothEarphoneAvailable();
        if (isBluetoothEarphone) {
            audioManager.routeAudioToBluetooth(false);
        } else if (audioManager.isLastAudioSpeaker()) {
            audioManager.routeAudioToSpeaker(false);
        } else {
            audioManager.routeAudioToEarPiece(false);
        }
        // Closes any open selector, since its radio may no longer match the new route.
        hideSpeakerSelectLayout();
        updateSpeakerView();
    }
}
