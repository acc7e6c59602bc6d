/*
 * A row for the current user: the id and name are read from GlobalVars on every call, so they
 * follow any change there.
 */
package com.evrovan.xiaop_android.business.message.loader;

import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.global.GlobalVars;

public class MyContactData extends ContactData {

  /**
   * Unlike the fixed entries, this row does not set isFixed.
   */
  public MyContactData() {
  }

  @Override
  public String getId() {
    return GlobalVars.uid();
  }

  @Override
  public String getSid() {
    return "";
  }

  @Override
  public String getName() {
    return GlobalVars.name();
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
}
