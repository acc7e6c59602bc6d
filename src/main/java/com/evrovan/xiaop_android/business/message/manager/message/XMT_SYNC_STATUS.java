package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.business.message.model.MessageRecResultBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;

import org.apache.commons.lang3.tuple.Pair;
import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;

/**
 * 同步：状态变更 (tp 705): this user's status was changed on another client; the profile holding it is fetched again and stored.
 */
public class XMT_SYNC_STATUS extends MessageIgnore {

    public XMT_SYNC_STATUS(Message message) {
        mMessage = message;
    }

    @Override
    public Observable<Pair<Boolean, Message>> dealNewMessage(MessageRecResultBean recResult, boolean isRead) {
        final String uid = GlobalVars.uid();
        XiaopServiceWrapper.getDefault().getUserInfo(uid, true, false)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe(user -> {
                    if (user != null) {
                        User stored = User.getSingleUserByUid(uid);
                        if (stored != null) {
                            user.set_id(stored.get_id());
                        }
                        User.addOrUpdateUser(user);
                        if (GlobalVars.isMySelf(uid)) {
                            GlobalVars.user = user;
                        }
                    }
                }, SogouPlus::onException);
        return Observable.just(Pair.of(false, mMessage));
    }

    @Override
    public boolean needSendReceive() {
        return false;
    }

    @Override
    public String getDescInTopic() {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return null;
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
    }
}
