package com.evrovan.xiaop_android.mytask.model;

import java.util.List;

/**
 * 任务信息 (teamtask list/detail item)
 */
public class TaskInfoBean {

    private int id;
    private int pid;
    private String name;
    private String descs;
    private String owner;
    private String ownername;
    private String creater;
    private long deadtime;
    private int status;     //0 未完成 1 已完成
    private List<TaskInfoBean> subtasks;
    private transient int taskType;  //列表展示类型 0 未完成父任务 1 已完成父任务 2 未完成子任务 3 已完成子任务

    public int getId() {
        return id;
    }

    public int getPid() {
        return pid;
    }

    public String getName() {
        return name;
    }

    public String getDescs() {
        return descs;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnername() {
        return ownername;
    }

    public String getCreater() {
        return creater;
    }

    public long getDeadtime() {
        return deadtime;
    }

    public int getStatus() {
        return status;
    }

    public List<TaskInfoBean> getSubtasks() {
        return subtasks;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
}
