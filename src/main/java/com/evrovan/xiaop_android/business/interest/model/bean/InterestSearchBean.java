/*
 * Search result holder pairing a list of groups with a list of articles.
 */
package com.evrovan.xiaop_android.business.interest.model.bean;

import java.util.ArrayList;

public class InterestSearchBean {

    public ArrayList<InterestAllBean> groups;

    public ArrayList<InterestArticleListBean> articles;
}
