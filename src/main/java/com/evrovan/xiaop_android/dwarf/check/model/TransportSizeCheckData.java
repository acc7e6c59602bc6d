/*
 * Detects a stall: each check compares the current byte count with the one seen at the previous
 * check, then stores the new one. If nothing moved, the result becomes CHECK_RESULT_OK and the
 * check returns true.
 */
package com.evrovan.xiaop_android.dwarf.check.model;

import android.util.Log;

/**
 * 数据传输长度检验逻辑
 */
public abstract class TransportSizeCheckData extends BaseNetCheckData {

    protected long checkSize;

    public TransportSizeCheckData() {
        super();
    }

    @Override
    public void init() {
        this.checkSize = getNowTransportSize();
    }

    @Override
    public boolean dealDataChangeCheck() {
        long nowSize = getNowTransportSize();
        long preSize = checkSize;
        final long checkResultInner = checkResult;
        checkSize = nowSize;
        Log.d("TEST","dealDataChangeCheck preSize="+preSize+",nowSize="+nowSize);
        // Suppose the baseline is 1000 and a check sees 1500: it returns false and the baseline
        // becomes 1500. If the next check still sees 1500, it sets OK and returns true, and
        // isNeedCheck then stops further checks.
        if(preSize == nowSize){
            checkResult = CHECK_RESULT_OK;
        }
        // The comparison is against the result from before this check, so this returns true only
        // on the move to OK.
        return checkResult != checkResultInner;
    }

    public abstract long getNowTransportSize();
}
