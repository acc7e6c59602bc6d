package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.List;

import rx.Observable;

public class UnExpandServiceNoTopic extends BaseTopic {

    public UnExpandServiceNoTopic(Topic topic){
        mTopic = topic;
    }

    public static boolean checkCondition(String sid){
        boolean res =
                sid != null
                        && sid.toLowerCase().startsWith("serviceno-unexpand-");
        return res;
    }

    public int getTopicType(){
        return 12;
    }

    public @DrawableRes int getPlaceHolderImage(){
        return R.drawable.head_unexpand_serviceno_default;
    }

    public String getSParameter(){
        return "0";
    }

    public String getConversationTitle(){
        String topicTitle = "服务号消息助手"; //会话标题

        return topicTitle;
    }

    public TopicMenuBean getConversationMenu(){

        return null;
    }

    public List<ContactData> getConversationUserOperation(){
        return null;
    }

    public void onConversationUserOperationClick(ContactData data){

    }

    @Override
    public TextWatcher getTextWatcher() {
        return null;
    }

    public boolean isOperateAble(int type){
        return type == OPERATE_TYPE_LABEL || type == OPERATE_TYPE_DELETE || type == OPERATE_TYPE_FIX_TOP;
    }

    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, final Message message){
        String title = topic.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return Observable.just(topic.isMute());
        } else {
            topic.setTitle("服务号消息助手");
            topic.setIconHead("res://");
            topic.setToUid("res://");
            topic.setTopicFixed(TopicUtils.isFixedTopic(topic));

            TopicCache.getInstance().updateLatestTime(topic, topic.getLastReceiveTime());
            Topic.addOrUpdateTopic(topic);
            return Observable.just(topic.isMute());
        }
    }

    public void dealMessage(BaseMessage message){

    }

    @Override
    protected void bindViewLabel(MessageAdapter.MessageHolder messageHolder, Topic topic, String keyword, int scrollState) {
        super.bindViewLabel(messageHolder, topic, keyword, scrollState);
        messageHolder.unreadFlag.setVisibility((topic.getUnreadCount() == 0) ? View.GONE : View.VISIBLE);
        messageHolder.unreadCount.setVisibility(View.GONE);
    }
}
