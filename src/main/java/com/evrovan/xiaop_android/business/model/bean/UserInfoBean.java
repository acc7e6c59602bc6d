package com.evrovan.xiaop_android.business.model.bean;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.User;

/**
 * Server envelope of one user (/moa/user/info, /user/view).
 */
public class UserInfoBean extends BaseBean<User> {
}
