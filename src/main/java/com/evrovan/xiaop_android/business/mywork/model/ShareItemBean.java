package com.evrovan.xiaop_android.business.mywork.model;

import java.util.List;

/**
 * Parsed from showShare JSON: the share targets to offer ("xiaop", "happy", "browser", ...).
 */
public class ShareItemBean {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
