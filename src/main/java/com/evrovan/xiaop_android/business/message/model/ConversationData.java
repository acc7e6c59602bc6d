/*
 * Adapts a stored Topic so it can be shown wherever ContactData is expected. The Topic supplies
 * the ids, and the BaseTopic looked up from TopicManager supplies the title, the avatar parameter
 * and the placeholder image.
 */
package com.evrovan.xiaop_android.business.message.model;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class ConversationData extends ContactData {

    Topic mTopic;
    BaseTopic realTopic;

    /**
     * Leaves both topic fields null, so the overridden getters need an instance built from a
     * Topic.
     */
    public ConversationData() {
    }

    public ConversationData(Topic topic) {
        this.mTopic = topic;
        // The lookup happens once, and every getter reuses this BaseTopic.
        realTopic = TopicManager.getInstance().getTopicBySidType(topic);
    }

    @Override
    public String getToUid() {
        return mTopic.getToUid();
    }

    @Override
    public String getId() {
        // Prefers toUid and falls back to sid when toUid is null or empty.
        return TextUtils.isEmpty(mTopic.getToUid()) ? mTopic.getSid() : mTopic.getToUid();
    }

    @Override
    public String getSid() {
        return mTopic.getSid();
    }

    @Override
    public String getName() {
        return realTopic.getConversationTitle();
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getAvatarUrl() {
        // Chat topics build the avatar from the topic's icon head; other kinds build it from the
        // session id.
        if (realTopic instanceof ChatTopic) {
            return XiaopUtils.getAvatarUrl(mTopic.getIconHead(), realTopic.getSParameter());
        } else {
            return XiaopUtils.getTopicAvatarUrl(mTopic.getSid(), realTopic.getSParameter());
        }
    }

    @Override
    public String getPinyin() {
        return "";
    }

    @Override
    public String getDepartment() {
        return "";
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return realTopic.getPlaceHolderImage();
    }
}
