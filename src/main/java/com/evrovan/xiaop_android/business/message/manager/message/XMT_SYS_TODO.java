package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Ints;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.global.GlobalSPUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.notify.NotificationUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;

/**
 * XMT_SYS_TODO -- 待处理事宜，更新工作消息数量
 */
public class XMT_SYS_TODO extends MessageIgnore {

    public XMT_SYS_TODO(Message msg) {
        mMessage = msg;
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return mMessage.getM();
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean decodeRes, boolean isInWindow) {
        // sid is null when there is no message, which skips the count update below.
        final String sid = mMessage == null ? null : mMessage.getSid();
        // Only sids starting with "k-work" carry a work count.
        if (!TextUtils.isEmpty(sid) && sid.startsWith("k-work")) {
            int origin = GlobalVars.unReadInfo.getWorkCount();
            // The first run of digits in m becomes the count: "12 of 30" gives 12. With no digits
            // now stays 0, the stored count is left alone, but any non-zero origin still counts as
            // a change.
            int now = 0;
            String numStr = mMessage.getM();
            if (!TextUtils.isEmpty(numStr)) {
                try {
                    String regEx = "([0-9]+)";
                    Pattern pattern = Pattern.compile(regEx);
                    Matcher matcher = pattern.matcher(numStr);
                    if (matcher.find()) {
                        now = Ints.parseInt(matcher.group(1));
                        GlobalVars.unReadInfo.setWorkCount(now);
                        GlobalSPUtils.saveAllUnReadInfoBean(GlobalVars.unReadInfo);
                    }
                } catch (Exception e) {
                    SogouPlus.onException(e);
                }
            }
            // Events and the notification fire only when the count changed.
            if (origin != now) {//只有元数据发生变化才提醒
                EventBus.getDefault().postSticky(new AllUnReadInfoChangeEvent());
                //更新会话列表
                EventBus.getDefault().postSticky(new NewTopicReceivedEvent(mMessage.getSid()));
                // 提示新的操作
                notifyNewTODOMsg(mMessage);
            }
        }
        // The read receipt is sent for every such message, work sid or not, even with a null sid.
        XMT_MSG_READ.sendMessage(GlobalVars.uid(), sid);
        return Observable.just(Pair.of(false, mMessage));
    }

    public static void notifyNewTODOMsg(Message resultBean) {
        // Notifies only in the background and never for the user's own messages; a count of 0
        // cancels the notification.
        if (resultBean != null && AppEnvVars.isBackground && !GlobalVars.isMySelf(resultBean.getFr())) {
            if (GlobalVars.unReadInfo.getWorkCount() == 0) {
                NotificationUtils.cancelNotify(TopicManager.getInstance().letterToNumber(resultBean.getSid()));
            } else {
                NotificationUtils.sendMyWorkNotify(resultBean);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // No holder: this message is never shown as a list item.
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {

    }
}
