/*
 * Runs the in-call screen for a VoIP call: it reads the call bean, an optional contact user and an
 * optional avatar rectangle from its arguments, keeps the screen awake with proximity tracking on,
 * and drives the call engine from Receiver.engine for mute, audio output, keypad tones and
 * hang-up. Setup is split between onCreate (wake lock, dial feedback, proximity) and onViewCreated
 * (UI, entry animation, a headset and Bluetooth receiver); teardown happens in onDestroyView
 * (receiver) and in onDestroy or quit (wake lock and proximity). The caller's name and background
 * come from the passed user, a local lookup by number or a server request, and each of these ends
 * in updateUserInfo. Audio output is state held by the engine, where output types 0, 1 and 2 are
 * shown as earpiece, speaker and Bluetooth. A DISCONNECTED event for this call, or a missing call
 * bean, closes the activity.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.keyguard.KeyguardWrapper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obvelia.media.Bluetooth;
import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.ObveliaEngine;
import org.obvelia.sipua.StateChangeEvent;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 通话窗口
 *
 */
@Init(id = R.layout.fragment_call, eventBusType = Init.EventType.WHOLE, showStyle = Init.ShowStyle.TRANSPARENT)
public class CallFragment extends BaseFragment implements View.OnClickListener, CallProximityManager.ProximityDirector {
    private static final String TAG = "CallFragment";

    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.bgColorView)
    View bgColorView;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.contentLayout)
    RelativeLayout contentLayout;
    @BindView(R.id.callDescLayout)
    LinearLayout callDescLayout;
    @BindView(R.id.callNameTxt)
    TextView callNameTxt;
    @BindView(R.id.callTimeTxt)
    Chronometer callTimeTxt;

    @BindView(R.id.fullCoverView)
    View fullCoverView;
    @BindView(R.id.fullBgView)
    SimpleDraweeView fullBgView;

    // 底部布局
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.keyboardShowLayout)
    LinearLayout keyboardShowLayout;
    @BindView(R.id.keyboardShowImg)
    ImageView keyboardShowImg;
    @BindView(R.id.inputLayout)
    LinearLayout inputLayout;
    @BindView(R.id.inputNumTxt)
    TextView inputNumTxt;
    @BindView(R.id.keyboardLayout)
    LinearLayout keyboardLayout;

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
    @BindView(R.id.keyboardHideBtn)
    ImageView keyboardHideBtn;
    @BindView(R.id.funLayout)
    LinearLayout funLayout;
    @BindView(R.id.rejectBtn)
    ImageView rejectBtn;
    @BindView(R.id.miniBtn)
    ImageView miniBtn;
    @BindView(R.id.muteLayout)
    LinearLayout muteLayout;
    @BindView(R.id.muteImg)
    ImageView muteImg;
    @BindView(R.id.speakerLayout)
    View speakerLayout;
    @BindView(R.id.speakerImg)
    ImageView speakerImg;
    @BindView(R.id.speakerRight)
    ImageView speakerRight;
    @BindView(R.id.speakerTxt)
    TextView speakerTxt;
    @BindView(R.id.speakSelectRoot)
    View speakSelectRoot;
    @BindView(R.id.speakSelectLayout)
    LinearLayout speakSelectLayout;
    /**
     * Entries line up by index with speakSelectRadioLayouts, and initSpeakSelectLayout maps index
     * 0 to output 1 (speaker), index 1 to output 0 (earpiece) and index 2 to output 2 (Bluetooth).
     */
    @BindViews({R.id.speakNormalLayout, R.id.speakOnLayout, R.id.speakBluetoothLayout})
    View[] speakSelectTypeLayouts;
    @BindViews({R.id.speakNormalRadio,R.id.speakOnRadio,R.id.bluetoothRadio})
    RadioButton[] speakSelectRadioLayouts;
    @BindView(R.id.topView)
    View topView;

    /**
     * Kept so that a new keypad show or hide can first end the running animation, which snaps its
     * views to their final state before the next run starts.
     */
    private ValueAnimator moveAnim;
    /**
     * Upward shift in pixels applied to callDescLayout when the keypad opens; stays 0 until
     * checkMoveDistance can measure the layout, and is computed only once.
     */
    private int moveDistance;

    /**
     * Screen wake lock acquired in onCreate and released in releaseRes.
     */
    private PowerManager.WakeLock wakeLock = null;
    private DialingFeedback dialFeedback;
    private KeyguardWrapper keyguardManager;
    private CallProximityManager proximityManager;
    private PowerManager powerManager;

    /**
     * Formatted keypad input after the latest key press; each new press appends to the text
     * already shown in inputNumTxt.
     */
    private String lastInputNum;
    /**
     * Set in onCreate when the call bean carries a non-empty voipuuid, and decides which hang-up
     * path onRejectBtnClick takes.
     */
    private boolean isIncoming = false; // 是否来电
    /**
     * Number last passed to getUserInfo; updateUserName shows it when no user or contact name is
     * known.
     */
    private String callNum;
    /**
     * Screen bounds of the avatar the call was opened from; when it is null, checkAnim plays the
     * plain zoom animation instead of growing the avatar.
     */
    private Rect avatarRect;
    private User callUser = null;
    private VoipCallBean voipCallBean;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView, so it only lives while the
     * view exists.
     */
    private BroadcastReceiver headsetListener = null;

    /**
     * Packs the three values under the keys that onCreate reads back from mArguments; the user and
     * the rectangle may be null.
     */
    public static CallFragment newInstance(VoipCallBean voipCallInfo, User user, Rect avatarRect) {
        CallFragment callFragment = new CallFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("voipCallInfo", voipCallInfo);
        bundle.putSerializable("user", user);
        bundle.putParcelable("avatarRect", avatarRect);
        callFragment.setArguments(bundle);
        return callFragment;
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is disabled so the call screen cannot be dismissed by a gesture.
        isSupportSwipBack = false;
        // With a null call bean, the getVoipuuid call below throws, the catch reports it, and the
        // rest of this setup is skipped; onSupportVisible then quits.
        voipCallBean = (VoipCallBean) mArguments.getSerializable("voipCallInfo");
        avatarRect = mArguments.getParcelable("avatarRect");
        callUser = (User) mArguments.getSerializable("user");
        try {
            // A non-empty voipuuid marks an incoming call; otherwise the call is treated as
            // outgoing.
            String voipuuid = voipCallBean.getVoipuuid();
            if (!TextUtils.isEmpty(voipuuid)) {
                isIncoming = true;  // 来电
            }
            powerManager = (PowerManager) getActivity().getSystemService(Service.POWER_SERVICE);
            //电源锁
            wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "xiaop:call");
            // Without reference counting, a single release frees the lock however many times it
            // was acquired, and acquire is only called when the lock is not already held.
            wakeLock.setReferenceCounted(false);
            if(wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }

            // Lets the activity receive key events while this screen is shown.
            getActivity().takeKeyEvents(true);
            dialFeedback = new DialingFeedback(getActivity(), true);
            keyguardManager = KeyguardWrapper.getKeyguardManager(getActivity());
            // Registers this fragment as the proximity director; tracking starts here and is
            // stopped in releaseRes.
            proximityManager = new CallProximityManager(getContext(), this);
            proximityManager.startTracking();
        } catch (Exception e) {
            // Any failure above is only reported, so fields set after the failing step (such as
            // proximityManager) can stay null.
            SogouPlus.onException(e);
        }
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Draws full screen behind a transparent navigation bar with light icons, and uses topView
        // as the title bar that ImmersionBar pads for the status bar.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false)
                .titleBar(topView).fullScreen(true).transparentNavigationBar()
                .navigationBarDarkIcon(false,1.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initUI runs first because its local user lookup can fill callUser, which checkAnim needs
        // to play the avatar animation.
        initUI();
        checkAnim();
        // One receiver listens for wired headset plug events and for Bluetooth adapter connection
        // and power changes.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        headsetListener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A null intent yields a null action, which matches none of the branches below.
                String action = intent == null ? null : intent.getAction();
                Log.e("WEBRTC", "BroadcastReceiver action="+action);
                // The engine is fetched when the broadcast arrives and is reused by the delayed
                // lambdas below.
                ObveliaEngine engine = Receiver.engine(getContext());
                if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                    if (intent.getIntExtra("state",0) != 1) {

                    } else {

                    }
                    // On both plug and unplug, the state extra does not change the outcome:
                    // Bluetooth is used if an earphone is available; otherwise output type 1 is
                    // kept on speaker with speaker(0), and any other type goes to the earpiece
                    // with speaker(2).
                    boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
                    int outputType = engine.getOutputType();
                    if(isBluetoothAble) {   // 有蓝牙
                        engine.togglebluetooth();
                    } else {
                        engine.speaker(outputType == 1 ? 0 : 2);
                    }
                    hideSpeakerSelectLayout();
                    updateSpeakerView();
                } else if(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    // Only fully connected and fully disconnected states are handled; intermediate
                    // connection states are ignored.
                    int connState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                    if(connState == BluetoothAdapter.STATE_CONNECTED || connState == BluetoothAdapter.STATE_DISCONNECTED) {
                        // Waits 1000 ms and acts only if the screen is still visible, then picks
                        // Bluetooth when available, or else the earpiece; unlike the plug branch,
                        // speaker mode is not kept.
                        handler.postDelayed(()->{
                            if(isSupportVisible()) {
                                boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
                                if(isBluetoothAble) {   // 有蓝牙
                                    engine.togglebluetooth();
                                } else {
                                    engine.speaker(2);
                                }
                                hideSpeakerSelectLayout();
                                updateSpeakerView();                                
                            }
                        },1000);
                    }
                } else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // Only adapter off and turning-off states trigger the same delayed switch;
                    // turning on is ignored here and handled by the connection branch.
                    int connState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    if(connState == BluetoothAdapter.STATE_OFF || connState == BluetoothAdapter.STATE_TURNING_OFF) {
                        handler.postDelayed(()->{
                            if(isSupportVisible()) {
                                boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
                                if(isBluetoothAble) {   // 有蓝牙
                                    engine.togglebluetooth();
                                } else {
                                    engine.speaker(2);
                                }
                                hideSpeakerSelectLayout();
                                updateSpeakerView();                                
                            }
                        },1000);
                    }
                }
            }
        };
        // Registered on getContext(), so onDestroyView must unregister it with the same context.
        getContext().registerReceiver(headsetListener, intentFilter);
    }
    
    private void hideSpeakerSelectLayout() {
        // Acts only while the chooser root is showing; it slides out the inner panel and hides the
        // root only when the animation ends, and the null check covers views that are gone by
        // then.
        if (!ViewUtils.isViewHide(speakSelectRoot,true)) {
            AnimUtils.hideView(speakSelectLayout, R.anim.push_bottom_out, new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    if (speakSelectLayout != null) speakSelectRoot.setVisibility(View.GONE);
                }
            });
        }
    }
    
    private void showSpeakerSelectLayout() {
        if (!ViewUtils.isViewShow(speakSelectRoot,true)) {
            // The root must be visible before the panel animates in, or the slide-in would not be
            // seen.
            speakSelectRoot.setVisibility(View.VISIBLE);
            AnimUtils.showView(speakSelectLayout, 300, R.anim.push_bottom_in);
        }
    }
    
    private void updateSpeakerView() {
        // The arrow is shown only when a Bluetooth earphone is available, and onSpeakerImgClick
        // uses that visibility to choose between direct toggling and the chooser.
        boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
        speakerRight.setVisibility(isBluetoothAble ? View.VISIBLE : View.GONE);
        int outputType = Receiver.engine(getActivity()).getOutputType();
        Log.d(TAG,"updateSpeakerView outputType="+outputType+",isBluetoothAble="+isBluetoothAble);
        // Output types 0, 1 and 2 set the earpiece, speaker and Bluetooth label and icon; any
        // other value leaves the button unchanged.
        switch (outputType) {
            case 0:
                speakerTxt.setText("听筒");
                speakerImg.setImageResource(R.drawable.voip_tingtong_white_call);
                break;
            case 1:
                speakerTxt.setText("扬声器");
                speakerImg.setImageResource(R.drawable.voip_speaker_white_call);
                break;
            case 2:
                speakerTxt.setText("蓝牙");
                speakerImg.setImageResource(R.drawable.voip_bluetooth_white_call);
                break;
        }
    }
    
    private void initSpeakSelectLayout() {
        int len = speakSelectTypeLayouts.length;
        // Tapping the dimmed area outside the panel closes the chooser.
        speakSelectRoot.setOnClickListener(v -> hideSpeakerSelectLayout());        
        for (int i = 0; i < len; i++) {
            final int j = i;
            // Radios take no focus and forward their clicks to their row, so a tap on either one
            // runs the same row handler.
            speakSelectRadioLayouts[i].setFocusable(false);
            speakSelectRadioLayouts[i].setFocusableInTouchMode(false);
            speakSelectRadioLayouts[i].setOnClickListener(v->speakSelectTypeLayouts[j].callOnClick());
            speakSelectTypeLayouts[i].setOnClickListener(v->{
                int curMode = Receiver.engine(getContext()).getOutputType();
                // For example, tapping row 1 gives newMode 0 (earpiece); if the engine already
                // reports 0, the chooser just closes without a switch or a toast.
                int newMode = (j == 1 ? 0 : j == 2 ? 2 : 1);
                if(curMode == newMode) {
                    hideSpeakerSelectLayout();
                } else {
                    updateSpeakSelectRadios(j);
                    if(newMode == 0) {      // 听筒
                        // The engine argument mapping used here matches the toasts: speaker(2)
                        // selects the earpiece, speaker(0) the speaker, and togglebluetooth the
                        // Bluetooth output.
                        Receiver.engine(getContext()).speaker(2);
                        ToastUtils.toast("已切换为听筒模式");
                    } else if(newMode == 1) {   //扬声器
                        Receiver.engine(getContext()).speaker(0);
                        ToastUtils.toast("已切换为扬声器模式");
                    } else {
                        Receiver.engine(getContext()).togglebluetooth();
                        ToastUtils.toast("已切换为蓝牙模式");
                    }
                    // The button is refreshed from the engine's reported output, not from newMode,
                    // before the chooser closes.
                    updateSpeakerView();
                    hideSpeakerSelectLayout();
                }
            });
        }
    }
    
    /**
     * Checks only the radio at chooseIndex; an index outside 0 to 2 leaves every radio unchecked.
     */
    private void updateSpeakSelectRadios(int chooseIndex) {
        int len = speakSelectRadioLayouts.length;
        for(int i=0; i<len; i++) {
            speakSelectRadioLayouts[i].setChecked(i == chooseIndex);
        }
    }

    private void initUI() {
        // The timer counts from VoipManager's lastActiveTime rather than from when this view was
        // created.
        callTimeTxt.setBase(VoipManager.getInstance().lastActiveTime);
        callTimeTxt.setOnChronometerTickListener(chronometer -> {
            if (callTimeTxt != null) {
                // Replaces the default chronometer text: elapsed milliseconds become whole seconds
                // for the formatter, so 125000 ms gives 125.
                callTimeTxt.setText(TimeFormatUtils.getHumanVideoTime((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000, false));
            }
        });
        callTimeTxt.start();

        funLayout.setVisibility(View.VISIBLE);
        // The tag holds the mute state as a Boolean, and onMuteImgClick casts it directly, so it
        // must be set here before any click; calls start unmuted.
        muteImg.setTag(false);
        muteImg.setImageResource(R.drawable.dial_mute_off);

        updateSpeakerView();
        initSpeakSelectLayout();

        // The screen opens with the control panel showing and the keypad, its hide button and the
        // full cover hidden.
        keyboardLayout.setVisibility(View.GONE);
        fullCoverView.setVisibility(View.GONE);
        keyboardHideBtn.setVisibility(View.GONE);

        // All twelve keys share onClick, which turns the clicked view id into a character.
        num1Layout.setOnClickListener(this);
        num2Layout.setOnClickListener(this);
        num3Layout.setOnClickListener(this);
        num4Layout.setOnClickListener(this);
        num5Layout.setOnClickListener(this);
        num6Layout.setOnClickListener(this);
        num7Layout.setOnClickListener(this);
        num8Layout.setOnClickListener(this);
        num9Layout.setOnClickListener(this);
        numStarLayout.setOnClickListener(this);
        num0Layout.setOnClickListener(this);
        numPoundLayout.setOnClickListener(this);

        try {
            // A passed user wins; otherwise the number to look up comes from the call bean or the
            // current connection's address.
            if (callUser != null) {
                updateUserInfo();
            } else {
                if (TextUtils.isEmpty(voipCallBean.getVoipname())) {
                    // The connection address loses its "answer-" prefix before the contact lookup,
                    // and a stored voip number is preferred over the raw address.
                    String address = Receiver.ccConn.getAddress().replace("answer-","");
                    VoipCallBean tmpVoipCallBean = VoipManager.getInstance().getContactInfo(address);
                    if (tmpVoipCallBean != null && !TextUtils.isEmpty(tmpVoipCallBean.getVoipnumber())) {
                        getUserInfo(tmpVoipCallBean.getVoipnumber());
                    } else {
                        getUserInfo(address);
                    }
                } else {
                    // Caches the bean under its uuid; on this path the connection address is used
                    // without stripping the prefix.
                    VoipManager.getInstance().setContactInfo(voipCallBean.getVoipuuid(), voipCallBean);
                    if (TextUtils.isEmpty(voipCallBean.getVoipnumber())) {
                        getUserInfo(Receiver.ccConn.getAddress());
                    } else {
                        getUserInfo(voipCallBean.getVoipnumber());
                    }
                }
            }
        } catch (Exception e) {
            // Failures, such as a null connection, are only reported, and the name area keeps what
            // it already shows.
            SogouPlus.onException(e);
        }
    }

    /**
     * 通过电话号码获取用户信息
     */
    private void getUserInfo(String number) {
        // callNum is set before any lookup, so the fallback name can show the number even when no
        // user is ever found.
        callNum = number;
        if (TextUtils.isEmpty(number)) {
            updateUserInfo();
        } else {
            // The local lookup by phone number comes first; on a miss, the number is shown at once
            // and the server is asked, and its result replaces callUser and redraws on the main
            // thread.
            callUser = User.getSingleUserByMobilePhone(number);
            if (callUser != null) {
                updateUserInfo();
            } else {
                updateUserInfo();
                XiaopServiceWrapper.getDefault().getUserInfoByVoipNum(number)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            callUser = user;
                            updateUserInfo();
                        }, e ->{
                            // Server errors are only reported; the number stays as the shown name.
                            SogouPlus.onException(e);
                        });
            }
        }
    }

    private void updateUserInfo() {
        // Returns early when bound views are null, for example when a server result arrives after
        // the view is gone.
        if (callNameTxt == null || keyboardLayout == null) return;
        updateUserBg();
        updateUserName();
    }

    private void updateUserBg() {
        if (callNameTxt == null || keyboardLayout == null) return;
        if (callUser != null) {
            // Prefers the user's real path image and falls back to an avatar URL built from the
            // uid; with no user the background is cleared.
            String realPath = callUser.getRealPath();
            if (TextUtils.isEmpty(realPath)) {
                String imgUrl = XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0);
                fullBgView.setImageURI(imgUrl);
            } else {
                fullBgView.setImageURI(XiaopUtils.getImgPath(realPath, 2000, 0));
            }
        } else {
            fullBgView.setImageURI((Uri) null);
        }
    }

    private void updateUserName() {
        // The name is not rewritten while the keypad is visible.
        if (callNameTxt == null || keyboardLayout == null || isKeyBoardInputMode()) return;
        if (callUser != null) {
            callNameTxt.setText(callUser.getRealName());
        } else {
            String contactName = VoipManager.getInstance().contactName;
            // Precedence: on an outgoing phone call with a contact name, that name; otherwise the
            // looked-up number; with neither, "未知用户" (unknown user).
            callNameTxt.setText(VoipManager.getInstance().isOutPhone && !TextUtils.isEmpty(contactName) ?
                    contactName : TextUtils.isEmpty(callNum) ? "未知用户" : callNum);
        }
    }

    private boolean isKeyBoardInputMode() {
        // Keypad mode is read from keyboardLayout visibility, which showHideKeyboard also sets to
        // visible during the hide animation.
        return keyboardLayout != null && keyboardLayout.getVisibility() == View.VISIBLE;
    }

    private void checkAnim() {
        // The grow animation needs both the origin rectangle and a user for the image; otherwise
        // the root just plays the zoom_in_picture animation.
        if (avatarRect != null && callUser != null) {
            String realPath = callUser.getRealPath();
            if (TextUtils.isEmpty(realPath)) {
                String imgUrl = XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0);
                avatarImg.setImageURI(imgUrl);
            } else {
                avatarImg.setImageURI(XiaopUtils.getImgPath(realPath, 2000,  0));
            }
            avatarImg.setVisibility(View.VISIBLE);
            // Places the avatar exactly over its origin bounds before animating.
            RelativeLayout.LayoutParams rl = ((RelativeLayout.LayoutParams) avatarImg.getLayoutParams());
            rl.width = avatarRect.width();
            rl.height = avatarRect.height();
            rl.leftMargin = avatarRect.left;
            rl.topMargin = avatarRect.top;
            avatarImg.setLayoutParams(rl);
            // Growth needed to reach screen width; for example a 1080 px screen and a 120 px
            // avatar give 960.
            final int distance = ViewUtils.getScreenWidth() - avatarRect.width();
            fullBgView.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            // One linear second in phases: the avatar grows and fades until 0.6, the dark layer
            // fades in from 0.3 to 0.6, the background overlay lightens from 0.6 to 0.9, and the
            // content fades in after 0.9.
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1).setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.addUpdateListener((animation) -> {
                // Stops updating once the views are gone, since the animator can outlive the view.
                if (avatarImg == null || fullBgView == null || contentLayout == null) return;
                float nowValue = (float) animation.getAnimatedValue();
                if (nowValue <= 0.6f) {
                    // With distance 960 at value 0.3, addValue is 480, so a 120 px avatar becomes
                    // 600 px, shifts 240 px left and up to stay centred, and has alpha 0.5.
                    int addValue = (int) (nowValue / 0.6f * distance);
                    rl.width = avatarRect.width() + addValue;
                    rl.height = avatarRect.height() + addValue;
                    rl.leftMargin = avatarRect.left - (addValue / 2);
                    rl.topMargin = avatarRect.top - (addValue / 2);
                    avatarImg.setLayoutParams(rl);
                    avatarImg.setAlpha(1 - nowValue / 0.6f);
                }

                if (nowValue >= 0.3f && nowValue <= 0.6f) {
                    bgColorView.setVisibility(View.VISIBLE);
                    bgColorView.setBackgroundColor(0x4C000000);
                    // Alpha rises from 0 at value 0.3 to 1 at value 0.6.
                    bgColorView.setAlpha(1 - (0.6f - nowValue) / 0.3f);
                }
                if (nowValue >= 0.6 && nowValue <= 0.9) {
                    // The overlay alpha byte goes from (int) 178.5 = 178 at value 0.6 down to
                    // (int) 76.5 = 76 at value 0.9; shifted into the top byte it forms a black
                    // overlay of that opacity.
                    float ratio = (0.3f + 0.39999998f * (0.9f - nowValue) / 0.3f) * 255;
                    int alpha = ((int) ratio) << 24;
                    fullBgView.setVisibility(View.VISIBLE);
                    fullBgView.getHierarchy().setOverlayImage(new ColorDrawable(alpha));
                }
                if (nowValue >= 0.9) {
                    contentLayout.setVisibility(View.VISIBLE);
                    // Content alpha rises from 0 at value 0.9 to 1 at the end.
                    contentLayout.setAlpha(1 - (1 - nowValue) / 0.1f);
                }
            });
            anim.start();
        } else {
            avatarImg.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_picture);
            rootLayout.startAnimation(animation);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Dial feedback is resumed here and paused in onSupportInvisible, so it only runs while
        // the screen is visible.
        if (dialFeedback != null) dialFeedback.resume();
        // Measured here because the layout may have its size by the time the screen becomes
        // visible.
        checkMoveDistance(); // 设置界面移动高度
        // A missing call bean leaves nothing to show, so the screen closes.
        if (voipCallBean == null)
            quit();
    }

    private void checkMoveDistance() {
        // Runs only until moveDistance is positive, and retries every 100 ms while callDescLayout
        // has no height yet.
        if(callDescLayout != null && miniBtn != null && moveDistance <= 0) {
            int height = callDescLayout.getHeight();
            if(height == 0) {
                handler.postDelayed(()->checkMoveDistance(), 100);
            } else {
                int distance = callDescLayout.getTop() - miniBtn.getTop();
                // For example, tops of 600 and 100 px with 3 dp at 9 px give 491; if the layout is
                // 200 px tall, 491 is kept.
                moveDistance = distance - ViewUtils.dpToPxInt(3);      // 要移动的距离
                Log.d(TAG,"checkMoveDistance moveDistance="+moveDistance+",height="+height+",distance="+distance);
                // The shift is never less than the layout's own height.
                if(moveDistance < height) {
                    moveDistance = height;
                }
            }
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Pairs with the resume in onSupportVisible.
        if (dialFeedback != null) dialFeedback.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if(headsetListener != null) {
                // Unregisters from the same context used for registering; failures are only
                // printed.
                getContext().unregisterReceiver(headsetListener);
            }
            headsetListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // releaseRes can run twice, from quit and then here.
        releaseRes();
    }

    private void releaseRes() {
        try {
            // The isHeld check makes a second release harmless for the wake lock, and any
            // exception (such as proximityManager being null after a failed onCreate) is
            // swallowed.
            if(wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
            proximityManager.stopTracking();
            proximityManager.release(0);
        } catch (Exception e) {
            //do nothing
        }
    }
    
    /**
     * Back is consumed, so the call screen can only be left by hanging up or minimising.
     */
    @Override
    public boolean onBackPressedSupport() {
        //返回键不做任何处理
        return true;
    }

    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
    	// In the permission callback, the activity finishes and the floating call view is shown in
    	// its place.
    	AndPermissionUtils.requestOverlayPermission(_mActivity,view -> {
            _mActivity.finish();
            CallUtils.showHideFloatView(1, true);
    	});
    }

    @OnClick(R.id.muteLayout)
    public void onMuteImgClick() {
        // Flips the Boolean kept in the tag, updates the icon, tells the engine, and only then
        // stores the new state.
        boolean tag = (boolean) muteImg.getTag();
        boolean isMute = !tag;  // 数值取反
        muteImg.setImageResource(isMute ? R.drawable.dial_mute_on : R.drawable.dial_mute_off);
        Receiver.engine(getContext()).togglemute(isMute);//开启或者关闭话筒
        muteImg.setTag(isMute);
        ToastUtils.toast(isMute ? "麦克风已关闭" : "麦克风已开启");
    }

    @OnClick(R.id.keyboardShowImg)
    public void onKeyboardShowImgClick() {
        showHideKeyboard(true);
    }

    //显示或者隐藏键盘
    private void showHideKeyboard(boolean isShow) {
        Log.d(TAG,"showHideKeyboard isShow="+isShow);
        // Ending the running animation fires its end listener, which puts every view into that
        // run's final state before the new run starts.
        if(moveAnim != null) {
            moveAnim.end();     // 设置值
        }
        // Makes sure moveDistance is measured before frames use it.
        checkMoveDistance();    // 设置移动距离值
        moveAnim = ValueAnimator.ofFloat(0,1).setDuration(400);
        moveAnim.setInterpolator(new LinearInterpolator());
        moveAnim.addUpdateListener((animation) -> {
            float ratio = (float) animation.getAnimatedValue();
            // On show, the layout moves from 0 to -moveDistance (for example -491 px) while the
            // name shrinks from 32 to 18; hide reverses both.
            callDescLayout.setTranslationY((isShow ? ratio : 1 - ratio) * -moveDistance);
            float textSize = isShow ? 32 - 14*ratio : 18 + 14*ratio;
            callNameTxt.setTextSize(textSize);
            inputLayout.setVisibility(View.VISIBLE);
            // On show the input row stays transparent until 0.5 and then reaches full opacity at
            // 1; on hide it fades from 1 to 0 by 0.5.
            float alpha = (float) (isShow ? ratio <= 0.5 ? 0 : (ratio - 0.5)*2 : ratio >= 0.5 ? 0 : 1 - 2*ratio);   // 变化百分比的计算
            inputLayout.setAlpha(alpha);

            // Both panels are made visible on every frame so they can cross-fade; the end listener
            // then hides the one not in use.
            funLayout.setVisibility(View.VISIBLE);  // 主要是为了在所有的交互结束后设置gone
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardHideBtn.setVisibility(View.VISIBLE);

            // The incoming panel fades in from 0.3 (0.5 at 0.65), while the outgoing one fades out
            // by 0.5.
            float showAlpha = ratio <= 0.3 ? 0 : (ratio-0.3f)/0.7f;
            float hideAlpha = ratio >= 0.5 ? 0 : (1-2*ratio);
            funLayout.setAlpha(isShow ? hideAlpha : showAlpha);
            keyboardLayout.setAlpha(isShow ? showAlpha : hideAlpha);
            keyboardHideBtn.setAlpha(isShow ? showAlpha : hideAlpha);

            Log.d(TAG,"showHideKeyboard ratio="+ratio+",translationY="+callDescLayout.getTranslationY()+",alpha="+alpha+",textSize="+textSize+",showAlpha="+showAlpha+",hideAlpha="+hideAlpha);
        });

        moveAnim.addListener(new NineAnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Final state: the text size and visibilities match isShow, and each alpha is
                // reset to 1 so the next run starts clean.
                callNameTxt.setTextSize(isShow ? 18 : 32);
                funLayout.setVisibility(isShow ? View.GONE : View.VISIBLE);
                funLayout.setAlpha(1f);
                keyboardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                keyboardLayout.setAlpha(1f);
                keyboardHideBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
                keyboardHideBtn.setAlpha(1f);
                inputLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                inputLayout.setAlpha(1f);
            }
        });
        moveAnim.start();
    }

    @OnClick(R.id.keyboardHideBtn)
    public void onKeyboardHideBtnClick() {
        showHideKeyboard(false);
    }


    @OnClick(R.id.speakerLayout)
    public void onSpeakerImgClick() {
        // Without a Bluetooth earphone the button toggles directly using getSpeakerMode: mode 0
        // switches to the earpiece with speaker(2), and any other mode switches to the speaker
        // with speaker(0).
        if (speakerRight.getVisibility() != View.VISIBLE) {
            ObveliaEngine engine = Receiver.engine(getContext());
            int mode = engine.getSpeakerMode();
            Log.d(TAG,"onSpeakerImgClick mode="+mode);
            if(mode == 0) {
                engine.speaker(2);
                speakerTxt.setText("听筒");
                speakerImg.setImageResource(R.drawable.voip_tingtong_white_call);
                ToastUtils.toast("已切换为听筒模式");
            } else {
                speakerTxt.setText("扬声器");
                engine.speaker(0);
                speakerImg.setImageResource(R.drawable.voip_speaker_white_call);
                ToastUtils.toast("已切换为扬声器模式");
            }
        } else {
            int mode = Receiver.engine(getActivity()).getOutputType(); //蓝牙 听筒 扬声器
            Log.d(TAG,"onSpeakerImgClick outputType="+mode);
            // The inverse of the chooser's row mapping: output 0 checks row 1, output 1 checks row
            // 0, and anything else checks row 2.
            int index = mode == 0 ? 1 : (mode == 1 ? 0 : 2);
            updateSpeakSelectRadios(index);
            showSpeakerSelectLayout();
        }
    }

    @OnClick(R.id.rejectBtn)
    public void onRejectBtnClick() {
        // The flag is set before either hang-up path runs.
        VoipManager.getInstance().isRejectBySelf = true;
        if (isIncoming) {
            if (voipCallBean == null) {
                Log.d(TAG,"onRejectBtnClick voipCallBean null");
            } else {
                // An incoming call is rejected by calling its uuid with a "reject-" prefix; with
                // no bean nothing is sent and only a log is written.
                Receiver.engine(getActivity()).call("reject-" + voipCallBean.getVoipuuid(), false);
            }
        } else {
            // Outgoing calls are ended through rejectcall.
            Receiver.engine(getActivity()).rejectcall();
        }
    }


    @Override
    public void onClick(View v) {
        int resID = v.getId();
        // Handles only the twelve keypad keys registered in initUI.
        char inputChar = CallUtils.getInputCharByID(resID);
        StringBuilder sb = new StringBuilder(inputNumTxt.getText().toString());
        sb.append(inputChar);
        // The text shown is appended to and reformatted on every press, so formatting always sees
        // the full input.
        lastInputNum = PhoneFormatUtil.formatPhoneNum(sb.toString());
        inputNumTxt.setText(lastInputNum);
        if (dialFeedback != null) dialFeedback.giveFeedback(CallUtils.getToneByID(resID));
        // Sends the pressed character to the engine's info call with 250 as its second argument,
        // after the local tone.
        Receiver.engine(getActivity()).info(inputChar, 250);
    }


    // CallProximityManager
    @Override
    public boolean shouldActivateProximity() {
        // Proximity handling is always requested while this screen is tracking.
        return true;
    }

    @Override
    public void onProximityTrackingChanged(boolean acquired) {
        if (_mActivity != null && fullCoverView == null) return;
    }



    /**
     * 监听通话状态，主要监听挂断
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(StateChangeEvent event) {
        // Only DISCONNECTED events act, and only for this call: an event without call info, or one
        // whose info matches the bean via isSameByDisconnect.
        if (event.state == Call.State.DISCONNECTED && voipCallBean != null) {
            if (event.callInfo == null || voipCallBean.isSameByDisconnect(event.callInfo)) { //  当前通话状态
                Receiver.engine(getActivity()).closeMedia();
                quit();
            }
        }
    }

    /**
     * Synchronized so overlapping quit calls run one after another; resources are released before
     * the activity finishes, and finish failures are only reported.
     */
    private synchronized void quit() {
        releaseRes();
        try {
            _mActivity.finish();
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }
}
