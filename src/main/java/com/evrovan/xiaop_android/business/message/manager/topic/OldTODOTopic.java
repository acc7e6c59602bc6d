package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.DrawableRes;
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
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class OldTODOTopic extends BaseTopic {

    public OldTODOTopic(Topic topic) {
        this.mTopic = topic;
    }

    public static boolean checkCondition(String sid) {
        if (sid != null && sid.toLowerCase().startsWith("k-todo")) {
            String[] tmpArray = sid.split("-");
            if (tmpArray != null && tmpArray.length > 2) {
                return GlobalVars.isMySelf(tmpArray[2]);
            }
        }
        return false;
    }

    @Override
    public int getTopicType() {
        return 9011;
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.head_group_default;
    }

    @Override
    public String getSParameter() {
        return "3";
    }

    @Override
    public String getConversationTitle() {
        String conversationTitle = "";
        if (mTopic == null) {
            return conversationTitle;
        }
        TopicDetail topicDetail = TopicDetail.getSingleTopicDetailBySid(mTopic.getSid());
        if (topicDetail != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(topicDetail.getName());
            conversationTitle = sb.toString();
            if (conversationTitle == null || conversationTitle.length() == 0) {
                conversationTitle = mTopic.getTitle();
            }
        } else {
            conversationTitle = mTopic.getTitle();
        }
        return conversationTitle;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        return operateType == OPERATE_TYPE_LABEL || operateType == OPERATE_TYPE_FIX_TOP || operateType == OPERATE_TYPE_DELETE;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, Message message) {
        String strTitle = topic.getTitle();
        if (TextUtils.isEmpty(strTitle)) {
            String tmpSid = mTopic.getSid();
            if (tmpSid.toLowerCase().startsWith("k-")) {
                tmpSid = tmpSid.split("-")[1];
            }
            final String finalSid = tmpSid;
            return XiaopServiceWrapper.getDefault().getPubNoDetail(finalSid)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(pubDetailBean -> {
                                try {
                                    TopicDetail topicDetail = new TopicDetail();
                                    topicDetail.setSid(topic.getSid());
                                    topicDetail.copyFullPubnoDetail(pubDetailBean);
                                    TopicDetail.addOrUpdateTopicDetail(topicDetail);
                                    topic.setTitle(pubDetailBean.name);
                                    topic.setIconHead(finalSid);
                                    topic.setIsMute(topicDetail.getApns() == 1);
                                    topic.setTopicFixed(TopicUtils.isFixedTopic(topic));
                                    TopicCache.getInstance().updateLatestTime(topic, pubDetailBean.ctime);
                                    Topic.addOrUpdateTopic(topic);
                                } catch (Exception e) {
                                    SogouPlus.onException(e);
                                }
                                return Observable.just(topic.isMute());
                            }
                    );
        } else {
            return Observable.just(topic.isMute());
        }
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        return null;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        return null;
    }

    @Override
    public void onConversationUserOperationClick(ContactData contactData) {
    }

    @Override
    public TextWatcher getTextWatcher() {
        return null;
    }

    @Override
    public void dealMessage(BaseMessage message) {

    }

    @Override
    protected void bindViewLabel(MessageAdapter.MessageHolder holder, Topic topic, String keyword,
                                 int searchType) {
        super.bindViewLabel(holder, topic, keyword, searchType);
        String lastMsg = TopicCache.getInstance().getLastMsgByTopic(topic);
        int unreadCount = 0;
        if (!TextUtils.isEmpty(lastMsg)) {
            try {
                String regEx = "([0-9]+)";
                Pattern pattern = Pattern.compile(regEx);
                Matcher matcher = pattern.matcher(lastMsg);
                if (matcher.find()) {
                    String lastStringCount = matcher.group(1);
                    unreadCount = Integer.parseInt(lastStringCount);
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
            }
        }
        if (unreadCount == 0) {
            topic.setUnreadCount(0);
            Topic.addOrUpdateTopic(topic);
            holder.unreadFlag.setVisibility(View.GONE);
        } else {
            holder.unreadFlag.setVisibility(View.VISIBLE);
        }
        holder.unreadCount.setVisibility(View.GONE);
    }
}
