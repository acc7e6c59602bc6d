package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.DrawableRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.adapter.MessageAdapter;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class TODOTopic extends BaseTopic {

    public TODOTopic(Topic topic){
        mTopic = topic;
    }

    public static boolean checkCondition(String sid){
        boolean res =
                sid != null
                        && sid.toLowerCase().startsWith("k-work");
        if(res){
            String[] tmpArray = sid.split("-");
            if(tmpArray == null|| tmpArray.length < 3){
                res = false;
            }else if(!GlobalVars.isMySelf(tmpArray[2])){
                res = false;
            }
        }
        return res;
    }

    public int getTopicType(){
        return 9011;

    }
    public @DrawableRes
    int getPlaceHolderImage(){
         return R.drawable.head_group_default;
    }

    public String getSParameter(){
        return "3";
    }

    public String getConversationTitle(){
        String topicTitle = ""; //会话标题
        if(mTopic == null){
            topicTitle = "";
        }else {
            TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
            if (topicDetail != null) {
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append(topicDetail.getName());
                topicTitle = stringBuffer.toString();
                if (TextUtils.isEmpty(topicTitle)) {
                    topicTitle = mTopic.getTitle();
                }
            } else {
                topicTitle = mTopic.getTitle();
            }
        }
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

    public boolean isOperateAble(int type){
        return type == OPERATE_TYPE_LABEL || type == OPERATE_TYPE_FIX_TOP || type == OPERATE_TYPE_DELETE;
    }

    public TextWatcher getTextWatcher(){
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, final Message message){
        String title = topic.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return Observable.just(topic.isMute());
        } else {
            String tmpSid = mTopic.getSid();
            if(tmpSid.toLowerCase().startsWith("k-")){
                tmpSid = tmpSid.split("-")[1];
            }
            final String finalSid = tmpSid;
            return XiaopServiceWrapper.getDefault().getPubNoDetail(finalSid)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(pubno -> {
                        try {
                            TopicDetail topicDetail = new TopicDetail();
                            topicDetail.setSid(topic.getSid());
                            topicDetail.copyFullPubnoDetail(pubno);
                            TopicDetail.addOrUpdateTopicDetail(topicDetail);

                            topic.setTitle(pubno.name);
                            topic.setIconHead(finalSid);
                            topic.setIsMute(topicDetail.getApns() == 1);

                            TopicCache.getInstance().updateLatestTime(topic, pubno.ctime);
                            Topic.addOrUpdateTopic(topic);

                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                        return Observable.just(topic.isMute());
                    });
        }
    }

    public void dealMessage(BaseMessage message){

    }

    @Override
    protected void bindViewLabel(MessageAdapter.MessageHolder messageHolder, Topic topic, String keyword, int scrollState) {
        super.bindViewLabel(messageHolder, topic, keyword, scrollState);
        int anInt = 0; //未读条数，取自最后一条消息中的数字
        String lastMsg = TopicCache.getInstance().getLastMsgByTopic(topic);
        if(TextUtils.isEmpty(lastMsg)){ //如果缓存中没有这条记录
            anInt = 0;
        } else { //如果缓存有记录
            try {
                String regEx = "([0-9]+)";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(lastMsg);
                if (matcher.find()) { //有匹配到
                    String lastStringCount = matcher.group(1);
                    anInt = Integer.parseInt(lastStringCount);
                } else { //没有匹配到,证明消息已经读取完毕
                    anInt = 0;
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
        if (anInt == 0) {
            topic.setUnreadCount(0);
            Topic.addOrUpdateTopic(topic);
            messageHolder.unreadFlag.setVisibility(View.GONE);
        } else {
            messageHolder.unreadFlag.setVisibility(View.VISIBLE);
        }
        messageHolder.unreadCount.setVisibility(View.GONE);
    }

}
