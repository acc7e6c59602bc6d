/*
 * Static helpers for the call UI: they open the call screens, show or hide a floating view through
 * FloatService, start outgoing calls after a permission check, and map dial-pad key IDs to
 * characters and tone codes. Each page launcher builds an explicit Intent and starts it from the
 * current foreground activity if there is one, otherwise from the application context in a new
 * task. Outgoing calls pass from the public callOut/callPhone overloads to the eight-argument
 * callOut. That method checks the shared Receiver.ccCall and may ask before hanging up, then hands
 * off to doCallOut. doCallOut requests camera and microphone access and, on success, fills
 * VoipManager fields before asking the engine to dial.
 */
package com.evrovan.xiaop_android.business.voip;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.voip.activity.CallActivity;
import com.evrovan.xiaop_android.business.voip.activity.CallWaitActivity;
import com.evrovan.xiaop_android.business.voip.floating.FloatService;
import com.evrovan.xiaop_android.business.voip.manager.VoipManager;
import com.evrovan.xiaop_android.voip.linphone.activity.CallConfActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallInActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallIncomingActivity;
import com.evrovan.xiaop_android.voip.linphone.activity.CallOutingActivity;

import org.obvelia.sipua.Receiver;
import org.obvelia.sipua.VoipCallBean;
import org.obvelia.sipua.phone.Call;

import rx.functions.Action0;

public final class CallUtils {
    private static final String TAG = "CallUtils";

    /**
     * @param voipCallBean 可传空
     */
    public static void enterCallWaitPage(VoipCallBean voipCallBean) {
        // The application context is used so the Intent can be built even when no activity is in
        // front.
        Intent intent = new Intent(AppEnvVars.appContext, CallWaitActivity.class);
        // The bean is optional; when it is null the "voipCallInfo" extra is left out entirely
        // rather than stored as null.
        if (voipCallBean != null) {
            intent.putExtra("voipCallInfo", voipCallBean);
        }
        // With CLEAR_TOP plus SINGLE_TOP, an existing CallWaitActivity in the task is reused:
        // activities above it are finished and it receives the new intent instead of a second copy
        // being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting from the foreground activity keeps the page in that activity's task and allows
        // the custom transition below.
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            // zoom_in is the enter animation; 0 means the outgoing activity gets no exit
            // animation.
            curActivity.overridePendingTransition(R.anim.zoom_in, 0);
        } else {
            // Starting an activity from a non-activity context requires NEW_TASK, or Android
            // throws at startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }

    /**
     * 通话页面
     *
     * @param voipCallBean 可传空
     * @param rect         可传空
     */
    public static void enterCallPage(final VoipCallBean voipCallBean, final User user, final Rect rect) {
        Intent intent = new Intent(AppEnvVars.appContext, CallActivity.class);
        // Unlike enterCallWaitPage, all three extras are put unconditionally, so a null bean, rect
        // or user is stored as a null extra.
        intent.putExtra("voipCallInfo", voipCallBean);
        intent.putExtra("avatarRect", rect);
        intent.putExtra("user", user);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            // Passing 0, 0 suppresses the default transition entirely, unlike the zoom_in used by
            // the other launchers.
            curActivity.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }


    /**
     * 来电页面
     */
    public static void enterCallIncomingPage() {
        Intent intent = new Intent(AppEnvVars.appContext, CallIncomingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            curActivity.overridePendingTransition(R.anim.zoom_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }

    /**
     * 去电页面
     */
    public static void enterCallOutingPage() {
        Intent intent = new Intent(AppEnvVars.appContext, CallOutingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            curActivity.overridePendingTransition(R.anim.zoom_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }

    /**
     * 通话页面
     */
    public static void enterCallInPage() {
        Intent intent = new Intent(AppEnvVars.appContext, CallInActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            // No animation here either, matching enterCallPage rather than the zoom_in launchers.
            curActivity.overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }

    /**
     * 多方通话页面
     */
    public static void enterCallConfPage() {
        Intent intent = new Intent(AppEnvVars.appContext, CallConfActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        final Activity curActivity = AppEnvVars.getCurrentActivity();
        if (curActivity != null) {
            curActivity.startActivity(intent);
            curActivity.overridePendingTransition(R.anim.zoom_in, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnvVars.appContext.startActivity(intent);
        }
    }

    /**
     * 显示或隐藏悬浮窗
     */
    public static void showHideFloatView(int type, boolean isShow) {
        Log.d(TAG, "showHideFloatView type=" + type + ",isShow=" + isShow);
        final Intent intent = new Intent(AppEnvVars.appContext, FloatService.class);
        // The action string and the two extra keys are the contract FloatService reads; type and
        // isShow are forwarded unchanged.
        intent.setAction("xiaop.intent.action.float.view.state");
        intent.putExtra("xiaop.intent.extra.float.type", type);
        intent.putExtra("xiaop.intent.extra.float.show", isShow);
        AndroidUtils.startService(intent);
    }


    /**
     * 呼出
     */
    public static void callOut(@NonNull Context context, String target_url, boolean force) {
        // Convenience overload: no last-call UID and no post-call action.
        callOut(context, target_url, force, null, null);
    }

    /**
     * 呼出
     */
    public static void callOut(@NonNull Context context, String target_url, boolean force, String lastCallUid) {
        callOut(context, target_url, force, lastCallUid, null);
    }

    /**
     * 呼出
     */
    public static void callOut(@NonNull Context context, String target_url, boolean force, String lastCallUid, Action0 callAction) {
        // isOutPhone is false, so targetUrl is treated as a call target URL, not a phone number,
        // and contactName is null. Note that force moves after lastCallUID in the full signature.
        // On permission failure the user sees a toast.
        callOut(context, false, target_url, null, lastCallUid, force, callAction, () -> ToastUtils.toast("摄像头和音频录制权限申请失败"));
    }

    /**
     * 打电话
     */
    public static void callPhone(@NonNull Context context, String phoneNum, String contactName, boolean force) {
        callPhone(context, phoneNum, contactName, force, null);
    }

    /**
     * 打电话
     */
    public static void callPhone(@NonNull Context context, String phoneNum, String contactName, boolean force, Action0 callAction) {
        // isOutPhone is true and the phone number is passed in the targetUrl slot. lastCallUID is
        // null here, while contactName is kept for VoipManager.
        callOut(context, true, phoneNum, contactName, null, force, callAction, () -> ToastUtils.toast("摄像头和音频录制权限申请失败"));
    }

    /**
     * 若当前通话仍在进行，先询问是否挂断后重新呼叫
     */
    public static void callOut(@NonNull Context context, boolean isOutPhone, String targetUrl, String contactName, String lastCallUID, boolean force, Action0 callAction, Action0 failAction) {
        // Receiver.ccCall is the shared current call; an alive state means a call is still in
        // progress, so the user is asked before anything is dialed.
        Call.State state = Receiver.ccCall.getState();
        if (state.isAlive()) {
            new SelectDialog.Builder(context)
                    .addSelector("重新呼叫", v -> {
                        // The current call is disconnected before the new one is placed, so the
                        // two calls never overlap.
                        VoipManager.getInstance().disConnectCall(false);
                        // Same arguments as the non-dialog branch, so both paths dial identically
                        // once the old call is gone.
                        doCallOut(context, isOutPhone, targetUrl, contactName, lastCallUID, force, callAction, failAction);
                    })
                    .description("正在通话中，是否重新呼叫?")
                    .showCancel()
                    .create()
                    .show();
        } else {
            doCallOut(context, isOutPhone, targetUrl, contactName, lastCallUID, force, callAction, failAction);
        }
    }

    /**
     * 申请摄像头和录音权限，成功后发起呼叫
     */
    private static void doCallOut(@NonNull Context context, boolean isOutPhone, String targetUrl, String contactName, String lastCallUID, boolean force, Action0 callAction, Action0 failAction) {
        Log.d(TAG, "doCallOut isOutPhone=" + isOutPhone + ",targetUrl=" + targetUrl + ",contactName=" + contactName
                + ",lastCallUID=" + lastCallUID + ",force=" + force);
        // Camera and microphone are requested together. The success callback places the call and
        // the fail callback only runs failAction, so a denied request never dials.
        new XiaopAndPermissionUtils.Builder(context)
                .setFailMsg("摄像头和音频录制权限没有授权")
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .setSuccessCallback(() -> {
                    // These three VoipManager fields are written before engine.call, so they
                    // already hold this call's values when the call starts. They also overwrite
                    // any values left from a previous call, including with null.
                    VoipManager.getInstance().isOutPhone = isOutPhone;
                    VoipManager.getInstance().contactName = contactName;
                    VoipManager.getInstance().lastCallUID = lastCallUID;
                    // force is passed straight to the engine together with the target URL or phone
                    // number.
                    Receiver.engine(context).call(targetUrl, force);
                    // callAction runs right after call() returns. It does not wait for the call to
                    // connect.
                    if (callAction != null) {
                        callAction.call();
                    }
                }).setFailCallback(() -> {
            if (failAction != null) {
                failAction.call();
            }
        }).request();

    }


    /**
     * 根据按键的id返回按钮值
     *
     * @param resID id
     * @return 返回按钮值
     */
    public static char getInputCharByID(@IdRes int resID) {
        // Nested ternaries compare resID against each key's layout ID in turn. For example,
        // num5Layout yields '5', numStarLayout yields '*', and any other ID falls through to a
        // space ' '.
        return resID == R.id.num0Layout ? '0' : (resID == R.id.num1Layout ? '1' : (
                resID == R.id.num2Layout ? '2' : (resID == R.id.num3Layout ? '3' : (
                        resID == R.id.num4Layout ? '4' : (resID == R.id.num5Layout ? '5' : (
                                resID == R.id.num6Layout ? '6' : (resID == R.id.num7Layout ? '7' : (
                                        resID == R.id.num8Layout ? '8' : (resID == R.id.num9Layout ? '9' : (
                                                resID == R.id.numStarLayout ? '*' : (resID == R.id.numPoundLayout ? '#' : ' ')))))))))));
    }

    /**
     * 根据按键的id返回按键对应的音调值
     *
     * @param resID id
     * @return 音调值，未匹配时为0
     */
    public static int getToneByID(@IdRes int resID) {
        // Codes are 0–9 for the digit keys, 10 for star and 11 for pound. For example, num7Layout
        // gives 7 and numPoundLayout gives 11.
        final int tone;
        if (resID == R.id.num0Layout) {
            tone = 0;
        } else {
            if (resID == R.id.num1Layout) {
                tone = 1;
            } else {
                if (resID == R.id.num2Layout) {
                    tone = 2;
                } else {
                    if (resID == R.id.num3Layout) {
                        tone = 3;
                    } else {
                        if (resID == R.id.num4Layout) {
                            tone = 4;
                        } else {
                            if (resID == R.id.num5Layout) {
                                tone = 5;
                            } else {
                                if (resID == R.id.num6Layout) {
                                    tone = 6;
                                } else {
                                    if (resID == R.id.num7Layout) {
                                        tone = 7;
                                    } else {
                                        if (resID == R.id.num8Layout) {
                                            tone = 8;
                                        } else {
                                            if (resID == R.id.num9Layout) {
                                                tone = 9;
                                            } else {
                                                if (resID == R.id.numStarLayout) {
                                                    tone = 10;
                                                } else {
                                                    if (resID == R.id.numPoundLayout) {
                                                        tone = 11;
                                                    } else {
                                                        // An unknown ID also yields 0, so callers cannot
                                                        // tell it apart from the 0 key by the return value
                                                        // alone.
                                                        tone = 0;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return tone;
    }
}
