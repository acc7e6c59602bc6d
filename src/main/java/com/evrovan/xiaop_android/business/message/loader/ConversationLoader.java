/*
 * Loads the conversation list for a contact picker: one fixed NewSessionContactData row on top,
 * then one row per topic. doLoadData fetches the list from getTopicListExceptServiceNoAsstant on
 * an IO thread, switches to the main thread, and maps it through convertTopic. convertTopic drops
 * null topics and, unless isIncludeDismiss is set, ChatTopic conversations whose peer user
 * isDismiss.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.text.TextUtils;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.ChatTopic;
import com.evrovan.xiaop_android.business.message.model.ConversationData;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConversationLoader extends ContactLoader {
  /**
   * False by default, which means chats with an isDismiss peer are hidden.
   */
  private boolean isIncludeDismiss = false;

  public ConversationLoader() {
  }
  public ConversationLoader(boolean isIncludeDismiss) {
      this.isIncludeDismiss = isIncludeDismiss;
  }

  @Override
  public List<ContactData> loadFixedTopData() {
    List<ContactData> contactDataList = new LinkedList<>();
    contactDataList.add(new NewSessionContactData());
    return contactDataList;
  }

  @Override
  protected Observable<List<ContactData>> doLoadData() {
    return TopicManager.getInstance()
                       .getTopicListExceptServiceNoAsstant()
                       .subscribeOn(Schedulers.io())
                       .observeOn(AndroidSchedulers.mainThread())
                       .map(topics -> convertTopic(topics));
  }

  private List<ContactData> convertTopic(List<Topic> topicList) {
    // A null or empty topic list yields null rather than an empty list.
    List<ContactData> contactDataList = topicList == null ? null
        : topicList.size() == 0 ? null
            : new LinkedList<>();
    if (contactDataList == null) {
      return null;
    }
    for (Topic topic : topicList) {
          //过滤接收离职消息
          if(null == topic){
              continue;
          }
          // Only topics that the manager resolves to a ChatTopic are checked; a missing toUid or
          // an unknown user keeps the row.
          if(!isIncludeDismiss && TopicManager.getInstance().getTopicBySidType(topic) instanceof ChatTopic){
              String toUid = topic.getToUid();
              User  userByUid = TextUtils.isEmpty(toUid)?null:User.getSingleUserByUid(toUid);

              if(null!= userByUid &&userByUid.isDismiss()){
                  continue;
              }
          }
          contactDataList.add(new ConversationData(topic));

    }
    return contactDataList;
  }
}
