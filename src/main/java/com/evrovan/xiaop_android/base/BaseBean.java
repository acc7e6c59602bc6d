/*
 * Generic response envelope with status, timestamp, status text and payload, plus a lenient parser
 * that never throws.
 */
package com.evrovan.xiaop_android.base;

import com.google.gson.Gson;

public class BaseBean<T> {
    public int status;
    public long ts;
    public String statusText;
    public T data;

    public BaseBean() {
    }

    public BaseBean(int status, T data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Returns defaultValue whenever Gson throws or yields null, as for null input. For example, a
     * body of {"status":0} gives a bean with status 0 and null data.
     */
    public static <T> BaseBean<T> getBaseBean(String dataStr, BaseBean<T> defaultValue){
        BaseBean<T> baseBeanRes;
        try{
            BaseBean<T> baseBean = new Gson().fromJson(dataStr, BaseBean.class);
            if(baseBean != null){
                baseBeanRes = baseBean;
            } else {
                baseBeanRes = defaultValue;
            }
        }catch (Exception e){
            baseBeanRes = defaultValue;
        }
        return baseBeanRes;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Uses the object's hashCode to tell instances apart in logs.
        stringBuilder.append("BaseBean#").append(hashCode()).append("[");
        stringBuilder.append("status=").append(status);
        stringBuilder.append(",ts=").append(ts);
        stringBuilder.append(",statusText=").append(statusText);
        stringBuilder.append(",data=").append(data).append("]");
        return stringBuilder.toString();
    }
}
