/*
 * Carries a favor item after it has been edited, so that subscribers can refresh it.
 */
package com.evrovan.xiaop_android.myfavor.event;

import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

/**
 * 修改之后用于通知
 */
public final class MyFavorUpdateEvent {
	public MyFavorItemBean itemBean;

	public MyFavorUpdateEvent(MyFavorItemBean bean) {
		this.itemBean = bean;
	}
}
