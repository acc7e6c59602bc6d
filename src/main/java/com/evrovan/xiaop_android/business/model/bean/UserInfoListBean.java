package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

import java.util.List;

/**
 * Server envelope of a user list (/moa/user/list).
 */
public class UserInfoListBean extends BaseBean<List<User>> {
}
