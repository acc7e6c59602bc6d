package com.evrovan.xiaop_android.business.mywork.model;

/**
 * Result of an opinion submitted in the page.
 */
public class OpinionResultBean {
    private final boolean result;

    public OpinionResultBean(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
