package com.evrovan.xiaop_android.business.mywork.model;

/**
 * Parsed from showTab JSON: the tab to switch to.
 */
public class ShowTabBean {
    private int index;

    public int getIndex() {
        return index;
    }
}
