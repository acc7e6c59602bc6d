/*
 * Wraps a Buddy record, a BuddyInGroup record, or a bare hand-built entry as a ContactData row.
 * The record constructors copy id and name first, then call updateContactData to pick the avatar,
 * then derive the pinyin. The setters let callers build fixed rows by hand. A clickable instance
 * posts a StartGroupContactEvent when clicked.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.event.StartGroupContactEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;
import com.evrovan.xiaop_android.business.model.dao.entity.BuddyInGroup;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.greenrobot.eventbus.EventBus;

public class BuddyContactData extends ContactData {

  private String  id;
  private String  name;
  private String  avatarUrl;
  private String  pinyin;
  private String  department;
  /**
   * Only the constructors set it; the BuddyInGroup and one-argument Buddy paths leave it false.
   */
  private boolean isClickable;

  public BuddyContactData() {
  }

  public BuddyContactData(boolean isClickable) {
    this.isClickable = isClickable;
  }

  public BuddyContactData(Buddy buddy) {
    this(buddy, false);
  }


  public BuddyContactData(BuddyInGroup buddyInGroup) {
    this.id = buddyInGroup.getUserId();
    this.name = buddyInGroup.getName();
    // Must follow the id assignment, because the avatar lookup is keyed by id.
    updateContactData();
    // With a name, the pinyin is that of its first character only; with an empty name the stored
    // pinyin is used instead.
    this.pinyin = TextUtils.isEmpty(name)
            ? buddyInGroup.getPinyin()
            : Pinyin.toPinyin(name.charAt(0));
    this.department = null;
    this.isClickable = false;
  }

  public BuddyContactData(Buddy buddy, boolean isClickable) {
    this.id = buddy.getBid();
    this.name = buddy.getName();
    updateContactData();
    this.pinyin = TextUtils.isEmpty(name) ? buddy.getPy() : Pinyin.toPinyin(name.charAt(0));
    this.department = buddy.getDept();
    this.isClickable = isClickable;
  }

  /**
   * Prefers the local User's real image path and falls back to the id-based avatar URL when there
   * is no user or the path is empty; both are requested at 160 by 160. Returns this, so a caller
   * can refresh the row and keep using it.
   */
  public BuddyContactData updateContactData() {
    User user = User.getSingleUserByUid(id);
    String srcPath = user == null ? null : user.getRealPath();
    if(TextUtils.isEmpty(srcPath)) {
      this.avatarUrl = XiaopUtils.getAvatarUrl(id, 160, 160);
    } else {
      this.avatarUrl = XiaopUtils.getImgPath(srcPath, 160, 160);
    }
    return this;
  }

  @Override
  public boolean onContactDataClick() {
    if (isClickable) {
      EventBus.getDefault().post(new StartGroupContactEvent());
    }
    // Returns the flag itself, so a non-clickable row posts nothing and reports false.
    return isClickable;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setPinyin(String pinyin) {
    this.pinyin = pinyin;
  }

  public void setDepartment(String department) {
    this.department = department;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getSid() {
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getAvatarUrl() {
    return avatarUrl;
  }

  @Override
  public String getPinyin() {
    return pinyin;
  }

  @Override
  public String getDepartment() {
    return department;
  }

}
