/*
 * Decides from the sid whether a topic is one of the current user's sync topics. Apart from that
 * check, every overridden method returns 0, false or null, or does nothing, so callers must accept
 * null results from this type.
 */
package com.evrovan.xiaop_android.business.message.manager.topic;

import android.text.TextWatcher;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.manager.message.BaseMessage;
import com.evrovan.xiaop_android.business.message.model.TopicMenuBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;

public class SyncTopic extends BaseTopic {


    public SyncTopic(Topic topic) {
        this.mTopic = topic;
    }

    public static boolean checkCondition(String sid) {
        // A null or empty sid is refused before any regex work.
        if (sid == null || sid.length() == 0) {
            return false;
        }
        // The pattern is built for each call because it embeds the current user's uid. find()
        // matches anywhere in the sid, not only at its start.
        Pattern p = Pattern.compile("s-"+GlobalVars.uid()+"-([0-9]+)");
        Matcher matchers = p.matcher(sid);
        if (matchers.find()) {
            try {
                String tp = matchers.group(1);
                int iTp = Integer.parseInt(tp);
                // Only these codes count: with uid u1, "s-u1-705" is accepted while "s-u1-704" is
                // not.
                if (iTp == 705 || iTp == 703
                        || iTp == 711 || iTp == 706
                        || iTp == 708 || iTp == 710
                        || iTp == 15) {
                    return true;
                }
            } catch (Exception e) {

            }
        }
        return false;
    }


    @Override
    public int getTopicType() {
        return 0;
    }

    @Override
    public String getSParameter() {
        return null;
    }

    @Override
    public String getConversationTitle() {
        return null;
    }

    @Override
    public boolean isOperateAble(int operateType) {
        return false;
    }

    @Override
    public Observable<Boolean> checkAndUpdateTopic(Topic topic, Message message) {
        // This returns null, not an Observable, so a caller must check before subscribing.
        return null;
    }

    @Override
    public TopicMenuBean getConversationMenu() {
        return null;
    }

    @Override
    public List<ContactData> getConversationUserOperation() {
        // Unlike the other topics, this returns null instead of an empty list.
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
}
