/*
 * A row backed by a User record that is either passed in or built from an id and a name alone. The
 * id, name and department are read straight from that user, and the avatar comes from
 * getTopicAvatarUrl. The pinyin is computed on first request and cached.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.text.TextUtils;

import com.wellevio.hutils.PinyinUtils;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class PubNoContactData extends ContactData {
  private final User mUser;
  private String   mPinyin;
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  private boolean  irismb;

  public PubNoContactData(User user) {
    mUser = user;
  }

  public PubNoContactData(String id, String name) {
    User user =new User();
    user.setUid(id);
    user.setRealName(name);
      mUser = user;
  }

  public boolean isIrismb() {
    return irismb;
  }

  public void setIrismb(boolean v) {
    irismb = v;
  }

  public User getUser() {
    return mUser;
  }

  @Override
  public String getId() {
    return mUser.getUid();
  }

  @Override
  public String getSid() {
    return null;
  }

  @Override
  public String getName() {
    return mUser.getRealName();
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getAvatarUrl() {
    return XiaopUtils.getTopicAvatarUrl(mUser.getUid(), "3");
  }

  @Override
  public String getPinyin() {
    // Uses the stored pinyin name, or else converts the real name; a null result is recomputed on
    // the next call.
    if (mPinyin == null) {
      mPinyin = mUser.getPinyinName();
      if (TextUtils.isEmpty(mPinyin)) {
        mPinyin = PinyinUtils.convertToPinyin(mUser.getRealName());
      }
    }
    return mPinyin;
  }

  @Override
  public String getDepartment() {
    return mUser.getDeptPath();
  }
}
