/*
 * Shows the incoming voice-call screen for a Linphone call and finishes its activity once the call
 * connects, ends or fails, or when the user rejects or minimizes it. On creation it finds the call
 * to act on and registers a core listener, which onDestroy removes again. Each time the fragment
 * becomes visible it looks the call up again, quits if none is found, and keeps the accept button
 * disabled until camera and microphone permissions are granted. The caller's name and avatar come
 * from VoipVars, with a server lookup when no cached user exists. A looping shake on the avatar
 * keeps VoipVars.avatarImgRect updated, and isAlreadyAcceptedOrDeniedCall lets accept or reject
 * act only once per visible period.
 */
package com.evrovan.xiaop_android.voip.linphone.fragment;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.ui.anim.NineAnimatorListenerAdapter;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.AndPermissionUtils;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.linphone.LinphoneManager;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.tools.Log;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_call_incoming, showStyle = Init.ShowStyle.TRANSPARENT)
public class CallIncomingFragment extends BaseFragment {

    private static final String TAG = "CallIncomingFragment";

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.miniBtn)
    ImageView miniBtn;
    @BindView(R.id.bodyLayout)
    RelativeLayout bodyLayout;
    @BindView(R.id.avatarImg)
    SimpleDraweeView avatarImg;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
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

    /**
     * Kept in a field so onDestroy can remove the same listener instance it added.
     */
    private CoreListenerStub coreListener;
    /**
     * Call that accept and reject act on; null when no core exists, no matching call was found, or
     * the call reached End or Released.
     */
    private Call curCall;
    private ValueAnimator shakeAnim;
    /**
     * Set by the first accept or reject so repeated taps do nothing; reset to false in
     * onSupportVisible.
     */
    private boolean isAlreadyAcceptedOrDeniedCall;

    public static CallIncomingFragment newInstance() {
        return new CallIncomingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // Runs before the listener is registered, so curCall is already set when the first state
        // change arrives.
        lookupCurrentCall();
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                Log.i("[CallIncomingFragment] onCallStateChanged state=" + state + ",message=" + message);
                // Only End and Released clear curCall, so a later reject cannot terminate a
                // finished call; Connected and Error just close the screen.
                if (state == Call.State.End || state == Call.State.Released) {
                    curCall = null;
                    quit();
                } else if (state == Call.State.Connected) {
                    quit();
                } else if (state == Call.State.Error) {
                    quit();
                }
            }
        };
        // With no core, no listener is added; the screen then closes only through
        // onSupportVisible, the buttons or back.
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.addListener(coreListener);
        }
    }

    /**
     * Prefers the core's current call; otherwise picks the first call in IncomingReceived or
     * IncomingEarlyMedia. For calls in states [OutgoingRinging, IncomingReceived] the second is
     * chosen, and if none match, curCall stays null.
     */
    private void lookupCurrentCall() {
        Core core = LinphoneManager.getCore();
        if (core == null) {
            curCall = null;
            return;
        } else {
            curCall = core.getCurrentCall();
            if (curCall != null) {
                return;
            }
        }
        // Reached only when the core exists but has no current call.
        Call[] calls = core.getCalls();
        if (calls == null || calls.length == 0) {
            return;
        }
        for (Call call : calls) {
            Call.State state = call.getState();
            if (Call.State.IncomingReceived == state || Call.State.IncomingEarlyMedia == state) {
                curCall = call;
                return;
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
                .flymeOSStatusBarFontColorInt(Color.BLACK)
                .statusBarDarkFont(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUI();
        startAnim();
    }

    private void initUI() {
        acceptLayout.setVisibility(View.VISIBLE);
        descTxt.setText("邀请你进行语音通话...");
        updateUserInfo();
    }

    /**
     * Without a caller number it shows the cached name or a fallback and clears the avatar. With a
     * number it uses the cached user if present; otherwise it shows the name or the raw number,
     * then asks the server for the user by VoIP number.
     */
    private void updateUserInfo() {
        String callNum = VoipVars.getCallNum();
        String callName = VoipVars.getCallName();
        if (TextUtils.isEmpty(callNum)) {
            nameTxt.setText(TextUtils.isEmpty(callName) ? "未知用户" : callName);
            avatarImg.setImageURI((Uri) null);
            return;
        }
        User callUser = VoipVars.getCallUser();
        if (callUser != null) {
            updateUserInfo(callUser, false);
        } else {
            nameTxt.setText(TextUtils.isEmpty(callName) ? callNum : callName);
            // The result is observed on the main thread because the callback updates views; errors
            // are only reported to SogouPlus.
            XiaopServiceWrapper.getDefault().getUserInfoByVoipNum(callNum)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(user -> updateUserInfo(user, true),
                            e -> SogouPlus.onException(e));
        }
    }

    private void updateUserInfo(User callUser, boolean isFromServer) {
        // The server reply can arrive after the views were unbound and set to null, so nothing is
        // drawn then.
        if (nameTxt == null || avatarImg == null) {
            return;
        }
        if (callUser != null) {
            // Only server results are cached, so a later lookup for the same call skips the
            // request.
            if (isFromServer) {
                VoipVars.setCallUser(callUser);
            }
            nameTxt.setText(callUser.getRealName());
            String realPath = callUser.getRealPath();
            // Uses the uid-based avatar URL when the user has no stored image path.
            if (TextUtils.isEmpty(realPath)) {
                avatarImg.setImageURI(XiaopUtils.getAvatarUrl(callUser.getUid(), 2000, 0));
            } else {
                avatarImg.setImageURI(XiaopUtils.getImgPath(realPath, 2000, 0));
            }
        } else {
            avatarImg.setImageURI((Uri) null);
        }
    }

    /**
     * Ends any running shake first, builds the animator only once and then reuses it. With 3dp as
     * 9px, the avatar moves 0, +9, 0, -9, 0 px every 1000 ms at constant speed and repeats
     * forever.
     */
    private void startAnim() {
        stopAnim();
        if (shakeAnim == null) {
            float value = ViewUtils.dpToPx(3f);
            shakeAnim = ValueAnimator.ofFloat(0, value, 0, -value, 0).setDuration(1000);
            shakeAnim.setRepeatCount(ValueAnimator.INFINITE);
            shakeAnim.setInterpolator(new LinearInterpolator());
            shakeAnim.addUpdateListener(animation -> {
                float nowValue = (float) animation.getAnimatedValue();
                if (avatarImg != null) {
                    avatarImg.setTranslationY(nowValue);
                    // The rect is refreshed on every frame, so readers of avatarImgRect always see
                    // the avatar's current position.
                    VoipVars.avatarImgRect = ViewUtils.getViewRect(avatarImg, false);
                }
            });
            shakeAnim.addListener(new NineAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (avatarImg != null) {
                        // Records the rect once more at the final position, where the offset is
                        // back to 0.
                        VoipVars.avatarImgRect = ViewUtils.getViewRect(avatarImg, false);
                    }
                }
            });
        }
        shakeAnim.start();
    }

    private void stopAnim() {
        if (shakeAnim != null) {
            // end() jumps to the final value of 0 and fires onAnimationEnd, so the avatar is left
            // unshifted.
            shakeAnim.end();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        isAlreadyAcceptedOrDeniedCall = false;
        lookupCurrentCall();
        if (curCall == null) {
            quit();
        } else if (acceptBtn.isEnabled()) {
            acceptBtn.setEnabled(false);
            //摄像头和音频录制权限
            new XiaopAndPermissionUtils.Builder(getActivity())
                    .setFailMsg("摄像头和音频录制权限没有授权")
                    .setPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .setFailCallback(() -> {
                        ToastUtils.toast("摄像头和音频录制权限申请失败");
                        onRejectBtnClick();
                    }).setSuccessCallback(() -> {
                        // The callback may run after the views were unbound.
                        if (acceptBtn != null) {
                            acceptBtn.setEnabled(true);
                        }
                    }).request();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopAnim();
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.removeListener(coreListener);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Back only minimizes to the floating view when overlay permission is granted. It always
        // returns true, so back never closes the screen on its own.
        if (AndPermissionUtils.canDrawOverlays()) {
            onMiniBtnClick();
        }
        return true;
    }

    @OnClick(R.id.miniBtn)
    public void onMiniBtnClick() {
        // Only once overlay permission is granted does the screen close and show the floating call
        // view.
        AndPermissionUtils.requestOverlayPermission(_mActivity, v-> {
            quit();
            CallUtils.showHideFloatView(2, true);
        });
    }

    @OnClick(R.id.rejectBtn)
    public void onRejectBtnClick() {
        if (!isAlreadyAcceptedOrDeniedCall) {
            // Marks the rejection as local in VoipVars before terminating. The screen closes even
            // when there is no call to terminate.
            VoipVars.isRejectBySelf = true;
            isAlreadyAcceptedOrDeniedCall = true;
            if (curCall != null) {
                curCall.terminate();
            }
            quit();
        }
    }

    /**
     * Can run several times, from state changes, reject and minimize. Views are null-checked
     * because they may already be unbound, and any exception is reported instead of thrown.
     */
    private void quit() {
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

    @OnClick(R.id.acceptBtn)
    public void onAcceptBtnClick() {
        if (!isAlreadyAcceptedOrDeniedCall) {
            // The flag is set before accepting, so a failed accept cannot be retried until the
            // fragment is visible again. On success the screen closes when the listener sees
            // Connected.
            isAlreadyAcceptedOrDeniedCall = true;
            boolean success = LinphoneManager.getCallManager().acceptCall(curCall);
            if (!success) {
                ToastUtils.toast("来电接通出错");
            }
        }
    }

}
