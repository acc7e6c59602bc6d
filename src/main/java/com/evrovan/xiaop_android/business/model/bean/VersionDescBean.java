package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope of a version's description (/mapi/version/descs).
 */
public class VersionDescBean extends BaseBean<VersionDescBean.Data> {
    public static class Data {
        public String version;
        public String descs;
    }
}
