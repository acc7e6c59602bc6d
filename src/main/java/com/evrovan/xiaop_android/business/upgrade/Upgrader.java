/*
 * Asks a remote service about a newer app build and caches the returned version data through
 * XiaopVersions, then acts on that cached data. Depending on the update type it shows an upgrade
 * dialog or silently downloads a patch APK. asyncRequestNewVersionInfo has to have stored data
 * before either doUpgrade method finds anything to act on. Outcomes go out over EventBus as
 * HasNewVersionEvent and, after a finished download, InstallPatchEvent. The one shared instance
 * keeps the builder of the dialog it last created, guarded by the instance's own monitor.
 */
package com.evrovan.xiaop_android.business.upgrade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.evrovan.eid.ui.dialog.UpgradeDialog;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.business.upgrade.event.HasNewVersionEvent;
import com.evrovan.xiaop_android.business.upgrade.event.InstallPatchEvent;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.file.load.FileDownloadHelper;
import com.evrovan.xiaop_android.file.load.FileDownloadListenerAdapter;
import com.evrovan.xiaop_android.global.GlobalVars;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class Upgrader {


    private Context context;

    /**
     * Builder of the most recently created dialog, read and written under this instance's monitor;
     * it is set back to null when the activity that hosted it is destroyed.
     */
    UpgradeDialog.Builder upgradeDialogBuilder;

    /**
     * Uptime in milliseconds of the last check that returned data. It is static, so it is shared,
     * and the starting value of -1 lets the first call through once device uptime passes 10
     * seconds.
     */
    private static long lastCheckTime = -1;

    private Upgrader() {
        // Takes the application context, so the long-lived singleton holds no activity.
        context = XiaopApp.getInstance().getApplication().getApplicationContext();
    }

    /**
     * The holder class creates the instance on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    private static class UpgraderWrapper {
        private static Upgrader instance = new Upgrader();
    }

    public static Upgrader getInstance(){
        return UpgraderWrapper.instance;
    }


    /**
     * 异步请求升级信息
     *
     * @param forceUpgrade
     */
    public void requestNewVersionInfo(boolean forceUpgrade) {
        // Throttle: if the last check was at uptime 50000, a call at 58000 (diff 8000) is skipped
        // and one at 61000 goes through. Failed requests never update lastCheckTime, so they don't
        // start the 10-second wait.
        if (forceUpgrade || (SystemClock.uptimeMillis() - lastCheckTime) > 10000L) {
            // The real work is the side effect inside the flatMap, so both handlers are empty and
            // errors are dropped.
            asyncRequestNewVersionInfo().subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {

                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            });
        }
    }


    /**
     * 异步请求升级信息
     *
     * @return Observable<Void>
     */
    public Observable<Void> asyncRequestNewVersionInfo() {
        // Fixed identity of this build sent to the server; buildNo is the same value the doUpgrade
        // methods compare against.
        String version = "4.3.4";
        String buildNo = "2020040242";
        String productNo = "2";

        return XiaopServiceWrapper.getDefault().checkVersion(version, productNo, buildNo)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(vsersionBean -> {
                    if (vsersionBean != null) {
                        // The timestamp and cache are updated only when the server actually
                        // returned a bean.
                        Upgrader.lastCheckTime = SystemClock.uptimeMillis();
                        XiaopVersions.setUpgradeVersionInfo(vsersionBean);
                    }
                    // The stream completes without emitting, so callers learn only of completion
                    // or an error.
                    return Observable.empty();
                });
    }


    /**
     * 使用本地保存的版本信息判断是否需要升级
     *
     * @return
     */
    public boolean doUpgradeWithLocalNewVersionInfo(Activity activity) {
        boolean hasNewInfo = false;

        // Reset first so a true value from an earlier call is not broadcast again.
        GlobalVars.hasNewVersion = false;
        try {
            VersionBean.Data data = XiaopVersions.getUpgradeVersionInfo();
            // Acts only on a positive update type whose build number differs from this build's. A
            // null buildno throws here; the catch handles it, and the event then carries false.
            if (data != null && data.utype > 0 && !data.buildno.equals("2020040242")) {
                hasNewInfo = true;
                long now = System.currentTimeMillis();
                if (data.isSuggestUpdate()) {
                    long lastTime = XiaopVersions.getLastPopupUpgradeDialogTime();
                    // Suggested updates pop up again only after maxts has passed since the last
                    // popup. For example, with the last popup at 1000000 and maxts 86400000, the
                    // next one shows after 87400000.
                    if (now > lastTime + data.maxts) {
                        GlobalVars.hasNewVersion = true;
                        showUpgradeDialog(activity,data);
                        XiaopVersions.saveLastPopupUpgradeDialogTime(now);
                    }
                } else if (data.isForceUpdate()) {
                    // Forced updates show the dialog on every call, with no throttle.
                    GlobalVars.hasNewVersion = true;
                    showUpgradeDialog(activity,data);
                    XiaopVersions.saveLastPopupUpgradeDialogTime(now);
                } else if (data.isSilentUpdate() && !XiaopVersions.getNoHotFixUpgrade()) {
                    // Silent updates fetch a patch only when hot-fix upgrades are not switched
                    // off; the global flag stays false, so the event reports false.
                    downloadPatch(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted on every call, even after an exception.
        EventBus.getDefault().post(new HasNewVersionEvent(GlobalVars.hasNewVersion));

        // True whenever qualifying data exists, even if a suggested dialog was held back by the
        // throttle.
        return hasNewInfo;
    }


    /**
     * 展示版本升级提示窗口
     * @param activity Activity
     * @param data Data
     */
    private void showUpgradeDialog(Activity activity, VersionBean.Data data){
        synchronized (this){
            // The check and the create run together under the lock, so concurrent callers can't
            // open two dialogs; a call while one is showing does nothing.
            if(upgradeDialogBuilder!=null && upgradeDialogBuilder.isShow()){
                return;
            }

            upgradeDialogBuilder = new UpgradeDialog.Builder(activity).setVersionData(data);
        }
        // Captured so the callback can tell whether a newer builder has replaced this one.
        final UpgradeDialog.Builder builder = upgradeDialogBuilder;
        builder.create().show();
        // Releases the builder when the host activity is destroyed; the callback ignores other
        // activities and unregisters itself.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed != activity) {
                    return;
                }
                destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
                synchronized (Upgrader.this) {
                    // Clears the field only if no later dialog has taken its place.
                    if (upgradeDialogBuilder == builder) {
                        upgradeDialogBuilder = null;
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }



    private void downloadPatch(VersionBean.Data data) {

        StringBuilder patchSB = new StringBuilder();

        patchSB.append(FilePathUtils.getPatchDir().getAbsolutePath()).append("/");
        // Version "4.5.0" gives <patchDir>/xiaop_4_5_0.apk, and the temp name adds ".temp".
        patchSB.append("xiaop_").append(data.version.replace(".", "_"));
        patchSB.append(".apk");

        String patchFile = patchSB.toString();
        patchSB.append(".temp");
        String tempPatchFile = patchSB.toString();

        // Removes old or partial files so the download starts from scratch.
        FileUtils.deleteFile(tempPatchFile);
        FileUtils.deleteFile(patchFile);

        FileDownloadHelper.startUnifyLoadTask(data.url, patchFile, new FileDownloadListenerAdapter() {
            @Override
            protected void completed(BaseDownloadTask task) {
                super.completed(task);
                // Installing is left to whoever subscribes to InstallPatchEvent.
                EventBus.getDefault().post(new InstallPatchEvent(patchFile));
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                super.error(task, e);
                FileUtils.deleteFile(tempPatchFile);
                FileUtils.deleteFile(patchFile);
            }
        });
    }



    /**
     * Like doUpgradeWithLocalNewVersionInfo, but suggested updates are not throttled, silent
     * patches are not handled, and active updates also show the dialog.
     */
    public boolean doUpgradeWithLocalNewVersionInfo2(Activity activity) {
        boolean hasNewInfo = false;

        GlobalVars.hasNewVersion = false;
        try {
            VersionBean.Data data = XiaopVersions.getUpgradeVersionInfo();
            if (data != null && data.utype > 0 && !data.buildno.equals("2020040242")) {
                long now = System.currentTimeMillis();
                if (data.isSuggestUpdate()) {
                    GlobalVars.hasNewVersion = true;
                    hasNewInfo = true;
                    //建议更新，直接显示更新界面
                    showUpgradeDialog(activity,data);
                    XiaopVersions.saveLastPopupUpgradeDialogTime(now);
                } else if (data.isForceUpdate()) {
                    GlobalVars.hasNewVersion = true;
                    hasNewInfo = true;
                    //强制更新，直接显示更新界面
                    showUpgradeDialog(activity,data);
                    XiaopVersions.saveLastPopupUpgradeDialogTime(now);
                }else if(data.isActiveUpdate()) {
                    // Active updates show the dialog and return true but leave the global flag
                    // false, so the event reports false.
                    hasNewInfo = true;
                    showUpgradeDialog(activity,data);
                    XiaopVersions.saveLastPopupUpgradeDialogTime(now);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().post(new HasNewVersionEvent(GlobalVars.hasNewVersion));

        return hasNewInfo;
    }



    /**
     * 比较版本号大小
     *
     * @param version1 String,by null
     * @param version2 String,by null
     * @return version1大，返回正数；相等，返回0；version2大，返回负数
     * @throws Exception
     */
    private int compareVersion(String version1, String version2)
            throws Exception {
        // Null input throws instead of returning a result.
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String versionArr1[] = version1.split("\\.");
        String versionArr2[] = version2.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // Segment length is compared before the text, so digit segments without leading zeros
        // order numerically: "1.10" vs "1.9" gives lengths 2 vs 1, a positive result.
        while (idx < minLength
                && (diff = versionArr1[idx].length() - versionArr2[idx].length()) == 0
                && (diff = versionArr1[idx].compareTo(versionArr2[idx])) == 0) {
            ++idx;
        }
        // When every shared segment is equal, the version with more segments is larger ("1.2.1" vs
        // "1.2" gives 1); only the sign of the result carries meaning.
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }


}
