/*
 * Chooses between a response arriving and a timeout. The timeout is measured from init, which runs
 * at registration, and it is tested before the response, so when both hold the result is
 * CHECK_RESULT_TIMEOUT. Checks run only every checkInterval, so with a 5000 ms timeout and the
 * default 8000 ms interval the first check comes about 8 s after construction, when the timeout
 * already wins over any response.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import android.os.SystemClock;
import android.util.Log;

import com.evrovan.xiaop_android.dwarf.model.bean.ResponseNotice;

/**
 * 数据响应检查逻辑
 */
public abstract class ResponseCheckData extends BaseNetCheckData {

    public static final int CHECK_RESULT_TIMEOUT = 3;

    /**
     * 响应超时时间，<=0 表示永不超时
     */
    private int timeout = 0;

    /**
     * 间隔超时检验的开始时间
     */
    private long checkStartTime = -1;

    public ResponseCheckData(){
        super();
    }

    @Override
    public void init() {
        checkStartTime = SystemClock.uptimeMillis();
    }

    @Override
    public boolean dealDataChangeCheck() {
        // 在响应到来之前，检测调用超时
        if(checkStartTime == -1){
            checkStartTime = SystemClock.uptimeMillis();
        }
        Log.d("TEST","dealDataChangeCheck timeout="+timeout+",distance="+(SystemClock.uptimeMillis() - checkStartTime)+",response="+getResponse());
        if (timeout > 0 && SystemClock.uptimeMillis() - checkStartTime >= timeout) {
            checkResult = CHECK_RESULT_TIMEOUT;
            return true;
        } else if (getResponse() != null) {
            checkResult = CHECK_RESULT_OK;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Milliseconds; 0 or less disables the timeout.
     */
    public ResponseCheckData setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public abstract ResponseNotice getResponse();

}
