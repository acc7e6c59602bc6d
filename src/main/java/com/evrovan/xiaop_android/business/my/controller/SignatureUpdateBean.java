/*
 * Typed response for a signature update; BaseBean is parameterized with the nested Data, whose
 * public fields receive the payload.
 */
package com.evrovan.xiaop_android.business.my.controller;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * 个性签名更新信息
 */

public class SignatureUpdateBean extends BaseBean<SignatureUpdateBean.Data> {
    public static class Data {
        public int id;
        public String descs;
        public String uid;
        public long lts;
    }

}
