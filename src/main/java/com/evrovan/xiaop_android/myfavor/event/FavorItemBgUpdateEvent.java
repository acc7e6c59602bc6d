package com.evrovan.xiaop_android.myfavor.event;

/**
 * 用于背景切换时，通知观察者更新背景
 */
public final class FavorItemBgUpdateEvent {
}
