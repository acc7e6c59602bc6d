/*
 * Handles a group-settings sync message by fetching the notify status for the group sid in m and
 * copying its mute flag onto the stored topic. The request is subscribed and the method returns
 * immediately, paired with FALSE. The mute update, the save and the TopicMuteChangeEvent happen
 * only when the reply carries at least one status.
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.event.TopicMuteChangeEvent;
import com.evrovan.xiaop_android.business.message.model.APNSStatusBean;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.functions.Action1;

public class XMT_SYNC_GROUPSETING extends MessageIgnore{

    public XMT_SYNC_GROUPSETING(Message msg){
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
        final String rightSid = mMessage.getM();
        // The request runs asynchronously while dealNewMessage returns.
        XiaopServiceWrapper.getDefault()
                .getNotifyStatusOfTopic(rightSid, -1)
                .compose(XiaopServiceWrapper.<List<APNSStatusBean>>transformWithoutError())
                .subscribe(new Action1<List<APNSStatusBean>>() {
                    @Override
                    public void call(List<APNSStatusBean> list) {
                        // Only the first status in the list is used. A null or empty list leaves
                        // the topic untouched.
                        APNSStatusBean statusBean = list != null && list.size() != 0 ? list.get(0) : null;
                        if (statusBean != null) {
                            try {
                                // Any exception from the lookup, the save or the event post is
                                // caught here and reported, so it never reaches the error callback
                                // below.
                                Topic mTopic = Topic.getSingleTopicBySid(rightSid);
                                mTopic.setIsMute(statusBean.isMute());
                                Topic.addOrUpdateTopic(mTopic);

                                // The event carries the updated topic object, so listeners receive
                                // the new mute flag.
                                EventBus.getDefault().post(new TopicMuteChangeEvent(mTopic));
                            } catch (Exception e) {
                                SogouPlus.onException(e);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Request failures are only reported, and the stored mute state stays
                        // unchanged.
                        SogouPlus.onException(throwable);
                    }
                });
        return Observable.just(Pair.of(Boolean.FALSE, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }
}
