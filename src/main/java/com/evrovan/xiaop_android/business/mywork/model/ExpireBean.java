package com.evrovan.xiaop_android.business.mywork.model;

/**
 * 待办工单的分组统计 (/work/all/expirecount)
 */
public class ExpireBean {
    public int expired;
    public int total;
}
