/*
 * Pairs a topic sid with isStart, which is true for switching on and false for switching off, and
 * matches topics by that sid.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.util.basic.Strings;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 实时位置开启或关闭事件
 */
public final class RealLocationChangeEvent {
    public RealLocationChangeEvent() {
    }

    public RealLocationChangeEvent(String sid, boolean isStart) {
        this.sid = sid;
        this.isStart = isStart;
    }

    public String sid;
    public boolean isStart;

    public boolean isSameTopic(Topic topic) {
        return topic != null && isSameTopic(topic.getSid());
    }

    public boolean isSameTopic(String sid) {
        // Calls the project's Strings.equals helper directly, with no null check on the stored sid
        // beforehand.
        return Strings.equals(sid, this.sid);
    }
}
