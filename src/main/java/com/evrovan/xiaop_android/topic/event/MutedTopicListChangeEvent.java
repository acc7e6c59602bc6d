/*
 * Collects the sids of topics whose muted state changed, so one event can carry many topics. Topic
 * objects, lists of them and raw sid lists all pass through the chained calls into
 * addChangeTopic(String), and receivers ask hasTopic whether a given topic is included.
 */
package com.evrovan.xiaop_android.topic.event;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.ArrayList;
import java.util.List;

public class MutedTopicListChangeEvent {
    public List<String> sidList;

    public MutedTopicListChangeEvent() {
    }

    /**
     * Stores the given list itself, so later adds write into the caller's list, and any duplicates
     * already in it are kept.
     */
    public MutedTopicListChangeEvent(List<String> sidList) {
        this.sidList = sidList;
    }

    public MutedTopicListChangeEvent addChangeTopicList(List<Topic> topicList) {
        if (topicList != null) {
            for (Topic topic : topicList) {
                addChangeTopic(topic);
            }
        }
        return this;
    }

    public MutedTopicListChangeEvent addChangeTopic(Topic topic) {
        if (topic != null) {
            addChangeTopic(topic.getSid());
        }
        return this;
    }

    public MutedTopicListChangeEvent addChangeTopics(List<String> sidList) {
        if (sidList != null) {
            for (String sid : sidList) {
                addChangeTopic(sid);
            }
        }
        return this;
    }

    /**
     * Skips null or empty sids, creates the list on first use and ignores a sid already present;
     * e.g. adding "a", "a", "" leaves [a].
     */
    public MutedTopicListChangeEvent addChangeTopic(String sid) {
        if (!TextUtils.isEmpty(sid)) {
            if (this.sidList == null) {
                this.sidList = new ArrayList<>();
            } else if (this.sidList.contains(sid)) {
                return this;
            }
            this.sidList.add(sid);
        }
        return this;
    }

    public boolean hasTopic(Topic topic) {
        if (topic == null) {
            return false;
        }
        return hasTopic(topic.getSid());
    }

    public boolean hasTopic(String sid) {
        if (sidList == null) {
            return false;
        }
        return sidList.contains(sid);
    }
}
