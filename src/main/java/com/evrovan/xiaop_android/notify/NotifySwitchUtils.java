/*
 * Keeps the global notification switch and the push registration in step with the server.
 * syncNotifySwitchFromServer reads the setting "apk.apns.enable" and setNotifySwitch writes it;
 * each stores the flag in UserConfigs and posts NotifySwitchChangeEvent. registePush and
 * unSupportPush record the wanted state in latestInfo and send the matching request. A failure
 * schedules a retry held in pushRetry. Each attempt first cancels any pending retry and checks
 * latestInfo, so the most recent call wins.
 */
package com.evrovan.xiaop_android.notify;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.push.sdk.model.RegisterInfo;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.notify.event.NotifySwitchChangeEvent;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class NotifySwitchUtils {
    /**
     * Null means the server should be told push is unsupported, and non-null means register with
     * this info. Retries read it to see whether they are still wanted.
     */
    static RegisterInfo latestInfo = null;
    static ScheduledFuture pushRetry = null;

    public static void syncNotifySwitchFromServer() {
        XiaopServiceWrapper.getDefault()
                .getSettings("apk.apns.enable")
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe(
                        (i) -> {
                            if (i == null) {
                                SogouPlus.onException(new Exception("getSettings result null"));
                            } else {
                                // Server value 1 stores false and any other value stores true.
                                // setNotifySwitch sends 0 for true and 1 for false, so both
                                // directions use the same mapping.
                                UserConfigs.saveGlobalNotify(i != 1);
                                EventBus.getDefault().post(new NotifySwitchChangeEvent());
                            }
                        },
                        (e) -> {
                            SogouPlus.onException(e);
                        }
                );
    }

    public static void setNotifySwitch(boolean isNotify) {
        // The local flag and the event change only after the server call succeeds. On error the
        // exception text is shown as a toast and the stored flag stays as it was.
        XiaopServiceWrapper.getDefault()
                .settingEdit("apk.apns.enable", isNotify ? 0 : 1)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        (baseBean) -> {
                            UserConfigs.saveGlobalNotify(isNotify);
                            EventBus.getDefault().post(new NotifySwitchChangeEvent());
                        },
                        (e) -> {
                            SogouPlus.onException(e);
                            ToastUtils.toast(String.valueOf(e));
                        }
                );
    }

    public static void registePush(RegisterInfo info) {
        // latestInfo is updated before any pending retry is cancelled. A null info cancels retries
        // and sends nothing.
        latestInfo = info;
        cancelRegisterPush();
        if (info != null) {
            String pkgName = XiaopApp.getInstance().getApplication().getPackageName();
            String className = MainActivity.class.getName();
            doRegisterPush(info, pkgName, className, 0);
        }
    }

    public static void unSupportPush() {
        latestInfo = null;
        cancelRegisterPush();
        doUnSupport(0);
    }

    private static void cancelRegisterPush() {
        if (pushRetry != null) {
            // cancel(true) may interrupt a retry that is already running.
            pushRetry.cancel(true);
            pushRetry = null;
        }
    }

    private static void doUnSupport(int count) {
        cancelRegisterPush();
        // A registration made after this attempt was scheduled stops the unsupport retries.
        if (latestInfo != null) {
            return;
        }
        XiaopServiceWrapper.getDefault()
                .pushNoSupport()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        (baseBean) -> {
                            if (baseBean == null || baseBean.status != 0) {
                                // A null body or nonzero status triggers a retry. Attempts with
                                // count 0, 1 and 2 wait 20 s, later ones 300 s, with no limit on
                                // the number of attempts.
                                pushRetry = AppEnvVars.SCHEDULED_EXECUTOR.schedule(
                                        ()->doUnSupport(count+1),
                                        count<3?20:300,
                                        TimeUnit.SECONDS
                                );
                            }
                        },
                        (e) -> {
                            e.printStackTrace();
                            SogouPlus.onException(e);
                            pushRetry = AppEnvVars.SCHEDULED_EXECUTOR.schedule(
                                    ()->doUnSupport(count+1),
                                    count<3?20:300,
                                    TimeUnit.SECONDS
                            );
                        }
                );
    }

    private static void doRegisterPush(RegisterInfo info, String pkgName, String className, int count) {
        cancelRegisterPush();
        // Compared with RegisterInfo.equals, so a retry for an older info stops once registePush
        // or unSupportPush replaces latestInfo.
        if (!info.equals(latestInfo)) {
            return;
        }
        XiaopServiceWrapper.getDefault()
                .registePush(null,
                        pkgName,
                        className,
                        info.channel,
                        info.appId,
                        info.appKey,
                        info.masterSecret,
                        info.registerId,
                        info.deviceId,
                        info.ptype,
                        info.descs
                )
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(
                        (baseBean) -> {
                            if (baseBean == null || baseBean.status != 0) {
                                pushRetry = AppEnvVars.SCHEDULED_EXECUTOR.schedule(
                                        ()->doRegisterPush(info, pkgName, className, count+1),
                                        count<3?20:300,
                                        TimeUnit.SECONDS
                                );
                            }
                        },
                        (e) -> {
                            e.printStackTrace();
                            SogouPlus.onException(e);
                            // The error path schedules the same retry as a bad status. Keeping the
                            // handle in pushRetry lets the next attempt or call cancel it.
                            pushRetry = AppEnvVars.SCHEDULED_EXECUTOR.schedule(
                                    ()->doRegisterPush(info, pkgName, className, count+1),
                                    count<3?20:300,
                                    TimeUnit.SECONDS
                            );
                        }
                );
    }
}
