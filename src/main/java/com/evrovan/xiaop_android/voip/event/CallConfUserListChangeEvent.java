/*
 * Event carrying a code and a conference user list, with a null-safe user count.
 */
package com.evrovan.xiaop_android.voip.event;

import com.evrovan.xiaop_android.voip.bean.CallConfUserBean;

import java.util.List;

/**
 * Model data
 */
final public class CallConfUserListChangeEvent {

    public String code;
    public List<CallConfUserBean> userList;

    public CallConfUserListChangeEvent() {
    }

    public CallConfUserListChangeEvent(String code, List<CallConfUserBean> userList) {
        this.code = code;
        this.userList = userList;
    }

    /**
     * A null list counts as zero users instead of throwing.
     */
    public int getUserSize() {
        return userList == null ? 0 : userList.size();
    }
}
