/*
 * Reports a change to one Topic, tagged by changeType. The single-argument constructor marks an
 * attribute change, and the two-argument one marks a long press along with its down state. Getters
 * and setters expose all three fields, so changeType can be altered after construction.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * 会话状态发生变化
 */

public class TopicChangeEvent {
    public TopicChangeEvent(Topic topic){
        this.topic = topic;
        this.changeType = CHANGE_TYPE_ATTRS_CHANGE;
    }

    /**
     * Only this constructor sets isLongClickDown; with the other constructor it stays false.
     */
    public TopicChangeEvent(Topic topic, boolean isLongClickDown){
        this.topic = topic;
        this.changeType = CHANGE_TYPE_LONG_CLICK;
        this.isLongClickDown = isLongClickDown;
    }

    /**
     * 会话被长按
     */
    public static final int CHANGE_TYPE_LONG_CLICK = 1;

    /**
     * 会话的数据发生变化，需要刷新UI，或者重新排序
     */
    public static final int CHANGE_TYPE_ATTRS_CHANGE = 2;

    public Topic topic = null;

    /**
     * Both constructors assign changeType, so this initializer value is always replaced.
     */
    public int changeType = CHANGE_TYPE_ATTRS_CHANGE;

    public boolean isLongClickDown = false;

    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    public boolean isLongClickDown() {
        return isLongClickDown;
    }

    public void setLongClickDown(boolean longClickDown) {
        isLongClickDown = longClickDown;
    }
}
