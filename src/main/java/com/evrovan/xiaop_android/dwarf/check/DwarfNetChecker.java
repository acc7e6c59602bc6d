/*
 * Polls registered BaseNetCheckData items every 100 ms on one background thread. On each pass it
 * asks every item whether it is due, runs its check, and calls onCheckResultChange when the check
 * reports a change. The items pace themselves, so the 100 ms tick only limits how late a check can
 * run. Items stay registered across stop() and start().
 */
package com.evrovan.xiaop_android.dwarf.check;

import com.evrovan.xiaop_android.dwarf.check.model.BaseNetCheckData;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 网络发送链接监视器
 */
public final class DwarfNetChecker {
    private List<BaseNetCheckData> checkDatas = new CopyOnWriteArrayList<>();
    private ScheduledExecutorService executor = null;


    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(1);
            // Under scheduleAtFixedRate, an exception thrown from any check cancels all later runs
            // of this task.
            executor.scheduleAtFixedRate(() -> checkConnectData(), 0, 100, TimeUnit.MILLISECONDS);
        }
    }

    private void checkConnectData() {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so items added or removed during a
        // pass do not change it.
        List<BaseNetCheckData> checkList = Collections.unmodifiableList(checkDatas);
        for (BaseNetCheckData checkData : checkList) {
            if (checkData.isNeedCheck()) {
                boolean isDataChange = checkData.checkDataChange();
                if (isDataChange) {
                    checkData.onCheckResultChange();
                }
            }
        }
    }

    public synchronized void stop() {
        if (executor != null) {
            // shutdown lets a pass in progress finish but starts no new one. Clearing the field
            // lets start() create a fresh executor.
            executor.shutdown();
            executor = null;
        }
    }

    public void addNetCheckData(BaseNetCheckData checkData){
        // Rejects null items, items whose isLegal is false, and items already present by equals.
        // init runs before the add, so an item's baseline is set before the poller can see it.
        if(checkData != null && checkData.isLegal() && !checkDatas.contains(checkData)) {
            checkData.init();
            checkDatas.add(checkData);
        }
    }

    public void removeNetCheckData(BaseNetCheckData checkData){
        checkDatas.remove(checkData);
    }
}
