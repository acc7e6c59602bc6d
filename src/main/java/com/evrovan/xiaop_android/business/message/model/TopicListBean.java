package com.evrovan.xiaop_android.business.message.model;

import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;

/**
 * topic列表
 */
public class TopicListBean extends BaseBean<Topic>{

}
