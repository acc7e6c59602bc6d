/*
 * Wraps a caught Throwable and serves as its own parameter object; UbaReport casts the result back
 * and reports the Throwable only when it is non-null.
 */
package com.evrovan.xiaop_android.uba.model;

import com.evrovan.xiaop_android.uba.UbaConstants;

/**
 * 捕获的异常上报
 */
public class ThrowableBehavior extends BaseUserBehavior implements BaseUserBehavior.PlusBaseParam {

    public Throwable throwable;

    public ThrowableBehavior(Throwable throwable) {
        this.throwable = throwable;
    }

    @Override
    public int getPlusReportType() {
        return UbaConstants.PLUS_REPORT_TYPE_THROWABLE;
    }

    @Override
    public PlusBaseParam getPlusParams() {
        return this;
    }
}
