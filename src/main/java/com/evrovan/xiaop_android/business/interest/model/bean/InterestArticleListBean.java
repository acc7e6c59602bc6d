/*
 * Public-field holder for one article in a list, with the same fields as InterestArticleDetailBean
 * minus the comment and praise lists and the conversion method.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

import java.util.ArrayList;
import java.util.List;

public class InterestArticleListBean {
    public String code;

    public int commentcount;

    public String descs;

    public String gid;

    public String gname;

    public int id;

    public String owner;

    public int praisecount;

    public boolean praised;

    public long ts;

    public String uname;

    public String upath;

    public String vcode;

    public ArrayList<String> imgs;

    public List<InterestImgBean> imgObjs;

    public boolean ismb;

    public String title;
}
