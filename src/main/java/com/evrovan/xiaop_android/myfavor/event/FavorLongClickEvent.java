/*
 * Carries a long-pressed favor item together with its anchor view and the last touch x and y
 * coordinates.
 */
package com.evrovan.xiaop_android.myfavor.event;

import android.view.View;

import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

/**
 * 收藏项的长按事件
 */
public class FavorLongClickEvent {
	public MyFavorItemBean itemBean;
	public View anchorView;
	public int lastX;
	public int lastY;

	public FavorLongClickEvent(MyFavorItemBean itemBean, View anchorView, int lastX, int lastY) {
		this.itemBean = itemBean;
		this.anchorView = anchorView;
		this.lastX = lastX;
		this.lastY = lastY;
	}
}
