package com.evrovan.xiaop_android.business.message.model;

/**
 * A button of a public account's HTML card (StylesBean.opitems): its word, colour and url.
 */
public class OpitemsBean {
    private String word;
    private String color;
    private String url;

    public String getWord() {
        return word;
    }

    public String getColor() {
        return color;
    }

    public String getUrl() {
        return url;
    }
}
