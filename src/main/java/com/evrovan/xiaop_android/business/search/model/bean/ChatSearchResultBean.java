/*
 * Pairs one conversation topic with the chat messages that matched a search. The topic's runtime
 * form is looked up through the TopicManager singleton on every call rather than stored, and the
 * message count treats a null list as empty.
 */
package com.evrovan.xiaop_android.business.search.model.bean;

import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.ChatMessage;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import io.objectbox.query.LazyList;

import java.util.List;

public class ChatSearchResultBean {
    public Topic topic;
    public List<? extends ChatMessage> messages;

    public ChatSearchResultBean() {
    }

    public ChatSearchResultBean(Topic topic, List<? extends ChatMessage> messages) {
        this.topic = topic;
        this.messages = messages;
    }

    public BaseTopic getBaseTopic() {
        return TopicManager.getInstance().getTopicBySidType(topic);
    }

    public int getMessageSize() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ChatSearchResultBean#").append(hashCode());
        sb.append("[topic=").append(topic);
        sb.append(",messageSize=").append(getMessageSize());
        // With an ObjectBox LazyList only some entries may be loaded from the database yet, so the
        // loaded count is shown next to the full size.
        if (messages instanceof LazyList) {
            sb.append(",lazyListLoadSize=" + ((LazyList)messages).getLoadedCount());
        }
        sb.append("]");
        return sb.toString();
    }
}
