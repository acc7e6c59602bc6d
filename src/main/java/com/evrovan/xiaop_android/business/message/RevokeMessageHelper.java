/*
 * Watches messages for a revoke-edit timeout. addMsg adds a message once and starts a single
 * five-second interval on the io scheduler. Each tick posts a RevokeEditTimeoutEvent for every
 * message whose last-modify time is more than five minutes behind the calibrated clock and drops
 * it. The timer is disposed once the list is empty. All methods synchronize on the shared
 * instance, so ticks and callers never change the list at the same time.
 */
package com.evrovan.xiaop_android.business.message;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.business.message.event.RevokeEditTimeoutEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RevokeMessageHelper {
    public static final RevokeMessageHelper instance = new RevokeMessageHelper();

    public LinkedList<Message> revokeEditCheckList = new LinkedList<>();

    public synchronized void addMsg(Message messageEntity) {
        if (revokeEditCheckList.indexOf(messageEntity) == -1) {
            revokeEditCheckList.add(messageEntity);
            startCheck();
        }
    }

    /**
     * Non-null while the interval runs; startCheck only subscribes when this is null.
     */
    Disposable disposable;

    public synchronized void startCheck() {
        if (disposable == null) {
            disposable = Flowable.interval(5, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).subscribe(i -> {
                checkRevokeEditList();
            }, e -> {
            });
        }
    }

    private synchronized void checkRevokeEditList() {
        long curTime = AppEnvVars.getCalibrationTime();
        int size = revokeEditCheckList.size();
        // Walks backwards so that removing an item does not shift the ones still to visit; addMsg
        // keeps out duplicates, so remove(temp) drops exactly this entry.
        for (int i = size - 1; i >= 0; i--) {
            Message temp = revokeEditCheckList.get(i);
            // Five minutes is 300000 ms, measured against the calibrated time rather than the
            // device clock.
            if (curTime - temp.getLastModifyTs() > 5 * 60 * 1000) {
                EventBus.getDefault().post(new RevokeEditTimeoutEvent(temp));
                revokeEditCheckList.remove(temp);
            }
        }

        if (revokeEditCheckList.size() == 0) {
            stopCheck();
        }
    }

    public synchronized void stopCheck() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
    }
}
