/*
 * Avatar-upload response: BaseBean wraps a Data payload of public server fields, and
 * MyInfoFragment reads only code as the new avatar path.
 */
package com.evrovan.xiaop_android.business.my.controller;

import com.evrovan.xiaop_android.base.BaseBean;

public class PortraitUploadBean extends BaseBean<PortraitUploadBean.Data> {

    public static class Data {
        public String code;
        public long ltime;
        public String md5;
        public String desc;
        public boolean flag;
        public String url;
        public String userid;
        public String name;
        public int height;
        public int permission;
        public int width;
        public long size;
        public String ext;
    }
}
