/*
 * Specializes BaseBean with an ArrayList of Buddy as its type argument and adds no members.
 */
package com.evrovan.xiaop_android.business.contacts.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Buddy;

import java.util.ArrayList;

public class BuddyListBean extends BaseBean<ArrayList<Buddy>>{
}
