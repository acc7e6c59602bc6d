/*
 * A fixed "group chat" entry with the constant id "g-", no session id, empty pinyin and
 * department, and a group_chat placeholder image.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.support.annotation.DrawableRes;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;

public class GroupChatContactData extends ContactData {

  public GroupChatContactData() {
    // The inherited isFixed flag is set at construction, so every instance is a fixed row.
    isFixed = true;
  }

  @Override
  public String getId() {
    return "g-";
  }

  @Override
  public String getSid() {
    return null;
  }

  @Override
  public String getName() {
    return "群聊";
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getAvatarUrl() {
    return "res://" + AndroidUtils.getPackageName() + "/2131231341";
  }

  @Override
  public String getPinyin() {
    return "";
  }

  @Override
  public String getDepartment() {
    return "";
  }

  @Override
  @DrawableRes
  public int getPlaceHolderImage() {
      return R.drawable.group_chat;
  }
}
