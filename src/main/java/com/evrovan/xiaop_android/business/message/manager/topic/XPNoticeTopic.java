package com.evrovan.xiaop_android.business.message.manager.topic;

import android.text.TextWatcher;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.List;

import rx.Observable;

public class XPNoticeTopic extends BaseTopic {

    public XPNoticeTopic(Topic topic){
        mTopic = topic;
    }

    public int getTopicType(){
        return 0;
    }

    public String getSParameter(){
        return null;
    }

    public String getConversationTitle(){

        return null;
    }
    public TopicMenuBean getConversationMenu(){

        return null;
    }

    public List<ContactData> getConversationUserOperation(){
        return null;
    }

    public void onConversationUserOperationClick(ContactData data){

    }

    public TextWatcher getTextWatcher(){

        return null;
    }

    public boolean isOperateAble(int type){
        return type == OPERATE_TYPE_LABEL || type == OPERATE_TYPE_DELETE;
    }

    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, final Message message){

        return null;
    }

    public void dealMessage(BaseMessage message){

    }
}
