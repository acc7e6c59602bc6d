/*
 * Pairs a boolean flag with a list of comments; the constructor stores both references as given,
 * without copying the list.
 */
package com.evrovan.xiaop_android.business.happy.model;

import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.List;

public class HappyDetailBean {
    public boolean preflag;
    public List<HappyBean.Comment> cmtlist;
    public HappyDetailBean(boolean preflag, List<HappyBean.Comment> cmtlist){
        this.preflag = preflag;
        this.cmtlist = cmtlist;
    }
}
