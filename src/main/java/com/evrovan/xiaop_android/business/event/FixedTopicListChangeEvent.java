/*
 * Collects topic sid strings for use as an event payload. The chainable add methods take single
 * topics, lists of topics or raw sids, and every one ends in addChangeTopic(String), which skips
 * empty sids and sids already present. The list is created on the first accepted sid, so
 * getSidList returns null until something is added or a list is passed in.
 */
package com.evrovan.xiaop_android.business.event;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public final class FixedTopicListChangeEvent {
    /**
     * Null until the first accepted sid or a setter call; a list from the constructor or setter is
     * kept by reference, so later adds change that caller's list.
     */
    private List<String> sidList;

    public FixedTopicListChangeEvent() {
    }

    public FixedTopicListChangeEvent(List<String> list) {
        sidList = list;
    }

    public FixedTopicListChangeEvent addChangeTopicList(List<Topic> changeTopicList) {
        if (null != changeTopicList) {
            for (Topic changeTopic : changeTopicList) {
                addChangeTopic(changeTopic);
            }
        }
        return this;
    }

    public FixedTopicListChangeEvent addChangeTopic(Topic changeTopic) {
        if (null != changeTopic) {
            return addChangeTopic(changeTopic.getSid());
        }
        return this;
    }

    public FixedTopicListChangeEvent addChangeTopics(List<String> changeTopicList) {
        if (null != changeTopicList) {
            for (String topic : changeTopicList) {
                addChangeTopic(topic);
            }
        }
        return this;
    }

    /**
     * The duplicate check uses contains, so it is case-sensitive: adding "a", "a", "" and "A"
     * leaves ["a", "A"].
     */
    public FixedTopicListChangeEvent addChangeTopic(String topicSid) {
        if (!TextUtils.isEmpty(topicSid)) {
            if (null == sidList) {
                sidList = new ArrayList<>();
            } else if (sidList.contains(topicSid)) {
                return this;
            }
            sidList.add(topicSid);
        }
        return this;
    }

    public List<String> getSidList() {
        return sidList;
    }

    public void setSidList(List<String> sidList) {
        this.sidList = sidList;
    }
}
