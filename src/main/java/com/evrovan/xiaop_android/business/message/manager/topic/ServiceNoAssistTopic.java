/*
 * Handles service-number assistant conversations, whose sid has the form "k-<service>-<user>" and
 * names someone other than the current user. checkAndUpdateTopic builds a missing title from two
 * lookups: first the service-number detail, then the user's info. After that, and also when the
 * title already exists, it refreshes the shared unexpanded service-number topic. The menu, user
 * operations, text watcher and message handling all do nothing here.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.support.annotation.DrawableRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;

import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.TopicCache;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.topic.TopicUtils;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;

public class ServiceNoAssistTopic extends BaseTopic implements Toolbar.OnMenuItemClickListener {

    public ServiceNoAssistTopic(Topic topic) {
        this.mTopic = topic;
    }

    /**
     * The prefix check is done on a lower-cased copy, but the split uses the original sid.
     * "k-pub1-u2" is accepted only if u2 is not the current user, while "k-pub1" has too few parts
     * and is refused.
     */
    public static boolean checkCondition(String sid) {
        if (sid != null && sid.toLowerCase().startsWith("k-")) {
            String[] tmpArray = sid.split("-");
            if (tmpArray != null && tmpArray.length > 2) {
                return !GlobalVars.isMySelf(tmpArray[2]);
            }
        }
        return false;
    }

    @Override
    public int getTopicType() {
        return 11;
    }

    @Override
    @DrawableRes
    public int getPlaceHolderImage() {
        return R.drawable.head_group_default;
    }

    @Override
    public String getSParameter() {
        return "1";
    }

    @Override
    public String getConversationTitle() {
        return mTopic == null ? "" : mTopic.getTitle();
    }

    @Override
    public boolean isOperateAble(int operateType) {
        return operateType == OPERATE_TYPE_LABEL || operateType == OPERATE_TYPE_DELETE || operateType == OPERATE_TYPE_FIX_TOP;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(final Topic topic, Message message) {
        String strTitle = topic.getTitle();
        if (TextUtils.isEmpty(strTitle)) {
            // sidArray[1] is the service-number id and sidArray[2] the user id, following the sid
            // form that checkCondition accepts.
            String[] sidArray = topic.getSid().split("-");
            // The one-element array lets the first flatMap stage pass the service name to the
            // second, because a lambda cannot reassign a captured local.
            final String[] serviceNoName = {""};
            return XiaopServiceWrapper.getDefault().getPubNoDetail(sidArray[1])
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(bean -> {
                serviceNoName[0] = bean.name;
                return XiaopServiceWrapper.getDefault().getUserInfo(sidArray[2], true, false);
            })
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .flatMap(userInfoBean -> {
                // The title takes the form "RealName(ServiceName)", for example "Li(Helpdesk)".
                topic.setTitle(userInfoBean.getRealName() + "(" + serviceNoName[0] + ")");
                topic.setIconHead(userInfoBean.getUid());
                topic.setToUid(userInfoBean.getUid());
                // The topic is saved only after its title, icon, target uid and pinned flag are
                // all set.
                topic.setTopicFixed(TopicUtils.isFixedTopic(topic));
                Topic.addOrUpdateTopic(topic);
                updateUnExpandAssistTopic(message, topic.getTitle());
                return Observable.just(topic.isMute());
            });
        } else {
            updateUnExpandAssistTopic(message, topic.getTitle());
            return Observable.just(topic.isMute());
        }
    }

    /**
     * A null message leaves the shared topic unchanged. Otherwise it gets a fixed title, type 12
     * and a default icon, and its latest time is set from the message timestamp.
     */
    private void updateUnExpandAssistTopic(Message lastMessage, String title) {
        if (lastMessage == null) {
            return;
        }
        String displayName = lastMessage.getFn();
        Topic topic = TopicManager.getInstance().getUnExpandServiceNoTopic(true);
        // Any failure while filling in or saving the shared topic is reported and swallowed, so
        // the caller's observable still emits the mute flag.
        try {
            topic.setTitle("服务号消息助手");
            topic.setType(12);
            topic.setIconHead(ImageUtils.getDrawableUrl(R.drawable.head_unexpand_serviceno_default));
            TopicCache.getInstance().updateLatestTime(topic, lastMessage.getTs());
            Topic.addOrUpdateTopic(topic);
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        return null;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        List<ContactData> contactDatas = new LinkedList<>();
        return contactDatas;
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
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false marks the menu click as not handled.
        return false;
    }
}
