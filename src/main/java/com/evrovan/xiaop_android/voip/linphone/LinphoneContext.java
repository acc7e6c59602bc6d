/*
 * Holds a lazily created singleton that sets up Linphone logging and log-file collection, owns the
 * preferences and manager objects, and supplies a core listener. That listener turns call states
 * into VoipVars flags, call pages, toasts and notifications. The static account helpers post their
 * work to the UI thread and act only while an instance exists, so they do nothing before get() or
 * after destroy(). start() hands the listener to the manager. destroy() detaches it, destroys the
 * manager, removes the log listener and clears the singleton, so the next get() builds a fresh
 * context.
 */
package com.evrovan.xiaop_android.voip.linphone;

import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.media.AudioPlayUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.eid.utils.android.HandlerUtils;
import com.evrovan.eid.utils.android.OSUtils;
import com.evrovan.eid.utils.eventbus.EventBusUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.voip.CallUtils;
import com.evrovan.xiaop_android.notify.NotificationUtils;
import com.evrovan.xiaop_android.voip.VoipVars;
import com.evrovan.xiaop_android.voip.event.CallConfStateChangeEvent;
import com.evrovan.xiaop_android.voip.linphone.service.LinphoneService;

import org.linphone.core.Call;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.core.GlobalState;
import org.linphone.core.LogCollectionState;
import org.linphone.core.LoggingServiceListener;
import org.linphone.mediastream.Version;

public class LinphoneContext {

    private static final String TAG = "LinphoneContext";

    /**
     * Set by get() and cleared by destroy(); isReady() reads it to tell whether a context is
     * currently alive.
     */
    private static LinphoneContext instance = null;
    private final LinphonePreferences linphonePreferences;
    private final LinphoneManager linphoneManager;

    /**
     * Built in the constructor, passed to the manager in start() and removed from the core again
     * in destroy().
     */
    private CoreListenerStub coreListener;

    /**
     * Kept as a field so destroy() can remove the same listener object that the constructor added
     * to the logging service.
     */
    private final LoggingServiceListener javaLoggingServiceListener;

    /**
     * Synchronized so two threads calling at the same moment cannot each build a context; between
     * destroy() calls the constructor runs once.
     */
    public static synchronized LinphoneContext get() {
        if (instance == null) {
            instance = new LinphoneContext();
        }
        return instance;
    }

    /**
     * Unlike get(), this never creates the instance, which is why the deferred helpers below check
     * it instead of calling get() directly.
     */
    public static boolean isReady() {
        return instance != null;
    }

    /**
     * Like getLinphoneManager(), this goes through get() and therefore creates the context if none
     * exists yet.
     */
    public static LinphonePreferences getLinphonePreferences() {
        return get().linphonePreferences;
    }

    public static LinphoneManager getLinphoneManager() {
        return get().linphoneManager;
    }

    /**
     * The readiness check runs inside the posted task, so if destroy() runs before the task does,
     * the call becomes a no-op.
     */
    public static void resetUserAccount() {
        Log.i(TAG, "resetUserAccount instance=" + instance);
        HandlerUtils.runOnUiThread(() -> {
            if (LinphoneContext.isReady()) {
                LinphoneContext.getLinphoneManager().resetUserAccount();
            }
        });
    }

    /**
     * With no current registration number the account is rebuilt from scratch; otherwise only the
     * existing registrations are refreshed.
     */
    public static void refreshRegistration() {
        Log.i(TAG, "refreshRegistration instance=" + instance + ",nowRegistrationNum=" + VoipVars.nowRegistrationNum);
        HandlerUtils.runOnUiThread(() -> {
            if (LinphoneContext.isReady()) {
                if (TextUtils.isEmpty(VoipVars.nowRegistrationNum)) {
                    LinphoneContext.getLinphoneManager().resetUserAccount();
                } else {
                    LinphoneContext.getLinphoneManager().refreshRegisters();
                }
            }
        });
    }

    public static void clearUserAccount() {
        Log.i(TAG, "clearUserAccount instance=" + instance);
        HandlerUtils.runOnUiThread(() -> {
            if (LinphoneContext.isReady()) {
                LinphoneContext.getLinphoneManager().clearUserAccount();
            }
        });
    }

    public static void updateAccount() {
        Log.i(TAG, "resetUserAccount instance=" + instance);
        HandlerUtils.runOnUiThread(() -> {
            if (LinphoneContext.isReady()) {
                LinphoneContext.getLinphoneManager().updateAccount();
            }
        });
    }

    /**
     * Returns true only when VoipVars is idle and no GSM call is active. Otherwise it shows a
     * toast naming the busy call kind and the refused action, then returns false. For example,
     * isConf=true and isCreate=false during a voice conference gives the "already in a voice
     * conference, cannot join a new conference" text. The GSM check is skipped while no context
     * exists.
     */
    public static boolean checkCall(boolean isConf, boolean isCreate) {
        if (!VoipVars.isIdleState()) {
            ToastUtils.toast((VoipVars.isCallConf ? "已在语音会议中，" : "已在语音通话中，") +
                    (isConf ? (isCreate ? "无法发起新的会议" : "无法加入新的会议") : "无法发起新的通话"));
            return false;
        } else if (LinphoneContext.isReady() && LinphoneContext.getLinphoneManager().isCallGsmON()) {
            ToastUtils.toast("已在通话中，" +
                    (isConf ? (isCreate ? "无法发起新的会议" : "无法加入新的会议") : "无法发起新的通话"));
            return false;
        }
        return true;
    }

    public static void logout() {
        Log.i(TAG, "logout instance=" + instance);
        HandlerUtils.runOnUiThread(() -> {
            if (LinphoneContext.isReady()) {
                LinphoneContext.getLinphoneManager().logout();
            }
        });
    }


    /**
     * Logging is wired up before the manager is created, so the device and library dumps and
     * anything logged while the manager is built reach logcat and the collection directory.
     */
    private LinphoneContext() {
        linphonePreferences = new LinphonePreferences();
        // Routes each Linphone level to the matching android.util.Log call with the domain as tag;
        // any other level falls through to Log.wtf.
        javaLoggingServiceListener = (logService, domain, lev, message) -> {
            switch (lev) {
                case Debug:
                    Log.d(domain, message);
                    break;
                case Message:
                    Log.i(domain, message);
                    break;
                case Warning:
                    Log.w(domain, message);
                    break;
                case Error:
                    Log.e(domain, message);
                    break;
                default:
                    Log.wtf(domain, message);
                    break;
            }
        };
        // The collection path is set before collection is enabled, so collected logs go under the
        // VoIP directory.
        Factory.instance().setLogCollectionPath(FilePathUtils.getVoipDir().getAbsolutePath());
        Factory.instance().enableLogCollection(LogCollectionState.Enabled);
        Factory.instance().setDebugMode(true, "xiaop");
        Factory.instance().getLoggingService().addListener(javaLoggingServiceListener);

        dumpDeviceInformation();
        dumpLinphoneInformation();

        linphoneManager = new LinphoneManager();
        coreListener = new CoreListenerStub() {
            @Override
            public void onGlobalStateChanged(Core core, GlobalState state, String message) {
                org.linphone.core.tools.Log.i("[LinphoneContext] onGlobalStateChanged state=" + state + ",message=" + message);
            }

            @Override
            public void onConfiguringStatus(Core core, ConfiguringState status, String message) {
                org.linphone.core.tools.Log.i("[LinphoneContext] onConfiguringStatus status=" + status + ",message=" + message);
            }

            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
                org.linphone.core.tools.Log.i("[LinphoneContext] onCallStateChanged state=" + state + ",message=" + message);
                // Only when no GSM call is in progress is the call marked incoming and waiting and
                // the incoming page opened, with a notification added if the app is in the
                // background. The service start below runs either way.
                if (state == Call.State.IncomingReceived || state == Call.State.IncomingEarlyMedia) {
                    if (!linphoneManager.isCallGsmON()) {
                        VoipVars.setIsIncoming(true);
                        VoipVars.setCallWaitState();
                        CallUtils.enterCallIncomingPage();
                        if (AppEnvVars.isBackground) {
                            NotificationUtils.sendVoicePhoneNotify(true);
                        }
                    }
                    if (!LinphoneService.isReady()) {
                        org.linphone.core.tools.Log.i("[LinphoneContext] Service not running, starting it");
                        AndroidUtils.startService(new Intent(AppEnvVars.appContext, LinphoneService.class));
                    }
                } else if (state == Call.State.OutgoingInit) {
                    VoipVars.setIsIncoming(false);
                    VoipVars.setCallWaitState();
                    if (VoipVars.isCallConf) {
                        CallUtils.enterCallConfPage();
                    } else {
                        CallUtils.enterCallOutingPage();
                    }
                } else if (state == Call.State.Connected) {
                    VoipVars.lastActiveTime = SystemClock.elapsedRealtime();
                    VoipVars.setCallInState();
                    if (VoipVars.isCallConf) {
                        VoipVars.checkAndSendInviteMsg();
                        EventBusUtils.postEvent(new CallConfStateChangeEvent(), true);
                    } else {
                        CallUtils.enterCallInPage();
                    }
                } else if (state == Call.State.End || state == Call.State.Released || state == Call.State.Error) {
                    org.linphone.core.tools.Log.i("[LinphoneContext] onCallStateChanged isCallConf=" + VoipVars.isCallConf +
                            ",isRejectBySelf=" + VoipVars.isRejectBySelf + ",recordState=" + VoipVars.recordState);
                    if (!VoipVars.isCallConf) {
                        if (VoipVars.isCallWaitState()) {
                            ToastUtils.toast(VoipVars.isRejectBySelf ? "通话已取消" : "通话结束");
                        } else if (VoipVars.isCallInState()) {
                            ToastUtils.toast(VoipVars.isRejectBySelf ? "通话结束" : "对方已挂断，通话结束");
                        }
                        if (!VoipVars.isIdleState()) {
                            AudioPlayUtils.playSound(R.raw.phone_close, true);
                        }
                    }
                    // Runs for conferences too, so every end state resets VoipVars and clears the
                    // voice notification.
                    VoipVars.setIdleState();
                    NotificationUtils.cancelVoicePhoneNotify();
                }
            }
        };
    }

    /**
     * Each ABI is appended with ", " and the final two characters are cut off. For example,
     * ["arm64-v8a", "armeabi-v7a"] logs "ABIs=arm64-v8a, armeabi-v7a".
     */
    private void dumpDeviceInformation() {
        org.linphone.core.tools.Log.i("==== Phone information dump ====");
        org.linphone.core.tools.Log.i("DISPLAY NAME=" + OSUtils.getDeviceName());
        org.linphone.core.tools.Log.i("DEVICE=" + Build.DEVICE);
        org.linphone.core.tools.Log.i("MODEL=" + Build.MODEL);
        org.linphone.core.tools.Log.i("MANUFACTURER=" + Build.MANUFACTURER);
        org.linphone.core.tools.Log.i("ANDROID SDK=" + Build.VERSION.SDK_INT);
        StringBuilder sb = new StringBuilder();
        sb.append("ABIs=");
        for (String abi : Version.getCpuAbis()) {
            sb.append(abi).append(", ");
        }
        org.linphone.core.tools.Log.i(sb.substring(0, sb.length() - 2));
    }

    /**
     * Logs fixed build values plus the SDK version and branch read from string resources.
     */
    private void dumpLinphoneInformation() {
        org.linphone.core.tools.Log.i("==== Linphone information dump ====");
        org.linphone.core.tools.Log.i("VERSION NAME=4.3.4");
        org.linphone.core.tools.Log.i("VERSION CODE=2020040242");
        org.linphone.core.tools.Log.i("PACKAGE=com.evrovan.xiaop_android");
        org.linphone.core.tools.Log.i("BUILD TYPE=release");
        org.linphone.core.tools.Log.i("SDK VERSION=" + ResUtils.getText(R.string.linphone_sdk_version));
        org.linphone.core.tools.Log.i("SDK BRANCH=" + ResUtils.getText(R.string.linphone_sdk_branch));
    }

    /**
     * The call-state handling above only takes effect once this hands coreListener to the manager;
     * it is synchronized with destroy().
     */
    public synchronized void start() {
        org.linphone.core.tools.Log.i("[LinphoneContext] Starting");
        linphoneManager.start(coreListener);
    }

    /**
     * The listener is detached from the core before the manager is destroyed, so teardown events
     * no longer reach the call-state handling. Clearing instance makes the deferred helpers
     * no-ops, and the next get() re-adds the log listener.
     */
    public synchronized void destroy() {
        org.linphone.core.tools.Log.i("[LinphoneContext] Destroying");
        Core core = LinphoneManager.getCore();
        if (core != null) {
            core.removeListener(coreListener);
        }
        if (linphoneManager != null) {
            linphoneManager.destroy();
        }
        Factory.instance().getLoggingService().removeListener(javaLoggingServiceListener);
        instance = null;
    }

}
