/*
 * Shows an ongoing conference voice call on a full-screen page and keeps it in step with the call
 * engine, its audio routing and the event bus. onCreate finds the active call, registers a core
 * listener that closes the page when the call fails, ends or is released, and takes a wake lock
 * and proximity tracking. initUI then fills the room title and timer, the member pager with its
 * dot indicator, the audio-output icon and the microphone level. While the page is visible, a
 * repeating animator polls the call's record volume. Bus events for the member list, conference
 * state, Bluetooth and headset changes update the pager and reroute audio. Every exit goes through
 * quit, which defers closing during the first two seconds, and then through quitDirect, which
 * frees resources and finishes the host activity.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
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

import com.gyf.barlibrary.ImmersionBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.anim.AnimationListenerAdapter;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.android.BluetoothUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_CONF_INVITE;
import com.evrovan.xiaop_android.business.voip.CallProximityManager;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.keyguard.KeyguardWrapper;
import com.evrovan.xiaop_android.media.widget.MultiTouchViewPager;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.VoipConfInviteBehavior;
import com.evrovan.xiaop_android.ui_component.BGAProgressBar;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.bean.CallConfUserBean;
import com.evrovan.xiaop_android.voip.event.BluetoothConnectStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.BluetoothStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.CallConfStateChangeEvent;
import com.evrovan.xiaop_android.voip.event.CallConfUserListChangeEvent;
import com.evrovan.xiaop_android.voip.event.HeadSetPlugChangeEvent;
import com.evrovan.xiaop_android.voip.linphone.AndroidAudioManager;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;
import com.evrovan.xiaop_android.voip.linphone.adapter.CallConfMemberPageAdapter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.ErrorInfo;
import org.linphone.core.Reason;
import org.linphone.core.tools.Log;

/**
 * The Init annotation names the layout, a transparent show style and whole-lifecycle event bus
 * registration, which is what lets the Subscribe methods below receive events. The class also acts
 * as the contact-choice callback for invitations and as the director that the proximity manager
 * consults before acting on the sensor.
 */
@Init(id = R.layout.fragment_call_conf, showStyle = Init.ShowStyle.TRANSPARENT, eventBusType = Init.EventType.WHOLE)
public class CallConfFragment extends BaseFragment implements ContactSelectFragment.ContactChooseFinishedListener,
        CallProximityManager.ProximityDirector {
    private static final String TAG = "CallConfFragment";

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.topLayout)
    RelativeLayout topLayout;
    @BindView(R.id.exitBtn)
    TextView exitBtn;
    @BindView(R.id.miniBtn)
    ImageView miniBtn;
    @BindView(R.id.callTimeTxt)
    Chronometer callTimeTxt;
    @BindView(R.id.roomNumTxt)
    TextView roomNumTxt;

    @BindView(R.id.memberViewPager)
    MultiTouchViewPager memberViewPager;
    @BindView(R.id.enterCallConfTxt)
    TextView enterCallConfTxt;

    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @BindView(R.id.indicatorDotLayout)
    LinearLayout indicatorDotLayout;

    @BindView(R.id.bottomLayout)
    LinearLayout bottomLayout;
    @BindView(R.id.muteImg)
    ImageView muteImg;
    @BindView(R.id.volumeProgressBar)
    BGAProgressBar volumeProgressBar;
    @BindView(R.id.addNewMemberBtn)
    ImageView addNewMemberBtn;
    @BindView(R.id.audioOutputImg)
    ImageView audioOutputImg;

    @BindView(R.id.fullCoverView)
    View fullCoverView;

    @BindView(R.id.speakSelectRoot)
    View speakSelectRoot;
    @BindView(R.id.speakSelectLayout)
    LinearLayout speakSelectLayout;
    @BindViews({R.id.speakNormalRadio, R.id.speakOnRadio, R.id.bluetoothRadio})
    RadioButton[] speakSelectRadioLayouts;
    @BindViews({R.id.speakNormalLayout, R.id.speakOnLayout, R.id.speakBluetoothLayout})
    View[] speakSelectTypeLayouts;

    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    private Core core;
    private CoreListenerStub coreListener;
    /**
     * Uptime in milliseconds when the fragment was created; quit compares against it to tell
     * whether the page is still inside its first two seconds.
     */
    private long createTime;
    private Call curCall;
    private AndroidAudioManager audioManager;
    private KeyguardWrapper keyguardManager;
    private CallProximityManager proximityManager;
    /**
     * Last proximity state that was seen, so onProximityTrackingChanged can ignore repeated
     * reports of the same state.
     */
    private boolean isAcquired = false;
    /**
     * Latest levels read from the call; only recordVolume feeds the progress bar, and it stays at
     * 0 until the first poll while the call is Connected or StreamsRunning.
     */
    private float recordVolume, speakerVolume;
    /**
     * Non-null only while polling is active; stopVoiceAnim sets it back to null so the next start
     * builds a new animator.
     */
    private ValueAnimator voiceAnim = null;
    private CallConfMemberPageAdapter memberPageAdapter;
    /**
     * Page the member pager last reported as selected; it picks which indicator dot is
     * highlighted.
     */
    private int memberPageSelectIndex;

    public static CallConfFragment newInstance() {
        return new CallConfFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // Must be set before any path can reach quit(true), because the two-second delay check is
        // measured from this moment.
        createTime = SystemClock.uptimeMillis();
        lookupCurrentCall();
        // Error, End and Released all lead to quit(true). Only Error and a declined End show a
        // toast first. Within the first two seconds the close is deferred, so the toast is still
        // visible on the page.
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                ErrorInfo errorInfo = call.getErrorInfo();
                Reason reason = errorInfo == null ? null : errorInfo.getReason();
                Log.i("[CallConfFragment] onCallStateChanged state=" + state + ",message=" + message + ",reason=" + reason);
                // For Error, each known Reason gets its own message. For any other reason, a
                // generic message is shown with the engine text only when that text is non-null;
                // otherwise no toast appears before quitting.
                if (state == Call.State.Error) {
                    if (reason == Reason.Declined) {
                        ToastUtils.toast("对方挂断了你的通话请求", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    } else if (reason == Reason.NotFound) {
                        ToastUtils.toast("未找到用户", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    } else if (reason == Reason.NotAcceptable) {
                        ToastUtils.toast("不兼容的媒体参数", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    } else if (reason == Reason.Busy) {
                        ToastUtils.toast("忙线中", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    } else if (reason == Reason.TemporarilyUnavailable) {
                        ToastUtils.toast("通话异常");
                    } else if (reason == Reason.NotAnswered) {
                        ToastUtils.toast("对方没有应答");
                    } else if (message != null) {
                        ToastUtils.toast("未知错误 - " + message, false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    }
                    quit(true);
                } else if (state == Call.State.End) {
                    if (reason == Reason.Declined) {
                        ToastUtils.toast("对方挂断了你的通话请求", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    }
                    quit(true);
                } else if (state == Call.State.Released) {
                    quit(true);
                }
            }
        };
        // The listener is attached only when an engine core exists; onDestroy removes it from
        // whatever core the field holds at that point.
        if (core != null) {
            core.addListener(coreListener);
        }
        try {
            powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // The lock turns the screen on and keeps it bright for the call, and the screen stays
            // on briefly after release because of ON_AFTER_RELEASE.
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, "xiaop:call");
            // With reference counting off, the single release in releaseRes frees the lock no
            // matter how many times acquire ran.
            wakeLock.setReferenceCounted(false);
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
            getActivity().takeKeyEvents(true);
            keyguardManager = KeyguardWrapper.getKeyguardManager(getActivity());
            // Proximity tracking starts here and is stopped in releaseRes; this fragment answers
            // the manager through shouldActivateProximity and onProximityTrackingChanged.
            proximityManager = new CallProximityManager(getContext(), this);
            proximityManager.startTracking();
        } catch (Exception ignore) {
        }
    }

    /**
     * Refreshes audioManager, core and curCall from the engine; it runs in onCreate and again each
     * time the page becomes visible.
     */
    private void lookupCurrentCall() {
        audioManager = LinphoneManager.getAudioManager();
        core = LinphoneManager.getCore();
        // Without a core there can be no call, so curCall is cleared and onSupportVisible will
        // close the page.
        if (core == null) {
            curCall = null;
        } else {
            // The engine's current call wins. If it is null, curCall has already been set to null
            // by this assignment and stays null unless the scan below finds a match.
            if ((curCall = core.getCurrentCall()) != null) {
                return;
            }
            // Fallback scan: the first call that is dialing, ringing, in early media, connected or
            // streaming is taken. Paused or pausing calls count only while the GSM-call flag is
            // on.
            Call[] calls = core.getCalls();
            if (calls == null || calls.length == 0) {
                return;
            }
            for (Call call : calls) {
                Call.State state = call.getState();
                if (Call.State.OutgoingInit == state || Call.State.OutgoingProgress == state ||
                        Call.State.OutgoingRinging == state || Call.State.OutgoingEarlyMedia == state ||
                        Call.State.Connected == state || Call.State.StreamsRunning == state ||
                        (LinphoneManager.get().isCallGsmON() && (Call.State.Pausing == state || Call.State.Paused == state))) {
                    curCall = call;
                    return;
                }
            }
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Draws the page edge to edge under a transparent status and navigation bar, with topView
        // padded as the title bar so the header clears the status bar.
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(topView)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
    }

    /**
     * The order matters: initMemberView creates memberPageAdapter, which
     * updateMemberPageIndicatorView reads for the page count.
     */
    private void initUI() {
        updateRoomInfo();
        initMemberView();
        updateMemberState();
        updateMemberPageIndicatorView();
        updateSpeakerView();
        initSpeakSelectLayout();
        updateAudioVolumeView();
    }

    private void updateRoomInfo() {
        // Returns early when the view bindings are missing, so it does nothing before the view
        // exists.
        if (roomNumTxt == null || callTimeTxt == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        // Without room data, the timer base is VoipVars.lastActiveTime as given, so that value
        // must be on the elapsedRealtime clock that Chronometer uses.
        long baseTime = VoipVars.lastActiveTime;
        if (VoipVars.callConfRoom == null) {
            builder.append("快速会议-拨号进入").append("(").append(VoipVars.getCallNum()).append(")");
        } else {
            builder.append(TextUtils.isEmpty(VoipVars.callConfRoom.title) ? "快速会议" : VoipVars.callConfRoom.title);
            builder.append("(").append(VoipVars.callConfRoom.rid).append(")");
            // Moves the room start time onto the elapsedRealtime clock: the calibrated current
            // time minus the room start time is the elapsed time, and the base is set that far
            // back from now. For example, an elapsed time of 90000 gives a base 90 s in the past,
            // so the timer starts at 90 s.
            baseTime = SystemClock.elapsedRealtime() - (AppEnvVars.getCalibrationTime() - VoipVars.callConfRoom.stime);
        }
        roomNumTxt.setText(builder.toString());
        callTimeTxt.setBase(baseTime);
        // Replaces the default timer text with the app's own format; the difference from the base
        // is divided by 1000 to whole seconds before formatting.
        callTimeTxt.setOnChronometerTickListener(chronometer -> {
            if (callTimeTxt != null) {
                callTimeTxt.setText(TimeFormatUtils.getHumanVideoTime((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000, false));
            }
        });
        callTimeTxt.start();
    }

    /**
     * The pager adapter gets the room's members, sorted with the local user added, or only the
     * local user when there is no room data.
     */
    private void initMemberView() {
        memberPageAdapter = new CallConfMemberPageAdapter(this);
        memberPageAdapter.memberList.addAll(sortUserListAndAddMine(VoipVars.callConfRoom == null ? null : VoipVars.callConfRoom.members));
        memberViewPager.setAdapter(memberPageAdapter);
        memberViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.i("[CallConfFragment] onPageScrolled position=" + position + ",positionOffset=" + positionOffset
                        + ",positionOffsetPixels=" + positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("[CallConfFragment] onPageSelected position=" + position);
                // The stored index drives the indicator highlight and is compared against the page
                // count when the member list shrinks.
                memberPageSelectIndex = position;
                updateMemberPageIndicatorView();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("[CallConfFragment] onPageScrollStateChanged state=" + state);
            }
        });
    }

    /**
     * Before the call is in the in-call state, a waiting label replaces the member pager and
     * inviting is disabled.
     */
    private void updateMemberState() {
        boolean isInState = VoipVars.isCallInState();
        ViewUtils.showHideView(enterCallConfTxt, !isInState);
        ViewUtils.showHideView(memberViewPager, isInState);
        if (addNewMemberBtn != null) {
            addNewMemberBtn.setEnabled(isInState);
        }
    }

    /**
     * Bluetooth is checked before speaker, so a call routed to Bluetooth shows the Bluetooth icon;
     * any route that is neither shows the earpiece icon.
     */
    private void updateSpeakerView() {
        if (audioManager != null) {
            if (audioManager.isAudioRoutedToBluetooth()) {
                audioOutputImg.setImageResource(R.drawable.voip_bluetooth_white_conf);
            } else if (audioManager.isAudioRoutedToSpeaker()) {
                audioOutputImg.setImageResource(R.drawable.voip_speaker_white_conf);
            } else {
                audioOutputImg.setImageResource(R.drawable.voip_tingtong_white_conf);
            }
        }
    }

    /**
     * Position 0 in both bound arrays routes to the speaker, 1 to the earpiece and 2 to Bluetooth,
     * which is the same numbering used in onAudioOutputImgClick.
     */
    private void initSpeakSelectLayout() {
        int len = speakSelectTypeLayouts.length;
        // A tap on the dimmed backdrop outside the panel closes the chooser.
        speakSelectRoot.setOnClickListener(v -> hideSpeakerSelectLayout());
        for (int i = 0; i < len; i++) {
            final int j = i;
            // The radios cannot take focus and forward their clicks to the row, so the row's click
            // handler is the only place where the route is switched.
            speakSelectRadioLayouts[i].setFocusable(false);
            speakSelectRadioLayouts[i].setFocusableInTouchMode(false);
            speakSelectRadioLayouts[i].setOnClickListener(v -> speakSelectTypeLayouts[j].callOnClick());
            speakSelectTypeLayouts[i].setOnClickListener(v -> {
                // Works out the current route with the same 0/1/2 numbering; picking the row that
                // is already active only closes the panel, so no reroute or toast happens.
                int index = audioManager.isAudioRoutedToBluetooth() ? 2 : (audioManager.isAudioRoutedToSpeaker() ? 0 : 1);
                if (index == j) {
                    hideSpeakerSelectLayout();
                    return;
                }
                updateSpeakSelectRadios(j);
                // User choices pass true to the routing calls, while the automatic reroutes from
                // proximity, headset and conference events pass false.
                if (j == 0) {
                    audioManager.routeAudioToSpeaker(true);
                    ToastUtils.toast("已切换为扬声器模式", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                } else if (j == 2) {
                    audioManager.routeAudioToBluetooth(true);
                    ToastUtils.toast("已切换为蓝牙模式", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                } else {
                    audioManager.routeAudioToEarPiece(true);
                    ToastUtils.toast("已切换为听筒模式", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                }
                updateSpeakerView();
                hideSpeakerSelectLayout();
            });
        }
    }

    private void hideSpeakerSelectLayout() {
        // The guard stops the exit animation from running again while the panel is already hidden
        // or hiding.
        if (!ViewUtils.isViewHide(speakSelectRoot, true)) {
            AnimUtils.hideView(speakSelectLayout, R.anim.push_bottom_out, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (speakSelectLayout != null) {
                        speakSelectRoot.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void showSpeakerSelectLayout() {
        // The root has to be visible before the slide-in animation of the inner panel can be seen.
        if (!ViewUtils.isViewShow(speakSelectRoot, true)) {
            speakSelectRoot.setVisibility(View.VISIBLE);
            AnimUtils.showView(speakSelectLayout, 300, R.anim.push_bottom_in);
        }
    }

    /**
     * Checks only the radio at chooseIndex and clears the rest, so exactly one is marked when the
     * index is 0 to 2.
     */
    private void updateSpeakSelectRadios(int chooseIndex) {
        int len = speakSelectRadioLayouts.length;
        for (int i = 0; i < len; i++) {
            speakSelectRadioLayouts[i].setChecked(i == chooseIndex);
        }
    }

    /**
     * Adds dots until there are as many as pages, but never removes any; extra dots are hidden
     * instead. With a single page every dot is hidden.
     */
    private void updateMemberPageIndicatorView() {
        if (indicatorDotLayout != null) {
            int childCount = indicatorDotLayout.getChildCount();
            int pageCount = memberPageAdapter.getCount();
            // Each dot is 6 dp square, and every dot after the first gets a 9 dp left margin.
            while (childCount < pageCount) {
                ImageView imageView = new ImageView(getContext());
                indicatorDotLayout.addView(imageView, ViewUtils.dpToPxInt(6), ViewUtils.dpToPxInt(6));
                if (childCount != 0) {
                    LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    llp.leftMargin = ViewUtils.dpToPxInt(9);
                    imageView.setLayoutParams(llp);
                }
                childCount = indicatorDotLayout.getChildCount();
            }
            for (int i = 0; i < indicatorDotLayout.getChildCount(); i++) {
                ImageView imgView = (ImageView) indicatorDotLayout.getChildAt(i);
                // For example, with 3 pages and memberPageSelectIndex 1, dots 0 to 2 are shown,
                // dot 1 uses the selected image, and any dots beyond index 2 are hidden.
                if (i < pageCount && pageCount > 1) {
                    imgView.setVisibility(View.VISIBLE);
                    imgView.setImageResource(i == memberPageSelectIndex ? R.drawable.voip_conf_indicator_select
                            : R.drawable.voip_conf_indicator_normal);
                } else {
                    imgView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs again every time the page comes back into view, so a call that ended while the page was
     * hidden is noticed here.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        lookupCurrentCall();
        // When no active call is found, the page closes through quit(true), so within two seconds
        // of creation the close is deferred.
        if (curCall == null) {
            Log.e("[CallConfFragment] Couldn't find outgoing call");
            quit(true);
        } else {
            // Polling of the mic level resumes only when the mic is on; the audio manager rechecks
            // the route before the icon is redrawn.
            checkVoiceAnim();
            audioManager.checkRouteAudio();
            updateSpeakerView();
        }
    }

    /**
     * A missing core counts as muted, so no polling starts without an engine.
     */
    private void checkVoiceAnim() {
        boolean isMuted = core == null || !core.micEnabled();
        if (isMuted) {
            stopVoiceAnim();
        } else {
            startVoiceAnim();
        }
    }

    /**
     * The animator is used only as a timer. Its values 0 to 1000 are ignored, and each frame,
     * repeating forever, triggers a volume poll. Calling it again ends the running animator and
     * starts it over.
     */
    public void startVoiceAnim() {
        if (voiceAnim == null) {
            voiceAnim = ValueAnimator
                    .ofInt(0, 1000)
                    .setDuration(1000);

            voiceAnim.setRepeatCount(ValueAnimator.INFINITE);
            voiceAnim.setInterpolator(new LinearInterpolator());
            // Polls about once per animation frame, not once per cycle, so updateAudioVolume runs
            // many times a second while the page is visible.
            voiceAnim.addUpdateListener(animation -> updateAudioVolume());
            voiceAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    updateAudioVolume();
                }
            });
        } else {
            voiceAnim.end();
        }
        voiceAnim.start();
    }

    /**
     * Reads the call's volumes only while it is Connected or StreamsRunning; in any other state
     * the last values and the view stay as they are.
     */
    private void updateAudioVolume() {
        Call.State state = curCall == null ? null : curCall.getState();
        Log.d("[CallConfFragment] updateAudioVolume callState=" + state);
        if (state == Call.State.Connected || state == Call.State.StreamsRunning) {
            recordVolume = curCall.getRecordVolume();
            speakerVolume = curCall.getPlayVolume();
            Log.d("[CallConfFragment] updateAudioVolume recordVolume=" + recordVolume + ",speakerVolume=" + speakerVolume);
            updateAudioVolumeView();
        }
    }

    /**
     * A muted mic always shows an empty bar.
     */
    private void updateAudioVolumeView() {
        if (muteImg != null && core != null) {
            if (!core.micEnabled()) {
                muteImg.setImageResource(R.drawable.voip_conf_mute_on);
                volumeProgressBar.setProgress(0);
            } else {
                muteImg.setImageResource(R.drawable.voip_conf_mute_off);
                // map the -36..-10 dB record level onto 0..7 progress steps
                int index = (recordVolume > 0 || recordVolume < -36) ? 0 : (int) ((recordVolume + 36) / 26 * 7);
                // Worked values: -23 gives 13 / 26 * 7 = 3.5, which becomes 3; -10 gives 7.
                // Anything above 0 or below -36 gives 0, while a level between -10 and 0, such as
                // -5, computes to 8 and is cut to 7 here.
                if (index < 0) {
                    index = 0;
                } else if (index > 7) {
                    index = 7;
                }
                volumeProgressBar.setProgress(index);
            }
        }
    }

    public void stopVoiceAnim() {
        if (voiceAnim != null) {
            voiceAnim.end();
        }
        // Clearing the field makes the next startVoiceAnim build a new animator instead of reusing
        // this one.
        voiceAnim = null;
    }

    /**
     * Polling stops whenever the page is hidden, and onSupportVisible restarts it when the page is
     * shown again.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        stopVoiceAnim();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopVoiceAnim();
    }

    /**
     * releaseRes may already have run through quitDirect; the wake lock is released only if it is
     * still held, and any exception from the second proximity stop is swallowed. Removing the
     * pending quitRun keeps a deferred quit from running on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseRes();
        handler.removeCallbacks(quitRun);
        if (core != null) {
            core.removeListener(coreListener);
        }
    }

    /**
     * Exceptions are caught and ignored, so a failure here never stops the teardown that calls it.
     */
    private void releaseRes() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            proximityManager.stopTracking();
            proximityManager.release(0);
        } catch (Exception ignore) {
        }
    }

    /**
     * Back is always consumed. It minimizes to the floating view only when overlay permission is
     * already granted; otherwise it does nothing.
     */
    @Override
    public boolean onBackPressedSupport() {
        if (AndPermissionUtils.canDrawOverlays()) {
            onMiniBtnClick();
        }
        return true;
    }

    /**
     * Kept as a single Runnable field so that removeCallbacks can cancel the same instance that
     * quit posted.
     */
    Runnable quitRun = this::quitDirect;

    /**
     * Always asks the manager to use the sensor while this page is shown.
     */
    @Override
    public boolean shouldActivateProximity() {
        return true;
    }

    /**
     * Automatic switching for the proximity sensor: it acts only when the state really changes, no
     * Bluetooth earphone is available and the last route change was not made by the user.
     */
    @Override
    public void onProximityTrackingChanged(boolean acquired) {
        if (_mActivity == null || fullCoverView == null) {
            return;
        }
        Log.d(TAG, "onProximityTrackingChanged acquired=" + acquired);
        boolean lastIsAcquired = isAcquired;
        isAcquired = acquired;
        if (isAcquired == lastIsAcquired) {//the same
            return;
        }
        boolean isHeadsetConnected = BluetoothUtils.isBluetoothEarphoneAvailable();
        if (audioManager.isLastUserAudioChange() || isHeadsetConnected) {
            return;
        }
        // Near the face, speaker output moves to the earpiece. Moved away, earpiece output moves
        // back to the speaker. Any other combination leaves the route alone.
        if (acquired && audioManager.isAudioRoutedToSpeaker()) {
            audioManager.routeAudioToEarPiece(false);
            updateSpeakerView();
        } else if (!acquired && audioManager.isAudioRoutedToEarpiece()) {
            audioManager.routeAudioToSpeaker(false);
            updateSpeakerView();
        }
    }

    /**
     * Called by the conversation picker that sendInviteToFriends opens; a null or empty selection
     * sends nothing.
     */
    @Override
    public void onChooseFinished(List<ContactData> contactDatas, BaseFragment fragment) {
        int size = contactDatas == null ? 0 : contactDatas.size();
        if (size == 0) {
            return;
        }
        // Sends the room's invite message to each chosen contact. A loading indicator is shown
        // when sending starts and hidden on both error and success; only success records the
        // invite and pops back to this fragment.
        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(contactDatas, XMT_CHAT_CONF_INVITE.getConfInviteMessage(VoipVars.callConfRoom))
                .setStartAction(this::showLoading)
                .setError(e -> {
                    ToastUtils.toast("邀请失败", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    hideLoading();
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    ToastUtils.toast("已邀请", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
                    UbaReport.getInstance().addUserBehavior(new VoipConfInviteBehavior(VoipVars.callConfRoom, "voip_conf_invite_xiaop", null));
                    hideLoading();
                    fragment.popTo(this.getClass(), false);
                })
                .create()
                .show();
    }

    /**
     * Minimizing is allowed only after overlay permission is granted; the callback closes the page
     * at once and asks for the floating call view.
     */
    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
        AndPermissionUtils.requestOverlayPermission(_mActivity, v -> {
            quit(false);
            CallUtils.showHideFloatView(2, true);
        });
    }

    /**
     * Teardown that runs right away: frees the wake lock and proximity tracking, then finishes the
     * host activity. Exceptions are reported rather than thrown.
     */
    private void quitDirect() {
        releaseRes();
        try {
            _mActivity.finish();
            // Hides the minimize button and bottom controls so they cannot be used while the
            // activity is finishing.
            ViewUtils.showHideView(miniBtn, View.INVISIBLE);
            ViewUtils.showHideView(bottomLayout, View.INVISIBLE);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    /**
     * With check set, a quit within 2000 ms of creation is pushed back by 1000 ms. For example, an
     * error 500 ms after creation closes the page at about 1500 ms. Without check, or later on,
     * any pending deferred quit is cancelled and the page closes at once.
     */
    private void quit(boolean check) {
        if (check && SystemClock.uptimeMillis() - createTime < 2000) {
            handler.postDelayed(quitRun, 1000);
        } else {
            handler.removeCallbacks(quitRun);
            quitDirect();
        }
    }

    /**
     * Once the conference is in the in-call state, hangup goes through the call manager's
     * current-call, conference or all-calls termination; before that, only the call found by
     * lookupCurrentCall is ended. The page then closes without delay.
     */
    @OnClick(R.id.exitBtn)
    public void onExitBtnClick() {
        if (VoipVars.isCallInState()) {
            LinphoneManager.getCallManager().terminateCurrentCallOrConferenceOrAll();
        } else if (curCall != null) {
            curCall.terminate();
        }
        quit(false);
    }

    /**
     * micEnabled holds the value from before the toggle, so the toast reports the new state.
     * checkVoiceAnim then stops polling when muted and restarts it when unmuted.
     */
    @OnClick(R.id.muteImg)
    public void onMuteImgClick() {
        if (core != null) {
            boolean micEnabled = core.micEnabled();
            core.enableMic(!micEnabled);
            updateAudioVolumeView();
            ToastUtils.toast(micEnabled ? "麦克风已关闭" : "麦克风已开启", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
            checkVoiceAnim();
        }
    }

    /**
     * Offers two ways to invite: sending to in-app conversations or copying a text invitation.
     */
    @OnClick(R.id.addNewMemberBtn)
    public void onAddNewMemberBtnClick() {
        new SelectDialog.Builder(getActivity())
                .addSelector("发送至小P", Color.parseColor("#FF2B90EC"), v -> sendInviteToFriends())
                .addSelector("复制链接", Color.parseColor("#FF2B90EC"), v -> copyCallConfClipBoard())
                .showCancel(ResUtils.getColor(R.color.style_black))
                .create()
                .show();
    }

    /**
     * Opens the conversation picker with this fragment as its callback, so the selection comes
     * back through onChooseFinished.
     */
    private void sendInviteToFriends() {
        ConversationLoader conversationLoader = new ConversationLoader();
        ConversationSelectFragment conversationSelectFragment = ConversationSelectFragment.newInstance(conversationLoader, true, true, true, -1, false);
        conversationSelectFragment.setOnContactChooseFinished(this);
        startFragment(conversationSelectFragment);
    }

    /**
     * Needs room data for the room id and dial-in number; without it nothing is copied and no
     * toast appears.
     */
    private void copyCallConfClipBoard() {
        if (VoipVars.callConfRoom == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(GlobalVars.name()).append(" 邀请您参加小P语音会议\n\n");
        builder.append("会议号：").append(VoipVars.callConfRoom.rid).append("\n");
        builder.append("请通过手机拨号加入").append("\n").append(VoipVars.callConfRoom.phonecall);
        AndroidUtils.copyClipBoard("confInvite", builder.toString());
        ToastUtils.toast("复制成功", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
        UbaReport.getInstance().addUserBehavior(new VoipConfInviteBehavior(VoipVars.callConfRoom, "voip_conf_invite_copy", null));
    }

    /**
     * Without a Bluetooth headset the button toggles: earpiece goes to speaker, and any other
     * route goes to earpiece. With a headset there are three targets, so the chooser panel opens
     * with the current route preselected.
     */
    @OnClick(R.id.audioOutputImg)
    public void onAudioOutputImgClick() {
        boolean isHeadsetConnected = audioManager.isBluetoothHeadsetConnected();
        if (!isHeadsetConnected) {
            if (audioManager.isAudioRoutedToEarpiece()) {
                audioManager.routeAudioToSpeaker(true);
                audioOutputImg.setImageResource(R.drawable.voip_speaker_white_conf);
                ToastUtils.toast("已切换为扬声器模式", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
            } else {
                audioManager.routeAudioToEarPiece(true);
                audioOutputImg.setImageResource(R.drawable.voip_tingtong_white_conf);
                ToastUtils.toast("已切换为听筒模式", false, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ViewUtils.getScreenHeight() - ViewUtils.dpToPxInt(160));
            }
        } else {
            int index = audioManager.isAudioRoutedToBluetooth() ? 2 : (audioManager.isAudioRoutedToSpeaker() ? 0 : 1);
            Log.d(TAG, "onAudioOutputImgClick index=" + index);
            updateSpeakSelectRadios(index);
            showSpeakerSelectLayout();
        }
    }

    /**
     * Runs on the main thread. It refreshes the waiting and member views, and once a conference
     * call is in the in-call state it moves audio to the speaker unless a Bluetooth headset is
     * connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallConfStateChange(CallConfStateChangeEvent event) {
        updateMemberState();
        if (VoipVars.isCallConf && VoipVars.isCallInState()) {
            boolean isHeadsetConnected = audioManager.isBluetoothHeadsetConnected();
            if (!isHeadsetConnected) {
                audioManager.routeAudioToSpeaker(false);
                audioOutputImg.setImageResource(R.drawable.voip_speaker_white_conf);
            }
        }
    }

    /**
     * Works on a LinkedList copy of the input, so the caller's list is left unchanged, and a null
     * input becomes a list holding only the local user.
     */
    private List<CallConfUserBean> sortUserListAndAddMine(List<CallConfUserBean> userList) {
        if (userList == null) {
            userList = new LinkedList<>();
        } else {
            userList = new LinkedList<>(userList);
        }
        boolean containMe = false;
        for (CallConfUserBean bean : userList) {
            if (GlobalVars.isMySelf(bean.uid)) {
                containMe = true;
                break;
            }
        }
        // The local user is added when missing; the comparator below puts the local user first
        // anyway.
        if (!containMe) {
            userList.add(0, new CallConfUserBean(GlobalVars.uid(), GlobalVars.name()));
        }
        // Sort order: null entries first, then the local user, then higher role values, then lower
        // lts values. For example, roles 1 and 2 give 2 - 1 = 1 for the role-1 entry, so the
        // role-2 member comes before it.
        Collections.sort(userList, (o1, o2) -> {
            if (o1 == null && o2 == null) {
                return 0;
            } else if (o1 != null && o2 == null) {
                return 1;
            } else if (o1 == null && o2 != null) {
                return -1;
            } else {
                boolean iO1 = GlobalVars.isMySelf(o1.uid);
                boolean iO2 = GlobalVars.isMySelf(o2.uid);
                if (iO1 && !iO2) {
                    return -1;
                } else if (!iO1 && iO2) {
                    return 1;
                }
                int roleDis = o2.role - o1.role;
                if (roleDis != 0) {
                    return roleDis;
                }
                long timeDis = o1.lts - o2.lts;
                if (timeDis < 0) {
                    return -1;
                } else if (timeDis == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        });
        return userList;
    }

    /**
     * Applies a member update only when the pager exists, the event's code matches the current
     * room (or there is no room data) and the event carries users, so an empty update never clears
     * the pager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallConfUserListChange(CallConfUserListChangeEvent event) {
        if (memberViewPager != null && (VoipVars.callConfRoom == null || Strings.equals(VoipVars.callConfRoom.code, event.code)) && event.getUserSize() != 0) {
            int lastCount = memberPageAdapter.getCount();
            memberPageAdapter.memberList.clear();
            memberPageAdapter.memberList.addAll(sortUserListAndAddMine(event.userList));
            int nowCount = memberPageAdapter.getCount();
            // notifyDataSetChanged is needed only when the number of pages changes; otherwise
            // updatePageRecord alone refreshes the existing pages.
            if (nowCount == lastCount) {
                memberPageAdapter.updatePageRecord();
            } else {
                memberPageAdapter.updatePageRecord();
                memberPageAdapter.notifyDataSetChanged();
                // When the list shrinks below the selected page, the pager jumps to the last page.
                // For example, being on index 2 when the count falls from 3 to 2 selects index 1.
                if (memberPageSelectIndex > nowCount - 1) {
                    memberViewPager.setCurrentItem(nowCount - 1);
                }
            }
            updateMemberPageIndicatorView();
        }
    }

    /**
     * Bluetooth turning off is handled after a 1000 ms delay, and only while the page is visible,
     * by running the same reroute as a headset plug change.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onBluetoothStateChange(BluetoothStateChangeEvent event) {
        if (event.bluetoothState == BluetoothAdapter.STATE_OFF || event.bluetoothState == BluetoothAdapter.STATE_TURNING_OFF) {
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    /**
     * A Bluetooth device connecting or disconnecting waits 1000 ms in the same way before
     * rerouting, and again only while the page is visible.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onBluetoothConnectStateChange(BluetoothConnectStateChangeEvent event) {
        if (event.connectState == BluetoothAdapter.STATE_CONNECTED || event.connectState == BluetoothAdapter.STATE_DISCONNECTED) {
            handler.postDelayed(() -> {
                if (isSupportVisible()) {
                    onHeadSetPlugChange(null);
                }
            }, 1000);
        }
    }

    /**
     * The event itself is not read, which is why the Bluetooth handlers can call this with null.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    public void onHeadSetPlugChange(HeadSetPlugChangeEvent event) {
        // Route choice: an available Bluetooth earphone wins, then the speaker if the speaker was
        // the last route, otherwise the earpiece. The chooser panel is closed and the icon redrawn
        // to match.
        boolean isHeadsetConnected = BluetoothUtils.isBluetoothEarphoneAvailable();
        if (isHeadsetConnected) {
            audioManager.routeAudioToBluetooth(false);
        } else if (audioManager.isLastAudioSpeaker()) {
            audioManager.routeAudioToSpeaker(false);
        } else {
            audioManager.routeAudioToEarPiece(false);
        }
        hideSpeakerSelectLayout();
        updateSpeakerView();
    }
}
