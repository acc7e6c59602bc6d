package com.evrovan.xiaop_android.business.message.manager.topic;

import android.text.TextWatcher;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class VoipTopic extends BaseTopic {

    public VoipTopic(Topic topic){
        mTopic = topic;
    }

    public static boolean checkCondition(String sid){
        if(sid == null||sid.length() == 0) return false;
        String regEx = "^s-[a-z]+$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(sid);
        return matcher.find();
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
        return false;
    }

    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, final Message message){

        return null;
    }

    public void dealMessage(BaseMessage message){

    }
}
