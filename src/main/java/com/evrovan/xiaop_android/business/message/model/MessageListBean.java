/*
 * Declares no members of its own and inherits everything from BaseBean.
 */
package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.base.BaseBean;

public class MessageListBean extends BaseBean {
}
