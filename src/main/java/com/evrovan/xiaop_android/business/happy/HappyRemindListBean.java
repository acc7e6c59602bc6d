/*
 * Response bean whose payload, through BaseBean's type parameter, is a list of HappyRemind
 * records. Article and Praise add nothing to their HappyBean parents and only give them nested
 * names here.
 */
package com.evrovan.xiaop_android.business.happy;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.List;

public class HappyRemindListBean extends BaseBean<List<HappyRemindListBean.HappyRemind>> {

    public static class Article extends HappyBean.Data {
    }

    public static class Praise extends HappyBean.Praise {
    }

    /**
     * Plain holder with public fields and no logic; article uses the nested Article subtype of
     * HappyBean.Data.
     */
    public static class HappyRemind {
        public Article article;
        public String category;
        public String classCode;
        public String className;
        public int classPK;
        public String code;
        public int id;
        public String msg;
        public String path;
        public int pmtId;
        public String processUser;
        public String readUser;
        public String recipient;
        public String refCode;
        public String responseUser;
        public long sendTime;
        public int sendType;
        public String senderId;
        public String senderName;
        public String senderPath;
        public int status;
    }
}
