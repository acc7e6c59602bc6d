/*
 * Wraps one Message in a final field set by the only constructor, which does not check it for
 * null.
 */
package com.evrovan.xiaop_android.business.message.event;

import com.evrovan.xiaop_android.business.model.dao.entity.Message;

public class MessageShowCompleteCheckEvent {
    public MessageShowCompleteCheckEvent(Message message) {
        this.message = message;
    }

    public final Message message;
}
