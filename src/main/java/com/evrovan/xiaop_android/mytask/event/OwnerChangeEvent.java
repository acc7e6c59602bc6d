package com.evrovan.xiaop_android.mytask.event;

/**
 * 任务负责人变更, name 为新负责人名字
 */
public class OwnerChangeEvent {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
