package com.evrovan.xiaop_android.business.message.event;

/**
 * 表情列表发生变化事件
 */

public class EmojiListChangeEvent {
}
