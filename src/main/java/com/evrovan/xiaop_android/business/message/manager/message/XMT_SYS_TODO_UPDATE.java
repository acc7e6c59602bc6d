package com.evrovan.xiaop_android.business.message.manager.message;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

/**
 * XMT_SYS_TODO_UPDATE (tp 128) -- 待处理事宜变更，同样更新工作消息数量
 */
public class XMT_SYS_TODO_UPDATE extends XMT_SYS_TODO {

    public XMT_SYS_TODO_UPDATE(Message msg) {
        super(msg);
    }
}
