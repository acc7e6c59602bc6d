package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.message.MessageCache;
import com.evrovan.xiaop_android.business.message.OfflineMessageUtils;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.message.model.OzMessageBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.tuple.Pair;

import rx.Observable;
import rx.schedulers.Schedulers;

public abstract class BaseMessage {
    public int getType() {
        return mMessage.getTp();
    }

    public static final int LAYOUT_TYPE_CONVERSATION = 0;
    public static final int LAYOUT_TYPE_MERGE = 1;
    public static final ExecutorService REC_EXECUTOR = Executors.newFixedThreadPool(1);
    protected boolean multiSelectLabel;
    protected BaseFragment mFragment;
    //是否显示时间
    protected boolean showTimeLabel;
    //是否显示头像
    protected boolean showHeadLabel = true;
    public Message mMessage;
    public Topic topic;
    protected int layoutType = LAYOUT_TYPE_CONVERSATION;
    //聊天记录定位的时间
    public long baseTime = 0;

    /**
     * 是否是计数消息
     */
    public abstract boolean isCountIn();

    /**
     * 文本显示
     */
    public abstract String getDescInTopic();

    public boolean isOperateAble(int type) {
        return false;
    }

    public boolean isNeedNotify() {
        return true;
    }

    public boolean needSendReceive() {
        return true;
    }

    /**
     * 显示接口
     */
    public abstract RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type);

    public abstract void bindView(RecyclerView.ViewHolder vh);

    public String getDescInMerge() {
        return getDescInTopic();
    }

    public String getDescInQuote() {
        return getDescInMerge();
    }

    /**
     * 组装为ozBean
     */
    public Object getOZObject() {
        if (mMessage != null) {
            return OzMessageBean.getOzMessageBean(mMessage.getOz(), null);
        }
        return null;
    }

    public abstract boolean isIgnore();

    /**
     * 搜索会话内容
     */
    public String getSearchContent() {
        return null;
    }

    public String getSearchDesc(String keyword) {
        return null;
    }

    /**
     * 复制信息
     */
    public String getCopyMessage() {
        return null;
    }

    public Message getFwdMessage() {
        return mMessage;
    }

    public void dealRecMessage(boolean ack, boolean isOutInject) {
        MessageRecResultBean messageRecResultBean = new MessageRecResultBean(isOutInject);
        Observable
                .just(preDealNewMessage(messageRecResultBean, ack))
                .flatMap(aBoolean -> dealNewMessage(messageRecResultBean, ack))
                .map(booleanMessagePair -> {
                    messageRecResultBean.isOfflineMsg = OfflineMessageUtils.isGettingOfflineMsg;
                    return booleanMessagePair;
                }).map(booleanMessagePair -> dealRecMessageResult(messageRecResultBean, ack, booleanMessagePair))
                .subscribeOn(Schedulers.from(REC_EXECUTOR))
                .subscribe(booleanMessagePair -> {
                }, throwable -> {
                    SogouPlus.onException(throwable);
                    throwable.printStackTrace();
                });

    }

    public boolean preDealNewMessage(MessageRecResultBean messageRecResultBean, boolean ack) {
        MessageCache.getInstance().updateNewMessage(mMessage);
        return true;
    }

    public abstract Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean messageRecResultBean, boolean ack);

    public boolean dealRecMessageResult(MessageRecResultBean messageRecResultBean, boolean ack, Pair<Boolean, Message> booleanMessagePair) {
        Message message = booleanMessagePair.getRight();
        sendMessageReceipt();
        if (booleanMessagePair.getLeft() && !isIgnore() && message != null) {
            try {
                String sid = message.getSid();
                //获取topic类型
                BaseTopic sidHandle = TopicManager.getInstance().getTopicBySidType(sid);
                if (sidHandle != null) {
                    final Topic tempTopic = TopicManager.getInstance().checkTopic(sid);
                    int isUnread = (!ack && !messageRecResultBean.isAck && (mMessage.getServerId() >= tempTopic.getFirstUnread())
                            && isCountIn() && !GlobalVars.isMySelf(mMessage.getFr()) && !messageRecResultBean.isOutInject) ? 1 : 0;
                    sidHandle.updateTopicInfo(tempTopic, isUnread, messageRecResultBean.isAck ? null : booleanMessagePair.getRight(), -1).subscribe(mute -> {
                        Intent intent = new Intent("xiaop.message.received");
                        intent.putExtra("messageId", mMessage.getServerId());
                        intent.putExtra("result", mute);
                        intent.putExtra("sid", tempTopic.getSid());
                        intent.putExtra("isOfflineMsg", messageRecResultBean.isOfflineMsg);
                        intent.putExtra("isOutInject", messageRecResultBean.isOutInject);
                        XiaopApp.getInstance().getApplication().sendBroadcast(intent);
                    }, throwable -> SogouPlus.onException(throwable));
                }
            } catch (Exception e) {
                SogouPlus.onException(e);
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    public void sendMessageReceipt() {
        if (mMessage != null && needSendReceive()) {
            List<String> mids = new LinkedList<>();
            mids.add("" + mMessage.getServerId());
            XMT_MSG_RECEIVE.sendMessage(GlobalVars.uid(), mids, mMessage.getSid());
        }
    }

    public View bindMsgSendView(Context context, BaseTopic topic) {
        return null;
    }

    /**
     * 检测消息相关信息确保数据正常
     */
    public void checkVpn() {
        if (mMessage == null) {
            Log.e(getClass().getSimpleName(), "checkVpn mMessage null");
        } else {
            Topic mTopic = Topic.getSingleTopicBySid(mMessage.getSid());
            if (mTopic == null) {
                Log.e(getClass().getSimpleName(), "checkVpn illegal sid=" + mMessage.getSid());
            } else {
                BaseTopic sidHandle = TopicManager.getInstance().getTopicBySidType(mTopic);
                if (sidHandle == null) {
                    Log.e(getClass().getSimpleName(), "checkVpn illegal topicSID=" + mTopic.getSid());
                } else {
                    sidHandle.mFragment = mFragment;
                    sidHandle.checkVpn();
                }
            }
        }
    }

    public BaseFragment getmFragment() {
        return mFragment;
    }

    public void setmFragment(BaseFragment mFragment) {
        this.mFragment = mFragment;
    }

    public boolean getShowTimeLabel() {
        return showTimeLabel;
    }

    public void setShowTimeLabel(boolean showTimeLabel) {
        this.showTimeLabel = showTimeLabel;
    }

    public boolean isShowHeadLabel() {
        return showHeadLabel;
    }

    public void setShowHeadLabel(boolean showHeadLabel) {
        this.showHeadLabel = showHeadLabel;
    }

    public boolean isMultiSelectLabel() {
        return multiSelectLabel;
    }

    public void setMultiSelectLabel(boolean multiSelectLabel) {
        this.multiSelectLabel = multiSelectLabel;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }
}
