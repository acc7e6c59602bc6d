package com.evrovan.xiaop_android.business.search.model.bean;

/**
 * Extra payload of a search hit: whether the user follows the account, and the page URL
 * (meeting rooms open it).
 */
public class PubnoSearchData {
    private boolean payAttention;
    private String rurl;

    public boolean isPayAttention() {
        return payAttention;
    }

    public void setPayAttention(boolean payAttention) {
        this.payAttention = payAttention;
    }

    public String getRurl() {
        return rurl;
    }
}
