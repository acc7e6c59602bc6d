package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope of the door guard key (/moa/guard/key).
 */
public class GuardKeyBean extends BaseBean<GuardKeyBean.Data> {
    public static class Data {
        public String key;
    }
}
