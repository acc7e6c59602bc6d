/*
 * Holds a call number, a code and a last-update time, built either by Gson parsing or by chained
 * setters.
 */
package com.evrovan.xiaop_android.voip.bean;

import com.google.gson.Gson;

/**
 * Model data
 */
final public class CallMemBean {
    public String callNum;
    public String code;
    public long lastUpdateTime;

    /**
     * Returns the parsed object when Gson succeeds with a non-null result and otherwise the given
     * fallback; exceptions are swallowed.
     */
    public static CallMemBean getCallMemBean(String jsonDate, CallMemBean jsonBean) {
        try {
            Gson gson = new Gson();
            CallMemBean parsed = gson.fromJson(jsonDate, CallMemBean.class);
            if (parsed != null) {
                jsonBean = parsed;
            }
        } catch (Exception e) {
        }
        return jsonBean;
    }

    /**
     * Each setter returns this, so new CallMemBean().setCallNum(n).setCode(c).setLastUpdateTime(t)
     * builds one in a single expression.
     */
    public CallMemBean setCallNum(String callNum) {
        this.callNum = callNum;
        return this;
    }

    public CallMemBean setCode(String code) {
        this.code = code;
        return this;
    }

    public CallMemBean setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("CallMemBean").append("#").append(this.hashCode());
        result.append("[");
        result.append("callNum=").append(callNum);
        result.append(",code=").append(code);
        result.append(",lastUpdateTime=").append(lastUpdateTime);
        result.append("]");
        return result.toString();
    }
}
