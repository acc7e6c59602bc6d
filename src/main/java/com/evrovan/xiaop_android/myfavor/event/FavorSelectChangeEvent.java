/*
 * Reports a selection change; the one-argument constructor leaves favorId null, so that event
 * names no particular item.
 */
package com.evrovan.xiaop_android.myfavor.event;

/**
 * 用于通知选中一个favoritem事件
 */
public class FavorSelectChangeEvent {
	public boolean isSelected;
	public String favorId;

	public FavorSelectChangeEvent(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public FavorSelectChangeEvent(String favorId, boolean isSelected) {
		this.favorId = favorId;
		this.isSelected = isSelected;
	}
}
