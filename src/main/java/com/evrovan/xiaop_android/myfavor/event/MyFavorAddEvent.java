/*
 * Carries a newly added favor item; the no-argument constructor leaves itemBean null.
 */
package com.evrovan.xiaop_android.myfavor.event;

import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

/**
 * 添加之后用于通知
 */
public final class MyFavorAddEvent {
	public MyFavorItemBean itemBean;

	public MyFavorAddEvent() {

	}

	public MyFavorAddEvent(MyFavorItemBean bean) {
		this.itemBean = bean;
	}
}
