/*
 * Users picked in the page, parsed by XiaopTodoAPI.selectUsersDone and posted as event code 8.
 */
package com.evrovan.xiaop_android.business.mywork.model;

import java.io.Serializable;
import java.util.List;

public class UserSelectBackBean implements Serializable {

    /**
     * It reuses UserSelectBean.User, the same type that selectUsers fills in on the request side.
     */
    private List<UserSelectBean.User> data;

    public List<UserSelectBean.User> getData() {
        return data;
    }

    public void setData(List<UserSelectBean.User> data) {
        this.data = data;
    }
}
