package com.evrovan.xiaop_android.business.mywork.model;

/**
 * Parsed from setSecondUrl JSON: the URL of the second (progress) tab.
 */
public class SetUrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
