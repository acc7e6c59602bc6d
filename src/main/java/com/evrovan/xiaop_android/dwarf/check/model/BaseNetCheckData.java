/*
 * Holds the timing shared by all checks. A check is due once checkInterval milliseconds (8000 by
 * default) have passed since construction or the previous check, and only while checkResult is
 * still CHECK_RESULT_IDEL. Once a subclass moves checkResult to another value, isNeedCheck stays
 * false and the poller never checks that item again.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import android.os.SystemClock;

/**
 * 网络数据检测模型
 */
public abstract class BaseNetCheckData {
    public static final int CHECK_RESULT_IDEL = 0;
    public static final int CHECK_RESULT_OK = 1;

    private int checkInterval = 8000;
    private long lastCheckTime;
    protected int checkResult = CHECK_RESULT_IDEL;

    public BaseNetCheckData(){
        lastCheckTime = SystemClock.uptimeMillis();
    }

    public void init() {
        //nothing
    }

    /**
     * check data
     *
     * @return check result changed or not
     */
    public final boolean checkDataChange() {
        // Stamping the time first restarts the interval whether or not the subclass reports a
        // change.
        lastCheckTime = SystemClock.uptimeMillis();
        return dealDataChangeCheck();
    }

    public abstract boolean dealDataChangeCheck();

    public abstract void onCheckResultChange();

    public boolean isNeedCheck() {
        return SystemClock.uptimeMillis() - lastCheckTime >= checkInterval && checkResult == CHECK_RESULT_IDEL;
    }

    public boolean isLegal() {
        return checkInterval > 0;
    }


    /**
     * Milliseconds. A value of 0 or less makes isLegal false, so set it before registering.
     */
    public BaseNetCheckData setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
        return this;
    }

}
