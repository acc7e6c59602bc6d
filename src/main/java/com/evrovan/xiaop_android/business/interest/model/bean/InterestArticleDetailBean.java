/*
 * Holds one article's full data, including its comment and praise lists. getInterestArticleBean
 * reduces it to an InterestArticleBean with just a code, type, first image, text and title.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InterestArticleDetailBean {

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

    public ArrayList<CommentPostBean> comments;
    public ArrayList<CommentPostBean> praises;
    public List<InterestImgBean> imgObjs;

    public boolean ismb;

    public String title;

    public InterestArticleBean getInterestArticleBean() {
        InterestArticleBean interestArticleBean = new InterestArticleBean();
        interestArticleBean.setCode(code);
        // Type is 0 when vcode is null or empty and 1 otherwise.
        interestArticleBean.setType(TextUtils.isEmpty(vcode) ? 0 : 1);
        // Only the first image is copied; a null or empty imgs list gives an empty string instead
        // of an exception.
        interestArticleBean.setImg(imgs != null && imgs.size() > 0 ? imgs.get(0) : "");
        interestArticleBean.setText(descs);
        interestArticleBean.setTitle(title);
        return interestArticleBean;
    }
}
