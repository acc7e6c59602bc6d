/*
 * Handles a group-member sync message whose body m is a group sid, refreshing that group's local
 * state. dealNewMessage works synchronously. If a topic exists for the sid, it clears the topic's
 * noChange flag and saves it, evicts the group's cached avatar images from Fresco, and then starts
 * updateGroupTitle. updateGroupTitle asks the server for group detail and handles the reply later
 * on REC_EXECUTOR. The reply updates the stored Topic and TopicDetail and posts title-change and
 * group-manage refresh events. The message is returned at once, paired with FALSE, before that
 * reply arrives.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.evrovan.xiaop_android.business.message.event.TitleChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.GroupDetailBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.TopicDetail;
import com.evrovan.xiaop_android.chat.event.GroupManagePageRefreshEvent;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class XMT_SYNC_GROUPMEMBER extends MessageIgnore{
    public XMT_SYNC_GROUPMEMBER(Message msg){
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        return true;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean bean, boolean online) {
        // The body m is used directly as the group sid for the topic lookup, the avatar URLs and
        // the detail request, not parsed as JSON.
        String rightSid = mMessage.getM();
        Topic topic = Topic.getSingleTopicBySid(rightSid);
        if(topic != null) {
            // The noChange reset is saved synchronously, before the asynchronous detail request
            // starts.
            topic.setNoChange(false);
            Topic.addOrUpdateTopic(topic);

            BaseTopic baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            String iconName = XiaopUtils.getAvatarUrl(rightSid);
            // When TopicManager has no BaseTopic for this topic, "5" is passed as the parameter;
            // otherwise the topic's own sParameter picks the URL.
            String topicIconName = XiaopUtils.getTopicAvatarUrl(rightSid, baseTopic == null ? "5" : baseTopic.getSParameter());
            // Both the plain avatar URL and the topic avatar URL for the sid are evicted, so
            // Fresco fetches fresh images the next time either one is shown.
            imagePipeline.evictFromCache(Uri.parse(iconName));
            imagePipeline.evictFromCache(Uri.parse(topicIconName));

            updateGroupTitle(topic);
        }
        // Callers get the result before updateGroupTitle's reply is handled, so the new title is
        // not yet stored at this point.
        return Observable.just(Pair.of(Boolean.FALSE, mMessage));
    }

    public static void updateGroupTitle(Topic topic) {
        String rightSid = topic.getSid();
        TopicDetail topic_detail = TopicDetail.getSingleTopicDetailBySid(rightSid);
        // Sends 0 when no detail is stored; otherwise it sends the time stamped at the previous
        // successful sync.
        long lts = topic_detail != null ? topic_detail.getLts() : 0;
        XiaopServiceWrapper.getDefault().getGroupDetail(rightSid, lts)
                .compose(XiaopServiceWrapper.<GroupDetailBean>transformWithoutError())
                .observeOn(Schedulers.from(REC_EXECUTOR))
                .subscribe(new Action1<GroupDetailBean>() {
                    @Override
                    public void call(GroupDetailBean bean) {
                        // If the bean is null, nothing is saved and no events are posted.
                        if (bean != null) {
                            String title = bean.getName();

                            // The topic is reloaded by sid inside the callback, so the stored copy
                            // is edited rather than the object passed in before the request.
                            Topic topic = Topic.getSingleTopicBySid(rightSid);
                            if (topic != null) {
                                topic.setTitle(title);
                                // kickOut is the inverse of ismb. noChange is only ever cleared
                                // here, and only when changeCount is positive.
                                topic.setKickOut(!bean.ismb());
                                if (bean.getChangeCount() > 0)
                                    topic.setNoChange(false);
                                Topic.addOrUpdateTopic(topic);
                            }


                            TopicDetail topicDetail = topic_detail;
                            if (topicDetail == null) {
                                topicDetail = new TopicDetail();
                            }

                            // The object returned by copyFullGroupDetail is the one that gets
                            // stored, so this reassignment is needed.
                            topicDetail = topicDetail.copyFullGroupDetail(bean);
                            // This stamp becomes the lts that the next updateGroupTitle call
                            // sends.
                            topicDetail.setLts(GlobalVars.getCalibrationTime());
                            TopicDetail.addOrUpdateTopicDetail(topicDetail);

                            StringBuilder newTitle = new StringBuilder();
                            // For example, a name of Design with mbct 12 produces the title
                            // Design(12).
                            newTitle.append(title)
                                    .append("(")
                                    .append(topicDetail.getMbct())
                                    .append(")");
                            EventBus.getDefault().post(new TitleChangeEvent(newTitle.toString(), rightSid));
                            EventBus.getDefault().post(new GroupManagePageRefreshEvent(rightSid, false));
                        }
                    }
                });
    }


    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }
}
