/*
 * Event carrying the updated User; the field is public and mutable and may be null.
 */
package com.evrovan.xiaop_android.business.contacts.event;

import com.evrovan.xiaop_android.business.model.dao.entity.User;

/**
 * 用户信息更新事件
 */
public final class UserInfoUpdateEvent {
    public User user;

    public UserInfoUpdateEvent() {
    }

    public UserInfoUpdateEvent(User user) {
        this.user = user;
    }
}
