/*
 * Handles a group info sync by treating the message body as a topic sid and looking that topic up.
 * If the topic exists, it refreshes the title through XMT_SYNC_GROUPMEMBER.updateGroupTitle. This
 * work runs when dealNewMessage is called, and the Observable then emits (false, message).
 */
package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;

//群组信息更新，刷新群标题
public class XMT_SYNC_GROUP extends MessageIgnore {

    public XMT_SYNC_GROUP(Message message) {
        mMessage = message;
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
    public Observable<Pair<Boolean, Message>> dealNewMessage(
            MessageRecResultBean messageRecResultBean, boolean needUpdateTopic) {
        // The body here is read as a session id, not as display text.
        String sid = mMessage.getM();
        Topic topic = Topic.getSingleTopicBySid(sid);
        // An unknown sid skips the title refresh but still emits the message.
        if (topic != null) {
            XMT_SYNC_GROUPMEMBER.updateGroupTitle(topic);
        }
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {

    }
}
