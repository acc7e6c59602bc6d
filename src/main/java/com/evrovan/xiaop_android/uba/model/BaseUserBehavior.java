/*
 * Abstract base for reportable behaviors: it stamps the creation time in milliseconds, and
 * subclasses supply the report code and the parameters, which are null by default.
 */
package com.evrovan.xiaop_android.uba.model;

/**
 * 用户行为基类，不同行为继承该类
 */
public abstract class BaseUserBehavior {

    // 记录用户行为发生时间戳，毫秒
    public long timeMillis = 0;

    public BaseUserBehavior() {
        timeMillis = System.currentTimeMillis();
    }

    public abstract int getPlusReportType();

    public <T extends PlusBaseParam> T getPlusParams() {
        return null;
    }

    public interface PlusBaseParam {
    }
}
