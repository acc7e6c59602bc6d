/*
 * Event asking the group management page to refresh after the group with the given sid changes,
 * with a flag for forcing the update.
 */
package com.evrovan.xiaop_android.chat.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * Function: 定义群管理页面需要刷新通知Event事件<br>
 */
public class GroupManagePageRefreshEvent {

    public final String sid; //该Sid的群发生变化

    public final boolean isForceUpdate;

    /**
     * Forces the update by default.
     */
    public GroupManagePageRefreshEvent(String sid) {
        this(sid, true);
    }

    public GroupManagePageRefreshEvent(String sid, boolean isForceUpdate) {
        this.sid = sid;
        this.isForceUpdate = isForceUpdate;
    }

    public boolean isSameTopic(Topic topic) {
        return this.isSameTopic(topic == null ? null : topic.getSid());
    }

    /**
     * Matches when both sids are null or when they are equal ignoring case; a null argument
     * against a non-null sid does not match.
     */
    public boolean isSameTopic(String sid) {
        return this.sid == sid || (sid != null && sid.equalsIgnoreCase(this.sid));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GroupManagePageRefreshEvent#").append(hashCode());
        builder.append("[sid=").append(sid);
        builder.append(",isForceUpdate=").append(isForceUpdate).append("]");
        return builder.toString();
    }
}
