/*
 * A fixed "create new chat" row with no head icon and a right arrow; when clickable, clicking it
 * posts a StartLocalContactEvent.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.event.StartLocalContactEvent;

import org.greenrobot.eventbus.EventBus;

public class NewSessionContactData extends ContactData {

  private boolean isClickable;

  public NewSessionContactData() {
    // The no-argument form is clickable; ConversationLoader uses it for its top row.
    this(true);
  }

  public NewSessionContactData(boolean isClickable) {
    // These inherited fields are set directly in the constructor, so the row is fixed and shows
    // the arrow without any further calls.
    isFixed = true;
    customRightDrawable = R.drawable.arrow_right;
    noHeadIcon = true;
    this.isClickable = isClickable;
  }

  @Override
  public String getId() {
    return "createNewConversation";
  }

  @Override
  public String getSid() {
    return null;
  }

  @Override
  public String getName() {
    return "创建新聊天";
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getAvatarUrl() {
    return "";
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
  public boolean onContactDataClick() {
    if (isClickable) {
      EventBus.getDefault().post(new StartLocalContactEvent());
    }
    // Returns the flag, so a disabled row posts nothing and reports false.
    return isClickable;
  }

}
