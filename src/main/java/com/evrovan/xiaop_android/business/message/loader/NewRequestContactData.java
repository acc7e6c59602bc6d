/*
 * A fixed "new request" row that shows either a default title and icon or the last entry's name,
 * description and avatar. setApplyNo picks the variant and can be called again to refresh the same
 * instance; getCount returns the stored count.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.support.annotation.DrawableRes;

import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.main.model.PhoneNoApplyInfo;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class NewRequestContactData extends ContactData {
  private String name;
  private String desc;
  private String avatarUrl;
  private int    count;

  public NewRequestContactData() {
    this(null);
  }

  public NewRequestContactData(PhoneNoApplyInfo lastApplyInfo) {
    isFixed = true;
    setApplyNo(lastApplyInfo);
  }

  public NewRequestContactData setApplyNo(PhoneNoApplyInfo data) {
    // A null data object and a data object without lastmsg both take the default branch.
    PhoneNoApplyInfo.LastApplyInfo lastMsg = data == null ? null : data.lastmsg;
    if (lastMsg == null) {
      name = "新的申请";
      avatarUrl = "res://" + AndroidUtils.getPackageName() + "/2131231757";
    } else {
      name = lastMsg.name;
      desc = lastMsg.descs;
      avatarUrl = XiaopUtils.getAvatarUrl(lastMsg.uid, 160, 160);
      // count comes from newct on the outer object, not from lastmsg.
      count = data.newct;
    }
    return this;
  }

  @Override
  public String getId() {
    return "newrequest-";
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
    return desc;
  }

  @Override
  public String getAvatarUrl() {
    return avatarUrl;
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
  public int getCount() {
    return count;
  }

  @Override
  @DrawableRes
  public int getPlaceHolderImage() {
      return R.drawable.new_request;
  }
}
