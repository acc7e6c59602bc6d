/*
 * Wrapper holding one task, its completion count and its list of dynamic entries, as private
 * fields with plain getters and setters.
 */
package com.evrovan.xiaop_android.mytask.model;

import java.util.List;

/**
 * 只用来存放Task和Dynamic的
 **/
public class TaskInfoOutBean {

    private TaskInfoBean task;//任务信息封装对象
    /**
     * The count is kept as text, so no numeric parsing happens here.
     */
    private String finishCount;//任务完成数
    private List<DynamicInfoBean> dynamic;//任务动态列表

    public TaskInfoBean getTask() {
        return task;
    }

    public void setTask(TaskInfoBean task) {
        this.task = task;
    }

    public String getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(String finishCount) {
        this.finishCount = finishCount;
    }

    public List<DynamicInfoBean> getDynamic() {
        return dynamic;
    }

    public void setDynamic(List<DynamicInfoBean> dynamic) {
        this.dynamic = dynamic;
    }
}
