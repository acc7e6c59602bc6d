/*
 * Wraps a list of WorkItemBean entries in a single data field; the field stays null until set.
 */
package com.evrovan.xiaop_android.business.mywork.model;

import java.util.List;

public class WorkItemOutterBean {

    private List<WorkItemBean> data;

    public List<WorkItemBean> getData() {
        return data;
    }

    public void setData(List<WorkItemBean> data) {
        this.data = data;
    }
}
