package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope of a public account's detail (/pubno/detail).
 */
public class PubnoDetailBean extends BaseBean<PubnoDetailBean.Data> {
    public static class Data {
        public String pubid;
        public String name;
        public String descs;
        public String path;
        public boolean ismember;
        public boolean allowpns;
        public long ctime;
        public int type;
        public int ctype;
        public int vtype;
        public int stype;
    }
}
