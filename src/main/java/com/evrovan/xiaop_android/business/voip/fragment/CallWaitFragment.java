/*
 * Shows the waiting screen of a VoIP call: either an incoming call the user can accept or reject,
 * or an outgoing call the user can cancel. onCreate reads the call bean and decides incoming
 * versus outgoing, then holds a screen wake lock until onDestroy. onViewCreated fills in the
 * caller's name and avatar from local data, the server or cached contact info, starts the avatar
 * shake, and for outgoing calls listens for headset and Bluetooth changes to reroute audio. Button
 * handlers send answer, reject or routing commands to the SIP engine. Call state events then
 * either open the in-call page or close this screen.
 */
package com.evrovan.xiaop_android.business.voip.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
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
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.ui.anim.AnimUtils;
import com.evrovan.eid.ui.anim.AnimationListenerAdapter;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.VibratorUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.emotion.view.SimpleAppsGridView;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.HangupLog;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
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
import rx.schedulers.Schedulers;

@Init(showStyle = Init.ShowStyle.TRANSPARENT,
        eventBusType = Init.EventType.WHOLE,
        id = R.layout.fragment_call_wait)
public class CallWaitFragment extends BaseFragment {
    private static final String TAG = "CallWaitFragment";
    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @BindView(R.id.descTxt)
    TextView descTxt;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.acceptLayout)
    LinearLayout acceptLayout;
    @BindView(R.id.rejectBtn)
    ImageView rejectBtn;

    @BindView(R.id.acceptBtn)
    ImageView acceptBtn;
    @BindView(R.id.cancelLayout)
    LinearLayout cancelLayout;
    @BindView(R.id.cancelBtn)
    ImageView cancelBtn;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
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
    @BindView(R.id.miniBtn)
    ImageView miniBtn;

    @BindView(R.id.speakSelectRoot)
    View speakSelectRoot;
    @BindView(R.id.speakSelectLayout)
    LinearLayout speakSelectLayout;

    @BindViews({R.id.speakNormalLayout, R.id.speakOnLayout, R.id.speakBluetoothLayout})
    View[] speakSelectTypeLayouts;
    @BindViews({R.id.speakNormalRadio, R.id.speakOnRadio, R.id.bluetoothRadio})
    RadioButton[] speakSelectRadioLayouts;

    private KeyguardWrapper keyguardManager;
    /**
     * When true, onSupportVisible answers at once through onAcceptBtnClick and skips the
     * permission request.
     */
    private boolean isFromNotify;
    private PowerManager powerManager;
    /**
     * Acquired once in onCreate and released in onDestroy; setReferenceCounted(false) means one
     * release frees it however many acquires ran.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * True only when the call bean carries a non-empty voipuuid. It selects the accept/reject or
     * cancel UI, which engine commands answer and reject, whether the speaker controls and audio
     * receiver are set up, and whether the 15 s hint is scheduled.
     */
    private boolean isIncomming = false;
    /**
     * Read from the arguments in onCreate. Its uuid builds the answer and reject commands, it is
     * cached as contact info, and it is handed to the call page.
     */
    private VoipCallBean voipCallBean;
    /**
     * Filled asynchronously by the lookups in getUserInfo and getUserInfoByMem, so it may still be
     * null when the call becomes active.
     */
    private User callUser;
    private static final int MSG_NO_ACCEPT_NOTES = 1;/*15秒没接听的时候提示对方可能不在身边*/
    /**
     * Uptime of the last handled tap for each button; a tap less than 800 ms after the previous
     * handled one is ignored.
     */
    private long lastAcceptClickTime, lastRejectClickTime, lastCancelClickTime;

    /**
     * The argument keys must match those read back in onCreate.
     */
    public static CallWaitFragment newInstance(VoipCallBean voipCallBean, boolean isFromNotify) {
        CallWaitFragment callWaitFragment = new CallWaitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("voipCallInfo", voipCallBean);
        bundle.putBoolean("isFromNotify", isFromNotify);
        callWaitFragment.setArguments(bundle);
        return callWaitFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // The bean must be present, since the next lines dereference it with no null check.
        voipCallBean = (VoipCallBean) mArguments.getSerializable("voipCallInfo");
        isFromNotify = mArguments.getBoolean("isFromNotify");

        // A non-empty uuid marks the call as incoming and adds or updates a HangupLog entry under
        // that uuid; a null or empty uuid leaves the screen in outgoing mode.
        String voipuuid = voipCallBean.getVoipuuid();
        if (!TextUtils.isEmpty(voipuuid)) {
            HangupLog.addOrUpdateCallLog(new HangupLog(voipuuid));
            isIncomming = true;
        }
        powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        // Bright-screen lock that turns the screen on when acquired and keeps it on briefly after
        // release; it is acquired without a timeout.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "xiaop:call");
        wakeLock.setReferenceCounted(false);
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        keyguardManager = KeyguardWrapper.getKeyguardManager(_mActivity);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(topView)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1.0f)
                .flymeOSStatusBarFontColorInt(Color.BLACK)
                .statusBarDarkFont(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are filled before registerListener, because the receiver's callbacks call
        // updateSpeakerView on these views.
        super.onViewCreated(view, savedInstanceState);
        initUI();
        startAnim();
        registerListener();
    }

    /**
     * Incoming calls show the accept/reject row with an invitation text. Outgoing calls hide it,
     * disable mute and show the cancel row with a waiting text.
     */
    private void initUI() {
        if (isIncomming) {
            acceptLayout.setVisibility(View.VISIBLE);
            cancelLayout.setVisibility(View.GONE);
            descTxt.setText("邀请你进行语音通话...");
        } else {
            acceptLayout.setVisibility(View.GONE);
            muteLayout.setEnabled(false);
            muteImg.setEnabled(false);
            cancelLayout.setVisibility(View.VISIBLE);
            descTxt.setText("正在等待对方语音通话...");
        }
        // With no display name in the bean, the current connection's address, minus any "answer-"
        // prefix, is used to look up a cached contact; that contact's number is used when present,
        // else the raw address. With a name, the bean is cached under its uuid, and its own number
        // is preferred over the connection address.
        try {
            if (TextUtils.isEmpty(voipCallBean.getVoipname())) {
                String uuid = Receiver.ccConn.getAddress().replace("answer-", "");
                VoipCallBean tmpVoipCallBean = VoipManager.getInstance().getContactInfo(uuid);
                if (tmpVoipCallBean != null && !TextUtils.isEmpty(tmpVoipCallBean.getVoipnumber())) {
                    getUserInfo(tmpVoipCallBean.getVoipnumber());
                } else {
                    getUserInfo(Receiver.ccConn.getAddress());
                }
            } else {
                VoipManager.getInstance().setContactInfo(voipCallBean.getVoipuuid(), voipCallBean);
                if (TextUtils.isEmpty(voipCallBean.getVoipnumber())) {
                    getUserInfo(Receiver.ccConn.getAddress());
                } else {
                    getUserInfo(voipCallBean.getVoipnumber());
                }
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
        updateSpeakerView();
        initSpeakSelectLayout();
    }

    /**
     * An empty number shows the VoipManager contact name when isOutPhone is set and the name is
     * non-empty, else an unknown-user label. A non-empty number is looked up in the local user
     * table first, then on the server.
     */
    private void getUserInfo(String num) {
        if (TextUtils.isEmpty(num)) {
            String contactName = VoipManager.getInstance().contactName;
            nameTxt.setText(VoipManager.getInstance().isOutPhone && !TextUtils.isEmpty(contactName) ? contactName : "未知用户");
            avatarImg.setImageURI((Uri) null);
        } else {
            callUser = User.getSingleUserByMobilePhone(num);
            if (callUser != null) {
                updateUserInfo(false);
            } else {
                // The raw number stays on screen until the server answers. On error it is only
                // reported, so the number remains.
                nameTxt.setText(num);
                XiaopServiceWrapper.getDefault().getUserInfoByVoipNum(num)
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(user -> {
                            callUser = user;
                            updateUserInfo(false);
                        }, e -> {
                            SogouPlus.onException(e);
                        });
            }
        }

    }

    /**
     * Also called from asynchronous callbacks, so it returns when the bound views are already
     * null.
     */
    private void updateUserInfo(boolean isFromMem) {
        if (nameTxt == null || avatarImg == null) {
            return;
        }
        if (callUser != null) {
            nameTxt.setText(callUser.getRealName());

            String realPath = callUser.getRealPath();
            // Without a stored image path, the avatar URL is built from the uid instead.
            if (TextUtils.isEmpty(realPath)) {
                avatarImg.setImageURI(XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0));
            } else {
                avatarImg.setImageURI(XiaopUtils.getImgPath(realPath, 2000, 0));
            }
        } else {
            // isFromMem ends the recursion: getUserInfoByMem calls back with true, so the second
            // pass stops here and does not look up again. Incoming calls skip the last-called-uid
            // lookup entirely.
            if (isFromMem || isIncomming) {
                String contactName = VoipManager.getInstance().contactName;
                nameTxt.setText(VoipManager.getInstance().isOutPhone && !TextUtils.isEmpty(contactName) ? contactName : "未知用户");
                avatarImg.setImageURI((Uri) null);
            } else {
                getUserInfoByMem();
            }
        }
    }

    /**
     * Uses the uid of the last call kept by VoipManager, loads that user from local storage on an
     * IO thread and returns to the main thread. Every path, including an empty uid and an error,
     * ends in updateUserInfo(true). A null result keeps any existing callUser.
     */
    private void getUserInfoByMem() {
        String uid = VoipManager.getInstance().lastCallUID;
        if (TextUtils.isEmpty(uid)) {
            updateUserInfo(true);
        } else {
            SimpleAppsGridView.getUserInfoFromLocal(uid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> {
                        if (user != null) {
                            callUser = user;
                        }
                        updateUserInfo(true);
                    }, e -> {
                        SogouPlus.onException(e);
                        updateUserInfo(true);
                    });
        }
    }

    /**
     * Runs only for outgoing calls. The right arrow is shown only while a Bluetooth earphone is
     * available, and that visibility later decides whether a speaker tap toggles directly or opens
     * the selector. Output types other than 0, 1 and 2 leave the label unchanged.
     */
    private void updateSpeakerView() {
        if (!isIncomming) {
            boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
            speakerRight.setVisibility(isBluetoothAble ? View.VISIBLE : View.GONE);
            int outputType = Receiver.engine(getActivity()).getOutputType();
            Log.d(TAG, "updateSpeakerView outputType=" + outputType + ",isBluetoothAble=" + isBluetoothAble);
            switch (outputType) {
                case 0://听筒
                    speakerTxt.setText("听筒");
                    speakerImg.setImageResource(R.drawable.voip_tingtong_black);
                    break;
                case 1://扬声器
                    speakerTxt.setText("扬声器");
                    speakerImg.setImageResource(R.drawable.voip_speaker_black);
                    break;
                case 2://蓝牙
                    speakerTxt.setText("蓝牙");
                    speakerImg.setImageResource(R.drawable.voip_bluetooth_black);
                    break;

            }
        }
    }

    /**
     * Only for outgoing calls. A tap on the backdrop closes the panel. The radios are made
     * non-focusable and forward their clicks to their row, so both paths run the same row handler.
     */
    private void initSpeakSelectLayout() {
        if (!isIncomming) {
            final int len = speakSelectTypeLayouts.length;

            speakSelectRoot.setOnClickListener(v -> {
                hideSpeakerSelectLayout();
            });
            for (int i = 0; i < len; i++) {
                final int index = i;
                speakSelectRadioLayouts[i].setFocusable(false);
                speakSelectRadioLayouts[i].setFocusableInTouchMode(false);
                speakSelectRadioLayouts[i].setOnClickListener(v -> {
                    speakSelectTypeLayouts[index].callOnClick();
                });

                speakSelectTypeLayouts[i].setOnClickListener(v -> {
                    int curMode = Receiver.engine(getContext()).getOutputType();
                    // Row to output type: row 1 gives type 0, row 0 gives type 1, row 2 gives type
                    // 2. For example, tapping row 0 while the type is already 1 only closes the
                    // panel.
                    int newMode = (index == 1) ? 0 : ((index == 2) ? 2 : 1);
                    if (curMode == newMode) {
                        hideSpeakerSelectLayout();
                    } else {
                        // Radios are updated before the engine call, and updateSpeakerView then
                        // reads the resulting type back from the engine.
                        updateSpeakSelectRadios(index);
                        // Type 0 is set through speaker(2) and type 1 through speaker(0).
                        // togglebluetooth is reached only when type 2 is chosen and the current
                        // type differs from it.
                        if (newMode == 0) {
                            Receiver.engine(getContext()).speaker(2);
                            ToastUtils.toast("已切换为听筒模式");
                        } else if (newMode == 1) {
                            Receiver.engine(getContext()).speaker(0);
                            ToastUtils.toast("已切换为扬声器模式");
                        } else {
                            Receiver.engine(getContext()).togglebluetooth();
                            ToastUtils.toast("已切换为蓝牙模式");
                        }
                        updateSpeakerView();
                        hideSpeakerSelectLayout();
                    }
                });
            }

        }
    }

    /**
     * Does nothing if the backdrop is already hidden. Otherwise the panel slides out and the
     * backdrop is set GONE only when that animation ends.
     */
    private void hideSpeakerSelectLayout() {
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

    /**
     * The backdrop must be visible before the panel inside it can animate in over 300 ms.
     */
    private void showSpeakerSelectLayout() {
        if (!ViewUtils.isViewShow(speakSelectRoot, true)) {
            speakSelectRoot.setVisibility(View.VISIBLE);
            AnimUtils.showView(speakSelectLayout, 300, R.anim.push_bottom_in);
        }
    }

    /**
     * Checks exactly the radio at chooseIndex and clears the rest; an index outside the array
     * clears them all.
     */
    private void updateSpeakSelectRadios(int chooseIndex) {
        final int len = speakSelectRadioLayouts.length;

        for (int i = 0; i < len; i++) {
            speakSelectRadioLayouts[i].setChecked(i == chooseIndex);
        }

    }

    /**
     * Created lazily on the first startAnim and reused afterwards.
     */
    private ValueAnimator shakeAnim;

    /**
     * Any running shake is ended first. The keyframes 0, +3 dp, 0, -3 dp, 0 are spread linearly
     * over 1000 ms and repeat forever, so at 250 ms the avatar sits 3 dp down and at 750 ms 3 dp
     * up.
     */
    private void startAnim() {
        stopAnim();
        if (shakeAnim == null) {
            float value = ViewUtils.dpToPx(3);
            shakeAnim = ValueAnimator.ofFloat(0, value, 0, -value, 0)
                    .setDuration(1000);
            shakeAnim.setRepeatCount(ValueAnimator.INFINITE);
            shakeAnim.setInterpolator(new LinearInterpolator());
            shakeAnim.addUpdateListener(animation -> {
                float nowValue = (float) animation.getAnimatedValue();
                // Updates can still arrive after the views are unbound, hence the null check.
                if (avatarImg != null) {
                    avatarImg.setTranslationY(nowValue);
                }
            });
        }
        shakeAnim.start();
    }

    /**
     * end() jumps to the final keyframe, 0, which leaves the avatar back at its resting position.
     */
    private void stopAnim() {
        if (shakeAnim != null) {
            shakeAnim.end();
        }
    }

    /**
     * Stays null for incoming calls, which onDestroyView relies on to decide whether to
     * unregister.
     */
    private BroadcastReceiver headsetListener = null;

    private void registerListener() {
        // Audio-route broadcasts are only listened to for outgoing calls. onDestroyView
        // unregisters only when the receiver was created.
        if (!isIncomming) {
            IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            receiverFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            receiverFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            headsetListener = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent yields a null action, which matches none of the branches
                    // below.
                    String action = intent == null ? null : intent.getAction();
                    Log.e(TAG, "registerListener action=" + action);
                    ObveliaEngine engine = Receiver.engine(getContext());
                    if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
                        if (intent.getIntExtra("state", 0) == 1) {
                        }
                        // With a Bluetooth earphone, audio goes to Bluetooth. Otherwise type 1 is
                        // kept through speaker(0), and any other type goes to speaker(2): for
                        // example, type 2 with no earphone ends up on speaker(2).
                        boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
                        int outputType = engine.getOutputType();
                        if (isBluetoothAble) {
                            engine.togglebluetooth();
                        } else {
                            engine.speaker(outputType == 1 ? 0 : 2);
                        }
                        hideSpeakerSelectLayout();
                        updateSpeakerView();
                    } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                        // Only fully connected or disconnected states matter. Routing waits 1000
                        // ms and runs only if the fragment is still visible, then picks Bluetooth
                        // if available, else speaker(2).
                        if (state == BluetoothAdapter.STATE_CONNECTED || state == BluetoothAdapter.STATE_DISCONNECTED) {
                            handler.postDelayed(() -> {
                                if (isSupportVisible()) {
                                    boolean isBluetoothAvailable = Bluetooth.isBluetoothEarphoneAvailable();
                                    if (isBluetoothAvailable) {
                                        engine.togglebluetooth();
                                    } else {
                                        engine.speaker(2);
                                    }
                                    hideSpeakerSelectLayout();
                                    updateSpeakerView();
                                }
                            }, 1000);
                        }
                    } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                        int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                        // Off or turning-off adapter states get the same delayed,
                        // visibility-checked rerouting as a connection change.
                        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
                            handler.postDelayed(() -> {
                                if (isSupportVisible()) {
                                    boolean isBluetoothAvailable = Bluetooth.isBluetoothEarphoneAvailable();
                                    if (isBluetoothAvailable) {
                                        engine.togglebluetooth();
                                    } else {
                                        engine.speaker(2);
                                    }
                                    hideSpeakerSelectLayout();
                                    updateSpeakerView();
                                }
                            }, 1000);
                        }
                    }
                }
            };
            // Registered on the fragment's context and unregistered in onDestroyView.
            getContext().registerReceiver(headsetListener, receiverFilter);
        }
    }

    /**
     * Runs on every visit. A notification launch answers directly. For an incoming call, camera
     * and record-audio permissions are requested; failure shows a toast and rejects the call.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isFromNotify) {
            onAcceptBtnClick();
        } else if (isIncomming && acceptBtn.isEnabled()) {
            acceptBtn.setEnabled(false);
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("摄像头和音频录制权限没有授权")
                    .setPermissions(Manifest.permission.CAMERA,
                            Manifest.permission.RECORD_AUDIO)
                    .setFailCallback(() -> {
                        ToastUtils.toast("摄像头和音频录制权限申请失败");
                        onRejectBtnClick();
                    })
                    .setSuccessCallback(() -> {
                        // The callback can arrive after the view is gone, hence the null check.
                        if (acceptBtn != null) {
                            acceptBtn.setEnabled(true);
                        }
                    }).request();
        }
        if (!isIncomming) {
            // After 15000 ms without an answer on an outgoing call, the "not near the phone" hint
            // is shown. A pending message is replaced on each visit and removed in onDestroy.
            handler.removeMessages(MSG_NO_ACCEPT_NOTES);
            handler.sendEmptyMessageDelayed(MSG_NO_ACCEPT_NOTES, 15 * 1000);
        }
    }

    /**
     * Stops the shake and unregisters the receiver if one was created. Clearing the field means a
     * later call does not unregister twice; exceptions are only printed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopAnim();
        try {
            if (headsetListener != null) {
                getContext().unregisterReceiver(headsetListener);
            }
            headsetListener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the pending hint so it cannot toast after this screen is gone, and frees the wake
     * lock taken in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(MSG_NO_ACCEPT_NOTES);
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Always consumes back, so the screen can only be left through its buttons or a call state
     * change.
     */
    @Override
    public boolean onBackPressedSupport() {
        return true;
    }

    /**
     * Shows the hint that the other phone may not be nearby once the delayed message fires.
     */
    @Override
    protected void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case MSG_NO_ACCEPT_NOTES:
                ToastUtils.toast("对方手机可能不在身边,建议稍后再次尝试");
                break;
            default:
                break;
        }
    }

    /**
     * After overlay permission is granted, finishes the host activity and shows the floating call
     * view.
     */
    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
        AndPermissionUtils.requestOverlayPermission(_mActivity, v -> {
            _mActivity.finish();
            CallUtils.showHideFloatView(1, true);
        });
    }

    /**
     * Debounced by 800 ms. It stops the shake, sends the reject command, closes media and then
     * leaves the screen, in that order.
     */
    @OnClick(R.id.rejectBtn)
    public void onRejectBtnClick() {
        if (SystemClock.uptimeMillis() - lastRejectClickTime >= 800) {
            lastRejectClickTime = SystemClock.uptimeMillis();
            stopAnim();
            rejectCall();
            Receiver.engine(getActivity()).closeMedia();
            quit();
        }
    }

    /**
     * An incoming call is rejected by a "reject-" command carrying its uuid, matching the
     * "answer-" form used to accept; an outgoing call uses rejectcall.
     */
    private void rejectCall() {
        if (isIncomming) {
            Receiver.engine(_mActivity).call("reject-" + voipCallBean.getVoipuuid(), false);
        } else {
            Receiver.engine(_mActivity).rejectcall();
        }
    }

    /**
     * Finishes the host activity first, then sets the mini button, name, description and bottom
     * bar INVISIBLE, each null-checked; any exception is reported.
     */
    private void quit() {
        try {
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
     * Debounced by 800 ms and does not leave the screen; this screen closes only when
     * onStateChanged later sees ACTIVE.
     */
    @OnClick(R.id.acceptBtn)
    public void onAcceptBtnClick() {
        if (SystemClock.uptimeMillis() - lastAcceptClickTime >= 800) {
            lastAcceptClickTime = SystemClock.uptimeMillis();
            stopAnim();
            // Stops the ringtone before the call is answered.
            VoipManager.getInstance().stopRingtone();
            if (isIncomming) {
                Receiver.engine(_mActivity).call("answer-" + voipCallBean.getVoipuuid(), true);
            } else {
                Receiver.engine(_mActivity).answercall();
            }
        }
    }

    /**
     * Like onRejectBtnClick, but first sets VoipManager's isRejectBySelf flag.
     */
    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        if (SystemClock.uptimeMillis() - lastCancelClickTime >= 800) {
            lastCancelClickTime = SystemClock.uptimeMillis();
            VoipManager.getInstance().isRejectBySelf = true;
            stopAnim();
            rejectCall();
            Receiver.engine(getActivity()).closeMedia();
            quit();
        }
    }

    /**
     * With the arrow hidden, there is no Bluetooth earphone, so a tap toggles directly: speaker
     * mode 0 switches to speaker(2) with the earpiece label, and any other mode switches to
     * speaker(0).
     */
    @OnClick(R.id.speakerImg)
    public void onSpeakerImgClick() {
        if (speakerRight.getVisibility() != View.VISIBLE) {
            ObveliaEngine engine = Receiver.engine(getContext());
            int mode = engine.getSpeakerMode();
            Log.d(TAG, "onSpeakerImgClick mode=" + mode);
            if (mode == 0) {
                engine.speaker(2);
                speakerTxt.setText("听筒");
                speakerImg.setImageResource(R.drawable.voip_tingtong_black);
                ToastUtils.toast("已切换为听筒模式");
            } else {
                speakerTxt.setText("扬声器");
                engine.speaker(0);
                speakerImg.setImageResource(R.drawable.voip_speaker_black);
                ToastUtils.toast("已切换为扬声器模式");
            }
        } else {
            // With Bluetooth available, the selector opens preselected using the inverse of the
            // row mapping: type 0 selects row 1, type 1 selects row 0, type 2 selects row 2.
            int mode = Receiver.engine(getActivity()).getOutputType();
            Log.d(TAG, "onSpeakerImgClick outputType=" + mode);
//            0 听筒;1 扬声器;2 蓝牙
            int index = (mode == 0) ? 1 : ((mode == 1) ? 0 : 2);
            updateSpeakSelectRadios(index);
            showSpeakerSelectLayout();
        }
    }

    /**
     * Receives call state events on the main thread. ACTIVE closes this screen, vibrates and opens
     * the call page with the bean, the resolved user (possibly null) and the avatar's rect. The
     * earpiece hint appears only when no Bluetooth earphone is present and the type is 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStateChanged(StateChangeEvent event) {
        if (event.state == Call.State.ACTIVE) {
            Rect rect = ViewUtils.getViewRect(avatarImg, false);
            quit();
            VibratorUtils.vibratorOnce(60);

            boolean isBluetoothAble = Bluetooth.isBluetoothEarphoneAvailable();
            int outputType = Receiver.engine(getContext()).getOutputType();
            ToastUtils.toast((!isBluetoothAble && outputType == 0) ? "已接通,请用听筒接听" : "已接通");
            CallUtils.enterCallPage(voipCallBean, callUser, rect);
        } else if (event.state == Call.State.DISCONNECTED
                && (event.callInfo == null || voipCallBean.isSameByDisconnect(event.callInfo))) {
            Receiver.engine(getActivity()).closeMedia();
            quit();
        }
    }
}
