/*
 * A fixed "my computer" entry with the constant id "d-" and no session id; both its avatar URL and
 * its placeholder come from the my_computer drawable.
 */
package com.evrovan.xiaop_android.business.message.loader;

import android.support.annotation.DrawableRes;

import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;

public class MyComputerContactData extends ContactData {

  public MyComputerContactData() {
    isFixed = true;
  }

  @Override
  public String getId() {
    return "d-";
  }

  @Override
  public String getSid() {
    return null;
  }

  @Override
  public String getName() {
    return "我的电脑";
  }

  @Override
  public String getDesc() {
    return null;
  }

  @Override
  public String getAvatarUrl() {
    // Unlike the other fixed rows here, this URL is built by ImageUtils from the drawable
    // reference rather than from a raw resource number.
    return ImageUtils.getDrawableUrl(R.drawable.my_computer);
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
      return R.drawable.my_computer;
  }
}
