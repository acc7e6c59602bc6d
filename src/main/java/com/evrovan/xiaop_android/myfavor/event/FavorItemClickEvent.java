/*
 * Carries the favor item that was clicked to the subscribers that handle item clicks.
 */
package com.evrovan.xiaop_android.myfavor.event;

import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class FavorItemClickEvent {
	public MyFavorItemBean itemBean;

	public FavorItemClickEvent(MyFavorItemBean itemBean) {
		this.itemBean = itemBean;
	}
}
