/*
 * Keeps the app-wide list of active screen-transfer records and the mirror state reported by the
 * screen-share SDK. One instance is created on the first getInstance call, and its constructor
 * seeds the list from shared preferences. updateScreenInfos replaces the list with the server's
 * copy, saves it back, and posts TransferScreenRefreshEndEvent when the request completes. The
 * MirrorManager callbacks update isMirrorScreen, start or stop the keep-alive service, and pass
 * results to one optional listener. Methods that read or clear the list lock on the instance, and
 * the fragment takes the same lock when it copies the list.
 */
package com.evrovan.xiaop_android.business.transferscreen;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evrebex.maxhub.screensharesdk.MirrorManager;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.transferscreen.event.TransferScreenRefreshEndEvent;
import com.evrovan.xiaop_android.business.transferscreen.model.bean.TransferScreenStateInfo;
import com.evrovan.xiaop_android.business.tv.service.TVKeepLiveService;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;

public final class TransferScreenHelper implements MirrorManager.Listener {

    /**
     * This list is public so callers can copy it. Readers should hold the instance lock, because
     * combineScreenInfos clears and refills it under that lock.
     */
    public final List<TransferScreenStateInfo> screenInfos = new ArrayList<>();

    private IMirrorStatusListener mListener;

    /**
     * Becomes true in onSuccess and false in onExit, onError and onOutOfRange. setMirrorScreen can
     * also set it directly.
     */
    private boolean isMirrorScreen;

    private TransferScreenHelper(){
        // Restores the list saved by the last combineScreenInfos, so records are visible before
        // any server refresh. A null or empty saved list leaves it empty.
        List<TransferScreenStateInfo> saveInfos = XiaopSharedPreferencesHelper.getTransferScreenInfos();
        if (saveInfos != null && saveInfos.size() != 0) {
            screenInfos.addAll(saveInfos);
        }
    }

    /**
     * The JVM creates instance only when getInstance first touches this holder class, and class
     * initialisation runs once.
     */
    static class TransferScreenHelperWrapper {
        private static TransferScreenHelper instance = new TransferScreenHelper();
    }

    @Override
    public void onSuccess() {
        isMirrorScreen = true;
        exitCount = 0;
        // The ongoing "casting" notification, with its disconnect button, lasts while the mirror runs.
        ContextCompat.startForegroundService(AppEnvVars.appContext, new Intent(AppEnvVars.appContext, TVKeepLiveService.class));
        if (mListener != null) {
            mListener.onSuccess();
        }
    }

    /**
     * Counts onExit calls since the last onSuccess. Only a count of 1 calls disconnect, so
     * repeated exit callbacks for one session disconnect once. The count starts at 0, so an exit
     * before any success also disconnects.
     */
    private int exitCount = 0;

    @Override
    public void onExit() {
        exitCount ++;
        if (exitCount == 1) {
            ScreenShare.getInstance().disconnect();
        }
        Log.e("screenExit", "screenExit");
        isMirrorScreen = false;
        AppEnvVars.appContext.stopService(new Intent(AppEnvVars.appContext, TVKeepLiveService.class));
        // A subscribed TransferScreenStateFragment reacts to this event by resetting its view.
        EventBus.getDefault().post(new TransferScreenRefreshEndEvent());
    }

    @Override
    public void onError() {
        isMirrorScreen = false;
        if (mListener != null) {
            mListener.onFailed("传屏失败");
        }
    }

    @Override
    public void onOutOfRange() {
        isMirrorScreen = false;
        if (mListener != null) {
            mListener.onFailed("超出最大连接数");
        }
    }

    @Override
    public void onNotifyTcpInfo(int i) {

    }

    public void setmListener(IMirrorStatusListener listener) {
        this.mListener = listener;
    }

    public interface IMirrorStatusListener {
        void onSuccess();
        void onFailed(String msg);
    }

    public static final TransferScreenHelper getInstance() {
        return TransferScreenHelperWrapper.instance;
    }

    public void updateScreenInfos() {

        // The subscriber ignores the emitted change flag and acts only on completion, where it
        // posts TransferScreenRefreshEndEvent. An error goes to SogouPlus.onException and posts no
        // event.
        XiaopServiceWrapper.getDefault().getTransferScreenInfos()
                .compose(XiaopServiceWrapper.transform())
                .flatMap(this::combineScreenInfos)
                .subscribe(isChange -> {
                }, e ->
                        SogouPlus.onException(e), () -> EventBus.getDefault().post(new TransferScreenRefreshEndEvent()));
    }

    /**
     * Compares records by code. A new code with no match, or any old code still left after matched
     * ones are removed, counts as a change. Example: old {A,B} and new {B,C} remove B, leave C
     * unmatched and keep A, giving true. Old {A} and new {A} give false. Null input keeps the list
     * and emits false.
     */
    private Observable<Boolean> combineScreenInfos(List<TransferScreenStateInfo> newInfos) {
        boolean isChange = false;
        if (newInfos != null) {
            for (TransferScreenStateInfo info : newInfos) {
                boolean isFound = false;
                for (TransferScreenStateInfo oldInfo : screenInfos) {
                    if (TextUtils.equals(info.getCode(), oldInfo.getCode())) {
                        isFound = true;
                        // Removing inside the loop works only because of the break right after it.
                        // The entries left afterwards are those the server no longer reports.
                        screenInfos.remove(oldInfo);
                        break;
                    }
                }
                if (!isFound) {
                    isChange = true;
                }
            }
            isChange = isChange || screenInfos.size() != 0;
            synchronized (this) {
                screenInfos.clear();
                screenInfos.addAll(newInfos);
            }

            XiaopSharedPreferencesHelper.saveTransferScreenInfos(screenInfos);
        }
        return Observable.just(isChange);
    }

    /**
     * 获取最新的传屏信息
     * @return TransferScreenStateInfo
     */
    public synchronized TransferScreenStateInfo getLatestScreenInfo() {
        TransferScreenStateInfo info = null;
        // Because max starts at 0, records whose start is 0 or less are never returned, and an
        // empty list gives null. Ties keep the earlier entry: starts 100, 300, 300 return the
        // first 300.
        long max = 0;

        for (TransferScreenStateInfo i :
                screenInfos) {
            if (i.getStart() > max) {
                max = i.getStart();
                info = i;
            }
        }

        return info;
    }


    public void setMirrorScreen(boolean mirrorScreen) {
        isMirrorScreen = mirrorScreen;
    }

    public boolean isMirrorScreen() {
        return isMirrorScreen;
    }

    public synchronized boolean isEmpty() {
        return screenInfos.size() == 0;
    }

    public synchronized void clear() {
        screenInfos.clear();
    }
}
