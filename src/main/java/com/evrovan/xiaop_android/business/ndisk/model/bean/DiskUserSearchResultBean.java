/*
 * Holds a page of user search results: users is the list, and lastPos is the last item's position.
 * getSize reports 0 when users is null.
 */
package com.evrovan.xiaop_android.business.ndisk.model.bean;

import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;

import java.util.List;

/**
 * Description:
 *
 * 网盘 user 搜索结果对象
 */
public class DiskUserSearchResultBean {

    // 最后一个 item 的位置
    private int                  lastPos;
    private List<SearchResultBean> users;

    public int getLastPos() {
        return lastPos;
    }

    public void setLastPos(int lastPos) {
        this.lastPos = lastPos;
    }

    public List<SearchResultBean> getUsers() {
        return users;
    }

    public void setUsers(List<SearchResultBean> users) {
        this.users = users;
    }

    public int getSize() {
        return users == null ? 0 : users.size();
    }
}
