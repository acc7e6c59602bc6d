package com.evrovan.xiaop_android.business.message.manager;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.topic.ActivityTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.DepartmentGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.DiscussGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.FixedTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.InterestGroupTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.MyComputerTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.NewServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.OldTODOTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoAssistTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.ServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.SyncTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.TODOTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.UnExpandServiceNoTopic;
import com.evrovan.xiaop_android.business.message.manager.topic.VoipTopic;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;

import java.util.List;

import rx.Emitter;
import rx.Observable;

public class TopicManager {

    private static TopicManager instance;

    // activity
    public static final int TOPIC_ACTIVITY = 1;
    // 1v1聊天
    public static final int TOPIC_CHAT = 2;
    // 客服
    public static final int TOPIC_CUSTOMSERVICE = 3;
    // 部门群组
    public static final int TOPIC_DEPARTMENTGROUP = 4;
    // 讨论群组
    public static final int TOPIC_DISCUSS = 5;
    // 固定会话
    public static final int TOPIC_FIXED = 6;
    // 兴趣群组
    public static final int TOPIC_INTERESTGROUP = 7;
    // 我的电脑
    public static final int TOPIC_MYCOMPUTER = 8;
    //我的服务号
    public static final int TOPIC_SERVICENO = 9;
    //新的服务号
    public static final int TOPIC_NEW_SERVICENO = 10;
    //服务号助手
    public static final int TOPIC_SERVICENO_ASSIST = 11;
    //不展开的服务号助手
    public static final int TOPIC_SERVICENO_UNEXPAND_ASSIST = 12;
    // 小P通知
    public static final int TOPIC_XIAOPNOTICE = 9010;
    // 小P发布
    public static final int TOPIC_XIAOPPUB = 9009;
    // 待办事宜topic
    public static final int TOPIC_TODO = 9011;

    public static TopicManager getInstance() {
        if (instance == null) {
            synchronized (TopicManager.class) {
                if (instance == null) {
                    instance = new TopicManager();
                }
            }
        }
        return instance;
    }


    /**
     * 检查是否存在, 不存在则创建
     */
    public Topic checkTopic(String sid) {
        Topic topic;
        if (TextUtils.isEmpty(sid)) {
            topic = new Topic();
        } else {
            topic = Topic.getSingleTopicBySid(sid);
            if (topic == null) {
                topic = new Topic(sid, "");
                BaseTopic sidHandle = getTopicBySidType(topic);
                if (sidHandle != null) {
                    topic.setType(sidHandle.getTopicType());
                }
                Topic.addOrUpdateTopic(topic);
            }
        }
        return topic;
    }

    public Topic getUnExpandServiceNoTopic(boolean create) {
        return create ? checkTopic("serviceno-unexpand-servicenoassistant") : Topic.getSingleTopicBySid("serviceno-unexpand-servicenoassistant");
    }

    // 字母按 a=1, b=2... 累加, 差值按 char 取无符号值
    public long letterToNumber(String str) {
        String lower = str.toLowerCase();
        long l = 0;
        for (char c : lower.toCharArray()) {
            l += (char) (c - 'a' + 1);
        }
        return l;
    }

    public BaseTopic getTopicBySidType(Topic topic) {
        String sid = topic.getSid();
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        if (ActivityTopic.checkCondition(sid)) {
            return new ActivityTopic(topic);
        } else if (ChatTopic.checkCondition(sid)) {
            return new ChatTopic(topic);
        } else if (DepartmentGroupTopic.checkCondition(sid)) {
            return new DepartmentGroupTopic(topic);
        } else if (DiscussGroupTopic.checkCondition(sid)) {
            return new DiscussGroupTopic(topic);
        } else if (FixedTopic.checkCondition(sid)) {
            return new FixedTopic(topic);
        } else if (InterestGroupTopic.checkCondition(sid)) {
            return new InterestGroupTopic(topic);
        } else if (MyComputerTopic.checkCondition(sid)) {
            return new MyComputerTopic(topic);
        } else if (SyncTopic.checkCondition(sid)) {
            return new SyncTopic(topic);
        } else if (VoipTopic.checkCondition(sid)) {
            return new VoipTopic(topic);
        } else if (TODOTopic.checkCondition(sid)) {
            return new TODOTopic(topic);
        } else if (OldTODOTopic.checkCondition(sid)) {
            return new OldTODOTopic(topic);
        } else if (ServiceNoTopic.checkCondition(sid)) {
            return new ServiceNoTopic(topic);
        } else if (NewServiceNoTopic.checkCondition(sid)) {
            return new NewServiceNoTopic(topic);
        } else if (ServiceNoAssistTopic.checkCondition(sid)) {
            return new ServiceNoAssistTopic(topic);
        } else if (UnExpandServiceNoTopic.checkCondition(sid)) {
            return new UnExpandServiceNoTopic(topic);
        }
        return null;
    }

    public BaseTopic getTopicBySidType(String sid) {
        if (TextUtils.isEmpty(sid)) {
            return null;
        }
        if (ActivityTopic.checkCondition(sid)) {
            return new ActivityTopic(null);
        } else if (ChatTopic.checkCondition(sid)) {
            return new ChatTopic(null);
        } else if (DepartmentGroupTopic.checkCondition(sid)) {
            return new DepartmentGroupTopic(null);
        } else if (DiscussGroupTopic.checkCondition(sid)) {
            return new DiscussGroupTopic(null);
        } else if (FixedTopic.checkCondition(sid)) {
            return new FixedTopic(null);
        } else if (InterestGroupTopic.checkCondition(sid)) {
            return new InterestGroupTopic(null);
        } else if (MyComputerTopic.checkCondition(sid)) {
            return new MyComputerTopic(null);
        } else if (SyncTopic.checkCondition(sid)) {
            return new SyncTopic(null);
        } else if (VoipTopic.checkCondition(sid)) {
            return new VoipTopic(null);
        } else if (TODOTopic.checkCondition(sid)) {
            return new TODOTopic(null);
        } else if (OldTODOTopic.checkCondition(sid)) {
            return new OldTODOTopic(null);
        } else if (ServiceNoTopic.checkCondition(sid)) {
            return new ServiceNoTopic(null);
        } else if (NewServiceNoTopic.checkCondition(sid)) {
            return new NewServiceNoTopic(null);
        } else if (ServiceNoAssistTopic.checkCondition(sid)) {
            return new ServiceNoAssistTopic(null);
        } else if (UnExpandServiceNoTopic.checkCondition(sid)) {
            return new UnExpandServiceNoTopic(null);
        }
        return null;
    }

    /**
     * 获取topic列表, 过滤掉无效数据
     */
    public Observable<List<Topic>> getTopicList(boolean onlyAssistant, final String group) {
        return Observable.fromEmitter(listEmitter -> {
            List<Topic> result;
            if (onlyAssistant) {
                result = Topic.getServiceNoAssistTopicList(group);
            } else {
                result = Topic.getTopicListExceptServiceNoAssist(group);
            }
            int size = result == null ? 0 : result.size();
            for (int index = size - 1; index >= 0; index--) {
                Topic topic = result.get(index);
                if (TextUtils.isEmpty(topic.getSid())) {
                    result.remove(index);
                }
            }
            listEmitter.onNext(result);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER);

    }

    public Observable<List<Topic>> getTopicListExceptServiceNoAsstant() {
        return Observable.fromEmitter(listEmitter -> {
            List<Topic> result = Topic.getTopicListExceptServiceNoAssistAndServiceUnexpandAssist();
            listEmitter.onNext(result);
            listEmitter.onCompleted();
        }, Emitter.BackpressureMode.BUFFER);
    }


    /**
     * 删除会话, 消息, 缓存和详情也要删除
     */
    public void removeTopic(String sid) {
        MessageDBOperator.delMsg(sid);
        TopicCache.getInstance().removeLatestMsg(sid);
        TopicDetail.removeTopicDetailBySid(sid);
        Topic.removeTopicBySid(sid);
    }

    /**
     * 清空消息
     */
    public void emptyMessage(String sid) {
        MessageDBOperator.delMsg(sid);
        TopicCache.getInstance().removeLatestMsg(sid);
    }
}
