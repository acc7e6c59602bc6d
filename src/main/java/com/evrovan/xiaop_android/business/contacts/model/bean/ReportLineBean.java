/*
 * Specializes BaseBean with an ArrayList of User as its type argument and adds no members.
 */
package com.evrovan.xiaop_android.business.contacts.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

import java.util.ArrayList;

public class ReportLineBean extends BaseBean<ArrayList<User>> {
}
