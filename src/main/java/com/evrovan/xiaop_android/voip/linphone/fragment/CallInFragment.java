/*
 * Drives the in-call screen for an active Linphone call: it finds the call to show, keeps the
 * screen awake with a wake lock and proximity tracking, and closes its host activity once the call
 * ends or disappears. The views show the caller's name, avatar or background, and a running call
 * timer. Users can mute, pick the audio route (earpiece, speaker or Bluetooth), send DTMF from a
 * keypad, hang up, or shrink the call to a floating view. A core listener registered in onCreate
 * and removed in onDestroy watches call state. Event-bus handlers reroute audio when Bluetooth or
 * headset state changes.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Chronometer;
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
import com.evrovan.eid.utils.android.PhoneFormatUtil;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallProximityManager;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.business.voip.DialingFeedback;
import com.evrovan.xiaop_android.keyguard.KeyguardWrapper;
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
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.tools.Log;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_call_in, showStyle = Init.ShowStyle.TRANSPARENT, eventBusType = Init.EventType.WHOLE)
public class CallInFragment extends BaseFragment implements CallProximityManager.ProximityDirector {
    private static final String TAG = "CallInFragment";

    public static CallInFragment newInstance() {
        return new CallInFragment();
    }


    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;
    @BindView(R.id.rejectBtn)
    ImageView rejectBtn;
    @BindView(R.id.miniBtn)
    ImageView miniBtn;
    @BindView(R.id.inputLayout)
    LinearLayout inputLayout;
    @BindView(R.id.inputNumTxt)
    TextView inputNumTxt;
    @BindView(R.id.num1Layout)
    LinearLayout num1Layout;
    @BindView(R.id.num2Layout)
    LinearLayout num2Layout;
    @BindView(R.id.num3Layout)
    LinearLayout num3Layout;
    @BindView(R.id.num4Layout)
    LinearLayout num4Layout;
    @BindView(R.id.num5Layout)
    LinearLayout num5Layout;
    @BindView(R.id.num6Layout)
    LinearLayout num6Layout;
    @BindView(R.id.num7Layout)
    LinearLayout num7Layout;
    @BindView(R.id.num8Layout)
    LinearLayout num8Layout;
    @BindView(R.id.num9Layout)
    LinearLayout num9Layout;
    @BindView(R.id.numStarLayout)
    LinearLayout numStarLayout;
    @BindView(R.id.num0Layout)
    LinearLayout num0Layout;
    @BindView(R.id.numPoundLayout)
    LinearLayout numPoundLayout;
    @BindView(R.id.keyboardLayout)
    LinearLayout keyboardLayout;
    @BindView(R.id.keyboardShowLayout)
    LinearLayout keyboardShowLayout;
    @BindView(R.id.funLayout)
    LinearLayout funLayout;
    @BindView(R.id.muteImg)
    ImageView muteImg;
    @BindView(R.id.keyboardShowImg)
    ImageView keyboardShowImg;
    @BindView(R.id.muteLayout)
    LinearLayout muteLayout;
    @BindView(R.id.speakerLayout)
    View speakerLayout;
    @BindView(R.id.speakerTxt)
    TextView speakerTxt;
    @BindView(R.id.speakerRight)
    ImageView speakerRight;
    @BindView(R.id.callDescLayout)
    LinearLayout callDescLayout;
    @BindView(R.id.callNameTxt)
    TextView callNameTxt;
    @BindView(R.id.callTimeTxt)
    Chronometer callTimeTxt;
    @BindView(R.id.fullBgView)
    SimpleDraweeView fullBgView;
    @BindView(R.id.fullCoverView)
    View fullCoverView;
    @BindView(R.id.keyboardHideBtn)
    ImageView keyboardHideBtn;
    @BindView(R.id.speakerImg)
    ImageView speakerImg;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.bgColorView)
    View bgColorView;

    @BindView(R.id.speakSelectRoot)
    View speakSelectRoot;
    @BindViews({R.id.speakNormalRadio, R.id.speakOnRadio, R.id.bluetoothRadio})
    RadioButton[] speakSelectRadioLayouts;
    @BindViews({R.id.speakNormalLayout, R.id.speakOnLayout, R.id.speakBluetoothLayout})
    View[] speakSelectTypeLayouts;
    @BindView(R.id.speakSelectLayout)
    LinearLayout speakSelectLayout;

    /**
     * Plays the key tones for keypad presses; it is paused and resumed together with the
     * fragment's visibility.
     */
    private DialingFeedback dialFeedback;

    /**
     * Acquired in onCreate and released in releaseRes, which both quit and onDestroy can reach.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    private KeyguardWrapper keyguardManager;
    private Call curCall;
    private AndroidAudioManager audioManager;
    private CoreListenerStub coreListener;
    private boolean isAcquired = false;
    private CallProximityManager proximityManager;
    private Core core;
    /**
     * Pixels that callDescLayout slides up when the keypad opens; 0 means not yet measured, and
     * checkMoveDistance computes it only once.
     */
    private int moveDistance;
    /**
     * The current keypad show/hide animator, ended before a new one starts and when the view is
     * destroyed.
     */
    private ValueAnimator moveAnim;
    /**
     * The user last applied by updateUserInfo(User, boolean); checkAnim reads it to decide whether
     * to play the avatar expansion.
     */
    private User callUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is disabled so that only the reject or minimise paths leave the call screen.
        isSupportSwipBack = false;
        // Must run before the listener is added, because it is what assigns core; with no core the
        // listener is never registered.
        lookupCurrentCall();
        coreListener = new CoreListenerStub() {
            @Override
            public void onMessageReceived(Core core, ChatRoom room, ChatMessage message) {
                Log.i("[CallInFragment] onMessageReceived room=" + room + ",message=" + message);
            }

            @Override
            public void onCallStateChanged(Core core, final Call call, final Call.State state, String message) {
                Log.i("[CallInFragment] onCallStateChanged state=" + state + ",message=" + message);
                // Both End and Released clear curCall and quit, which releases resources and
                // finishes the host activity.
                if (state == Call.State.End || state == Call.State.Released) {
                    curCall = null;
                    quit();
                }
            }
        };
        if (core != null) {
            core.addListener(coreListener);
        }
        // An exception at any step skips the steps after it, so the fields assigned after that
        // point stay null.
        try {
            powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // Bright screen lock that wakes the device and keeps the screen on a little after release
            int level = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE;
            wakeLock = powerManager.newWakeLock(level, "xiaop:call");
            // Without reference counting, a single release frees the lock however many times
            // acquire ran.
            wakeLock.setReferenceCounted(false);
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            getActivity().takeKeyEvents(true);

            // The feedback object is created here and paused or resumed in onSupportInvisible and
            // onSupportVisible.
            dialFeedback = new DialingFeedback(getActivity(), true);
            keyguardManager = KeyguardWrapper.getKeyguardManager(getActivity());

            // Tracking runs until releaseRes calls stopTracking.
            proximityManager = new CallProximityManager(getContext(), this);
            proximityManager.startTracking();
        } catch (Exception e) {

        }
    }


    /**
     * Refreshes audioManager, core and curCall from LinphoneManager. The core's current call wins;
     * otherwise the first call that is Connected or StreamsRunning is chosen, and Pausing or
     * Paused calls also count while the GSM-call flag is on. For example, calls [Paused,
     * StreamsRunning] with the flag off select the second. If nothing matches, curCall stays null,
     * and onSupportVisible then quits.
     */
    private void lookupCurrentCall() {
        audioManager = LinphoneManager.getAudioManager();
        core = LinphoneManager.getCore();
        if (core == null) {
            curCall = null;
        } else {
            curCall = core.getCurrentCall();
            if (curCall == null) {
                // Search for a background call
                Call[] calls = core.getCalls();
                if (calls != null && calls.length != 0) {
                    for (Call call : calls) {
                        Call.State state = call.getState();
                        if (Call.State.Connected == state
                                || Call.State.StreamsRunning == state
                                || (LinphoneManager.get().isCallGsmON()
                                && (Call.State.Pausing == state
                                || Call.State.Paused == state))) {
                            curCall = call;
                            break;
                        }
                    }
                }
            }

        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Full-screen and transparent bars, with topView used as the title bar so content clears
        // the status bar.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(topView).fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1f);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI must run first: checkAnim reads callUser, which updateUserInfo sets synchronously
        // only when VoipVars already holds a cached user.
        initUI();
        checkAnim();
    }

    private void initUI() {
        // The base is VoipVars.lastActiveTime, an elapsedRealtime value, so the timer counts from
        // when the call became active rather than from when this screen opened.
        callTimeTxt.setBase(VoipVars.lastActiveTime);
        callTimeTxt.setOnChronometerTickListener(chronometer -> {
            if (callTimeTxt != null) {
                // Replaces the default text with whole seconds since the base, e.g. base 10000 ms
                // and now 75000 ms gives 65 seconds, formatted by TimeFormatUtils.
                callTimeTxt.setText(TimeFormatUtils.getHumanVideoTime(((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000), false));
            }
        });
        callTimeTxt.start();

        updateUserInfo();
        updateSpeakerView();
        initSpeakSelectLayout();
        funLayout.setVisibility(View.VISIBLE);
        muteImg.setTag(false);
        // The icon reflects the core's current mic state, since the mic may have been muted before
        // this screen opened.
        muteImg.setImageResource(core != null && !core.micEnabled() ? R.drawable.dial_mute_on : R.drawable.dial_mute_off);
        keyboardLayout.setVisibility(View.GONE);
        fullCoverView.setVisibility(View.GONE);
        keyboardHideBtn.setVisibility(View.GONE);
        // All twelve keys share numClick, which maps the clicked view id to its character and
        // tone.
        num1Layout.setOnClickListener(this::numClick);
        num2Layout.setOnClickListener(this::numClick);
        num3Layout.setOnClickListener(this::numClick);
        num4Layout.setOnClickListener(this::numClick);
        num5Layout.setOnClickListener(this::numClick);
        num6Layout.setOnClickListener(this::numClick);
        num7Layout.setOnClickListener(this::numClick);
        num8Layout.setOnClickListener(this::numClick);
        num9Layout.setOnClickListener(this::numClick);
        numStarLayout.setOnClickListener(this::numClick);
        num0Layout.setOnClickListener(this::numClick);
        numPoundLayout.setOnClickListener(this::numClick);
    }

    /**
     * Resolves the caller shown on screen in three cases. With no number, it shows the stored name
     * or a fixed placeholder and clears the avatar. With a cached User, it applies that user.
     * Otherwise it shows the name or raw number and fetches the user by VoIP number, applying the
     * result on the main thread and reporting errors to SogouPlus.
     */
    private void updateUserInfo() {
        String callNum = VoipVars.getCallNum();
        String callName = VoipVars.getCallName();
        if (TextUtils.isEmpty(callNum)) {
            callNameTxt.setText(TextUtils.isEmpty(callName) ? "未知用户" : callName);
            avatarImg.setImageURI((Uri) null);
        } else {
            User callUser = VoipVars.getCallUser();
            if (callUser != null) {
                updateUserInfo(callUser, false);
            } else {
                callNameTxt.setText(TextUtils.isEmpty(callName) ? callNum : callName);
                XiaopServiceWrapper.getDefault()
                        .getUserInfoByVoipNum(callNum)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> updateUserInfo(user, true),
                                e -> SogouPlus.onException(e));
            }
        }
    }

    private void updateUserInfo(User callUser, boolean isFromServer) {
        // A server result can arrive after the views are unbound, so null bound views end the
        // update early.
        if (callNameTxt == null || keyboardLayout == null) {
            return;
        }
        this.callUser = callUser;
        if (callUser != null) {
            if (isFromServer) {
                // Only users fetched from the server are stored back into VoipVars, so later
                // screens can use the cached copy.
                VoipVars.setCallUser(callUser);
            }
            callNameTxt.setText(callUser.getRealName());
            String realPath = callUser.getRealPath();
            // An empty real path falls back to the avatar URL built from the uid.
            if (TextUtils.isEmpty(realPath)) {
                fullBgView.setImageURI(XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0));
            } else {
                fullBgView.setImageURI(XiaopUtils.getImgPath(realPath, 2000, 0));
            }
        } else {
            fullBgView.setImageURI((Uri) null);
        }
    }

    /**
     * The arrow beside the speaker label shows only when a Bluetooth earphone is available, and
     * onSpeakerImgClick reads that visibility to choose between toggling and opening the picker.
     * Bluetooth is checked before speaker, and earpiece is the fallback.
     */
    private void updateSpeakerView() {
        if (speakerRight == null || speakerTxt == null || speakerImg == null) {
            return;
        }
        boolean isBluetoothAble = BluetoothUtils.isBluetoothEarphoneAvailable();
        speakerRight.setVisibility(isBluetoothAble ? View.VISIBLE : View.GONE);
        if (audioManager.isAudioRoutedToBluetooth()) {
            speakerTxt.setText("蓝牙");
            speakerImg.setImageResource(R.drawable.voip_bluetooth_white_call);
        } else if (audioManager.isAudioRoutedToSpeaker()) {
            speakerTxt.setText("扬声器");
            speakerImg.setImageResource(R.drawable.voip_speaker_white_call);
        } else {
            speakerTxt.setText("听筒");
            speakerImg.setImageResource(R.drawable.voip_tingtong_white_call);
        }
    }

    private void initSpeakSelectLayout() {
        final int len = speakSelectTypeLayouts.length;
        speakSelectRoot.setOnClickListener(v -> hideSpeakerSelectLayout());
        for (int i = 0; i < len; i++) {
            final int j = i;
            speakSelectRadioLayouts[i].setFocusable(false);
            speakSelectRadioLayouts[i].setFocusableInTouchMode(false);
            // Forwarding keeps a single code path for both the radio and its row.
            speakSelectRadioLayouts[i].setOnClickListener(v -> speakSelectTypeLayouts[j].callOnClick());
            speakSelectTypeLayouts[i].setOnClickListener(v -> {
                int index = 1;
                if (audioManager.isAudioRoutedToBluetooth()) {
                    index = 2;
                } else if (audioManager.isAudioRoutedToSpeaker()) {
                    index = 0;
                }
                if (index == j) {
                    hideSpeakerSelectLayout();
                } else {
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
                }
            });
        }
    }

    private void hideSpeakerSelectLayout() {
        // Returns early when the picker is already hidden, so a second hide does not replay the
        // exit animation.
        if (ViewUtils.isViewHide(speakSelectRoot, true)) {
            return;
        }
        AnimUtils.hideView(speakSelectLayout, R.anim.push_bottom_out, new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                if (speakSelectLayout != null) {
                    // The dimmed root is hidden only after the slide-out ends, so the panel stays
                    // visible while it animates.
                    speakSelectRoot.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showSpeakerSelectLayout() {
        // Returns early when already shown; otherwise the root is made visible before the panel
        // slides in.
        if (ViewUtils.isViewShow(speakSelectRoot, true)) {
            return;
        }
        speakSelectRoot.setVisibility(View.VISIBLE);
        AnimUtils.showView(speakSelectLayout, 300L, R.anim.push_bottom_in);
    }

    /**
     * Exactly one radio ends up checked; an index outside 0–2 leaves all of them unchecked.
     */
    private void updateSpeakSelectRadios(int chooseIndex) {
        int len = speakSelectRadioLayouts.length;
        for (int i = 0; i < len; i++) {
            speakSelectRadioLayouts[i].setChecked(i == chooseIndex);
        }
    }

    /**
     * Appends the pressed character to the text currently displayed, so the already formatted
     * string is the input to the next format call. It then plays the key tone and, only while a
     * call exists, sends the character as DTMF.
     */
    private void numClick(View view) {
        int resID = view.getId();
        char inputChar = CallUtils.getInputCharByID(resID);
        StringBuilder builder = new StringBuilder(inputNumTxt.getText().toString());
        builder.append(inputChar);
        String num = builder.toString();
        inputNumTxt.setText(PhoneFormatUtil.formatPhoneNum(num));
        dialFeedback.giveFeedback(CallUtils.getToneByID(resID));
        if (core != null && curCall != null) {
            curCall.sendDtmf(inputChar);
        }
    }

    /**
     * With both a source avatar rect in VoipVars and a known callUser, it plays a one-second
     * expansion from that rect; otherwise it hides the avatar and zooms the whole root in.
     */
    private void checkAnim() {
        final Rect avatarRect = VoipVars.avatarImgRect;
        if (avatarRect != null && callUser != null) {
            String realPath = callUser.getRealPath();
            if (TextUtils.isEmpty(realPath)) {
                avatarImg.setImageURI(XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0));
            } else {
                avatarImg.setImageURI(XiaopUtils.getImgPath(realPath, 2000, 0));
            }
            avatarImg.setVisibility(View.VISIBLE);
            // The same LayoutParams object is mutated on every frame and reapplied each time.
            final RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) avatarImg.getLayoutParams();
            rl.width = avatarRect.width();
            rl.height = avatarRect.height();
            rl.leftMargin = avatarRect.left;
            rl.topMargin = avatarRect.top;
            avatarImg.setLayoutParams(rl);
            // Growing by this many pixels makes the avatar exactly screen-wide by 0.6. For
            // example, screen 1080 and avatar 200 give 880; at 0.3 the avatar grows by 440 to 640
            // wide, and the margins shift by 220 to keep its centre fixed.
            final int distance = ViewUtils.getScreenWidth() - avatarRect.width();
            fullBgView.setVisibility(View.GONE);
            // Background and content stay hidden until their phases of the animation reveal them.
            contentLayout.setVisibility(View.GONE);

            final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1).setDuration(1000);
            valueAnimator.setInterpolator(new LinearInterpolator());
            valueAnimator.addUpdateListener(animation -> {
                // Frames can still tick after the view is destroyed, when the bound views are
                // null.
                if (avatarImg == null || fullBgView == null || contentLayout == null) {
                    return;
                }
                float nowValue = (float) animation.getAnimatedValue();

                // The timeline has four phases: 0–0.6 grows and fades the avatar, 0.3–0.6 fades in
                // a dim layer, 0.6–0.9 lightens the background overlay, and 0.9 onward fades in
                // the content.
                if (nowValue <= 0.6f) {
                    // Grow the avatar from its original rect while fading it out
                    final int addValue = (int) (nowValue / 0.6f * distance);
                    rl.width = avatarRect.width() + addValue;
                    rl.height = avatarRect.height() + addValue;
                    rl.leftMargin = avatarRect.left - addValue / 2;
                    rl.topMargin = avatarRect.top - addValue / 2;
                    avatarImg.setLayoutParams(rl);

                    avatarImg.setAlpha(1 - (nowValue / 0.6f));
                }

                if (nowValue >= 0.3f && nowValue <= 0.6f) {
                    bgColorView.setVisibility(View.VISIBLE);
                    bgColorView.setBackgroundColor(0x4C000000);
                    // Alpha rises linearly from 0 at 0.3 to 1 at 0.6; at 0.45 it is 1 − 0.15/0.3 =
                    // 0.5.
                    bgColorView.setAlpha(1 - (0.6f - nowValue) / 0.3f);
                }
                if (nowValue >= 0.6 && nowValue <= 0.9) {
                    // The overlay opacity falls from 0.7 at 0.6 to 0.3 at 0.9. At 0.6 it gives 0.7
                    // × 255 = 178.5, truncated to 178; shifting that into the top byte gives black
                    // at that alpha.
                    final float fullBgRatio = 0.3f + 0.4f * (0.9f - nowValue) / 0.3f;
                    final float toAlpha = fullBgRatio * 255;
                    int value = (int) toAlpha << 24;
                    fullBgView.setVisibility(View.VISIBLE);
                    fullBgView.getHierarchy().setOverlayImage(new ColorDrawable(value));
                }
                if (nowValue >= 0.9) {
                    contentLayout.setVisibility(View.VISIBLE);
                    // Content alpha rises from 0 at 0.9 to 1 at 1.0; at 0.95 it is 0.5.
                    contentLayout.setAlpha(1 - (1 - nowValue) / 0.1f);
                }
            });
            valueAnimator.start();
        } else {
            // When there is no rect or no user, the avatar plays no part and only the zoom
            // animation runs.
            avatarImg.setVisibility(View.GONE);
            final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_picture);
            rootLayout.startAnimation(animation);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Tones resume here and pause in onSupportInvisible.
        dialFeedback.resume();
        checkMoveDistance();
        // The call is looked up again on every return to view, because it may have ended while the
        // screen was hidden.
        lookupCurrentCall();
        if (curCall == null) {
            quit();
        } else {
            // The route is reapplied first, then the label is refreshed to match.
            audioManager.checkRouteAudio();
            updateSpeakerView();
        }
    }

    /**
     * Runs only while moveDistance is 0. If the layout has no height yet, it retries every 100 ms
     * through the base handler. The distance is the gap between the tops of callDescLayout and
     * miniBtn, minus 3 dp, and never less than the layout height. Example: tops 900 and 100 with 3
     * dp = 9 px give 791, which stays as is with height 200; a gap giving 150 with height 200
     * becomes 200.
     */
    private void checkMoveDistance() {
        if (callDescLayout == null || miniBtn == null || moveDistance > 0) {
            return;
        }
        int height = callDescLayout.getHeight();
        if (height == 0) {
            handler.postDelayed(() -> checkMoveDistance(), 100);
            return;
        }
        int distance = callDescLayout.getTop() - miniBtn.getTop();
        moveDistance = distance - ViewUtils.dpToPxInt(3.0F);
        Log.d(TAG, "checkMoveDistance moveDistance=" + moveDistance + ",height=" + height + ",distance=" + distance);
        if (moveDistance < height) {
            moveDistance = height;
        }
    }

    @Override
    public void onSupportInvisible() {
        dialFeedback.pause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the animator fires its end listener, whose null checks return early once views
        // are unbound.
        if (moveAnim != null) {
            moveAnim.end();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resources are released before the listener is removed, so core callbacks stop reaching
        // this fragment once it is destroyed.
        releaseRes();
        if (core != null) {
            core.removeListener(coreListener);
        }

    }

    /**
     * Can run twice, from quit and again from onDestroy; the isHeld check keeps the second
     * wake-lock release from running.
     */
    private void releaseRes() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            proximityManager.stopTracking();
            proximityManager.release(0);
        } catch (Exception e) {

        }
    }

    /**
     * Back never pops this fragment, since it always returns true; it minimises to the floating
     * view only when overlay permission is already granted.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (AndPermissionUtils.canDrawOverlays()) {
            onMiniBtnClick();
        }
        return true;
    }

    /**
     * Proximity handling stays on for the whole time this screen is shown.
     */
    @Override
    public boolean shouldActivateProximity() {
        return true;
    }

    @Override
    public void onProximityTrackingChanged(boolean acquired) {
        if (_mActivity != null && fullCoverView == null) {
        }
    }

    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
        // The callback closes this screen before showing the floating call view.
        AndPermissionUtils.requestOverlayPermission(_mActivity, v -> {
            quit();
            CallUtils.showHideFloatView(2, true);
        });
    }

    @OnClick(R.id.muteImg)
    public void onMuteImgClick() {
        if (core != null) {
            // The pre-toggle value picks the toast text, while the icon re-reads the mic state
            // after the change.
            final boolean isNotMute = core.micEnabled();
            core.enableMic(!isNotMute);
            muteImg.setImageResource(core.micEnabled() ? R.drawable.dial_mute_off : R.drawable.dial_mute_on);
            ToastUtils.toast(isNotMute ? "麦克风已关闭" : "麦克风已开启");
        }
    }

    @OnClick(R.id.keyboardShowImg)
    public void onKeyboardShowImgClick() {
        showHideKeyboard(true);
    }

    /**
     * Ends any running animation first, so its final visibility is applied before the new run, and
     * makes sure moveDistance is computed. If the layout has not been measured yet, moveDistance
     * is 0 and nothing slides this time. Over 400 ms, showing slides the caller block up by
     * moveDistance and shrinks the name from 32 to 18, and hiding reverses both.
     */
    private void showHideKeyboard(final boolean isShow) {
        Log.d(TAG, "showHideKeyboard isShow=" + isShow);
        if (moveAnim != null) {
            moveAnim.end();
        }
        checkMoveDistance();
        moveAnim = ValueAnimator.ofFloat(0, 1).setDuration(400);
        moveAnim.setInterpolator(new LinearInterpolator());
        moveAnim.addUpdateListener(animation -> {
            if (callDescLayout == null || callNameTxt == null) {
                return;
            }
            float ratio = (float) animation.getAnimatedValue();
            callDescLayout.setTranslationY((isShow ? ratio : 1 - ratio) * (-moveDistance));
            float textSize = isShow ? 32 - 14 * ratio : 18 + 14 * ratio;
            callNameTxt.setTextSize(textSize);
            inputLayout.setVisibility(View.VISIBLE);
            // On show, the input field fades in over the second half; on hide, it fades out over
            // the first half. At ratio 0.75 while showing, alpha = (0.75 − 0.5) × 2 = 0.5.
            float alpha = (float) (isShow ? (ratio <= 0.5 ? 0 : (ratio - 0.5) * 2) : (ratio >= 0.5 ? 0 : 1 - ratio * 2));
            inputLayout.setAlpha(alpha);
            funLayout.setVisibility(View.VISIBLE);
            // Every layer is visible during the cross-fade; the end listener sets the final
            // visibility.
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardHideBtn.setVisibility(View.VISIBLE);
            // The incoming layer fades in from 0.3 to 1, and the outgoing one fades out by 0.5. At
            // 0.75, showAlpha is 0.45/0.7 ≈ 0.64 and hideAlpha is 0.
            float showAlpha = ratio <= 0.3 ? 0 : (ratio - 0.3f) / 0.7f;
            float hideAlpha = ratio >= 0.5 ? 0 : 1 - ratio * 2;
            funLayout.setAlpha(isShow ? hideAlpha : showAlpha);
            keyboardLayout.setAlpha(isShow ? showAlpha : hideAlpha);
            keyboardHideBtn.setAlpha(isShow ? showAlpha : hideAlpha);
            Log.d(TAG, "showHideKeyboard ratio=" + ratio + ",translationY=" + callDescLayout.getTranslationY() + ",alpha=" + alpha + ",textSize=" + textSize + ",showAlpha=" + showAlpha + ",hideAlpha=" + hideAlpha);

        });
        moveAnim.addListener(new NineAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (callDescLayout == null || callNameTxt == null) {
                    return;
                }
                // Final sizes and visibilities are set exactly, and alphas are reset to 1 so the
                // next run starts from a clean state.
                callNameTxt.setTextSize(isShow ? 18 : 32);
                funLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
                funLayout.setAlpha(1);
                keyboardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                keyboardLayout.setAlpha(1);
                keyboardHideBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
                keyboardHideBtn.setAlpha(1f);
                inputLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                inputLayout.setAlpha(1);
            }
        });
        moveAnim.start();
    }

    @OnClick(R.id.speakerImg)
    public void onSpeakerImgClick() {
        // With no Bluetooth arrow shown, it toggles directly between earpiece and speaker.
        // Otherwise it opens the picker with the current route preselected, using the same index
        // rule as the picker rows.
        if (speakerRight.getVisibility() != View.VISIBLE) {
            if (audioManager.isAudioRoutedToEarpiece()) {
                audioManager.routeAudioToSpeaker(true);
                speakerTxt.setText("扬声器");
                speakerImg.setImageResource(R.drawable.voip_speaker_white_call);
                ToastUtils.toast("已切换为扬声器模式");
            } else {
                audioManager.routeAudioToEarPiece(true);
                speakerTxt.setText("听筒");
                speakerImg.setImageResource(R.drawable.voip_tingtong_white_call);
                ToastUtils.toast("已切换为听筒模式");
            }
        } else {
            int index = 1;
            if (audioManager.isAudioRoutedToBluetooth()) {
                index = 2;
            } else if (audioManager.isAudioRoutedToSpeaker()) {
                index = 0;
            }
            Log.d(TAG, "onSpeakerImgClick index=" + index);
            updateSpeakSelectRadios(index);
            showSpeakerSelectLayout();
        }

    }

    @OnClick(R.id.rejectBtn)
    public void onRejectBtnClick() {
        // The flag in VoipVars is set before terminating the call. The resulting End or Released
        // state then reaches onCallStateChanged, which quits.
        VoipVars.isRejectBySelf = true;
        LinphoneManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
    }

    @OnClick(R.id.keyboardHideBtn)
    public void onKeyboardHideBtnClick() {
        showHideKeyboard(false);
    }

    /**
     * Synchronized so that concurrent quit calls release resources and finish the activity one at
     * a time; a failed finish is reported rather than thrown.
     */
    private synchronized void quit() {
        releaseRes();
        try {
            _mActivity.finish();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onBluetoothStateChange(BluetoothStateChangeEvent event) {
        // On Bluetooth turning off, rerouting runs 1 s later, and only if this screen is still
        // visible.
        if (event.bluetoothState == BluetoothAdapter.STATE_OFF || event.bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onBluetoothConnectStateChange(BluetoothConnectStateChangeEvent event) {
        // Headset connect or disconnect triggers the same delayed rerouting as the adapter-state
        // handler.
        if (event.connectState == BluetoothHeadset.STATE_CONNECTED || event.connectState == BluetoothHeadset.STATE_DISCONNECTED) {
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    @Subscribe(priority = 100, threadMode = ThreadMode.POSTING)
    public void onHeadSetPlugChange(HeadSetPlugChangeEvent event) {
        boolean isBluetoothAble = BluetoothUtils.isBluetoothEarphoneAvailable();
        // An available Bluetooth earphone takes priority; otherwise the last speaker choice is
        // restored, falling back to the earpiece. The false argument differs from the true passed
        // on user-chosen switches.
        if (isBluetoothAble) {
            audioManager.routeAudioToBluetooth(false);
        } else {
            if (audioManager.isLastAudioSpeaker()) {
                audioManager.routeAudioToSpeaker(false);
            } else {
                audioManager.routeAudioToEarPiece(false);
            }
        }
        // The picker closes because its checked radio may no longer match the new route.
        hideSpeakerSelectLayout();
        updateSpeakerView();
    }

}
