package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;

/**
 * Server envelope of the version check (/mapi/version/check).
 */
public class VersionBean extends BaseBean<VersionBean.Data> {
    public static class Data {
        /** upgrade kind: 0 none, see the UTYPE_* values */
        public static final int UTYPE_SUGGEST = 1;
        public static final int UTYPE_FORCE = 2;
        public static final int UTYPE_SILENT = 3;
        public static final int UTYPE_ACTIVE = 4;

        public int utype;
        public String version;
        public String buildno;
        public String url;
        public String descs;
        /** least time between two suggestions, ms */
        public long maxts;

        public boolean isSuggestUpdate() {
            return utype == UTYPE_SUGGEST;
        }

        public boolean isForceUpdate() {
            return utype == UTYPE_FORCE;
        }

        public boolean isSilentUpdate() {
            return utype == UTYPE_SILENT;
        }

        public boolean isActiveUpdate() {
            return utype == UTYPE_ACTIVE;
        }
    }
}
