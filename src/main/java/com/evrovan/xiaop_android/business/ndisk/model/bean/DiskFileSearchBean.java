package com.evrovan.xiaop_android.business.ndisk.model.bean;

import java.util.List;

/**
 * Answer of /ndisk/file/nsearch: one page of matching files and how many match in all.
 */
public class DiskFileSearchBean {
    private int total;
    private List<DiskFileBean> hits;

    public int getTotal() {
        return total;
    }

    public List<DiskFileBean> getHits() {
        return hits;
    }
}
