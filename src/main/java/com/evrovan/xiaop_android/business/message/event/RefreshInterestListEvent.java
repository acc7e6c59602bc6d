package com.evrovan.xiaop_android.business.message.event;

/**
 * 刷新关注列表
 */

public class RefreshInterestListEvent {
}
