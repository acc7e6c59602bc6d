package com.evrovan.xiaop_android.business.mywork.model;

/**
 * Parsed from toast JSON: the text to show.
 */
public class ToastBean {
    private String message;

    public String getMessage() {
        return message;
    }
}
