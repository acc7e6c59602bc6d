/*
 * Loads the members of one group session as contact rows. doLoadData first reads the topic. When
 * its no-change flag is set, members come from the local BuddyInGroup table. Otherwise the full
 * member list is fetched from the server and written back to the table and to the stored message
 * nicknames, and the flag is then set so the next load stays local. Both paths can drop the
 * current user, and both record the total member count in loadSize, which loadFixedTopData passes
 * to the AtAllContactData row.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.BuddyInGroupBean;
import com.evrovan.xiaop_android.business.model.dao.MessageDBOperator;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.model.AtAllContactData;
import com.evrovan.xiaop_android.global.GlobalVars;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Emitter;
import rx.Observable;

public class GroupContactLoader extends ContactLoader {
  private String mSid;
  private boolean isExcludeMe;
  private boolean isContainAll;
  /**
   * Holds the count of all members, the current user included, from the most recent load; it stays
   * 0 until a load has run.
   */
  private int loadSize;

  /**
   * Defaults to excluding the current user and adding no AtAllContactData rows.
   */
  public GroupContactLoader(String sid) {
    this(sid, true, false);
  }

  public GroupContactLoader(String sid, boolean isExcludeMe) {
    this(sid, isExcludeMe, false);
  }

  public GroupContactLoader(String sid, boolean isExcludeMe, boolean isContainAll) {
    mSid = sid;
    this.isExcludeMe = isExcludeMe;
    this.isContainAll = isContainAll;
  }

  @Override
  public List<ContactData> loadFixedTopData() {
    // The AtAllContactData row and its title row are appended after whatever the base class
    // supplies, and only when isContainAll is set.
    List<ContactData> fixTopList = super.loadFixedTopData();
    if (isContainAll) {
      fixTopList.add(new AtAllContactData(mSid, loadSize));
      fixTopList.add(new TitleContactData("全体成员"));
    }
    return fixTopList;
  }

  @Override
  protected Observable<List<ContactData>> doLoadData() {
    Topic topic = Topic.getSingleTopicBySid(mSid);
    return topic.getNoChange()
        ? Observable.fromEmitter(emitter -> {
      List<ContactData> list = loadContactDataFromDB();
      emitter.onNext(list);
      emitter.onCompleted();
    }, Emitter.BackpressureMode.BUFFER)
        : XiaopServiceWrapper.getDefault()
                             .getGroupMemberList(mSid, true, true, 0, 10000)
                             .compose(XiaopServiceWrapper.transformWithoutError())
                             .map(groupBeanList -> parseGroupMemberList(groupBeanList));
  }

  private List<ContactData> loadContactDataFromDB() {
    List<ContactData> contactDataList = new LinkedList<>();
    List<BuddyInGroup> buddyInGroupList = BuddyInGroup.getBuddyInGroupBySidDescOwnerAscBuddyId(mSid, -1);
    loadSize = buddyInGroupList.size();
    for (BuddyInGroup buddyInGroup : buddyInGroupList) {
      if (isExcludeMe && GlobalVars.isMySelf(buddyInGroup.getUserId())) {
        continue;
      }
      contactDataList.add(new BuddyContactData(buddyInGroup));
    }
    return contactDataList;
  }

  private List<ContactData> parseGroupMemberList(List<BuddyInGroupBean> list) {
    List<ContactData> contactDataList = null;
    // A null server list falls back to the cached table and leaves both the table and the flag
    // unchanged.
    if (list == null) {
      contactDataList = loadContactDataFromDB();
    } else {
      List<BuddyInGroup> willInsertList = new LinkedList<>();
      contactDataList = new LinkedList<>();

      // 群成员信息发生变化了，需要更新当前昵称
      Map<String, String> nameMap = new HashMap<>();
      loadSize = list.size();
      for (BuddyInGroupBean buddyInGroupBean : list) {
        BuddyInGroup buddyInGroup = new BuddyInGroup(buddyInGroupBean);

        String uid = buddyInGroup.getUserId();
        nameMap.put(uid, buddyInGroup.getName());
        // Every member is stored, the current user included; only the returned list excludes it.
        willInsertList.add(buddyInGroup);

        if (isExcludeMe && GlobalVars.isMySelf(uid)) {
          continue;
        }

        contactDataList.add(new BuddyContactData(buddyInGroup));
      }

      // Old rows are deleted before the insert so that members who have left the group do not
      // linger.
      BuddyInGroup.removeBuddyInGroupBySid(mSid);
      BuddyInGroup.addOrUpdateBuddyInGroup(willInsertList);
      // nameMap holds every member's current name keyed by uid and is used to update the stored
      // message nicknames for this session.
      MessageDBOperator.updateMsgNickName(mSid, nameMap);
      // 群成员信息已经更新 group_no-change 变为true，下次调用离线拉取信息
      Topic topic = Topic.getSingleTopicBySid(mSid);
      topic.setNoChange(true);
      Topic.addOrUpdateTopic(topic);
    }
    return contactDataList;
  }

}
