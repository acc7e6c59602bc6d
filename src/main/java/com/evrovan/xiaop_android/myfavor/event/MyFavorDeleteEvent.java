/*
 * Collects the favor items to remove, built from one item or from a list through the same add
 * path, which skips nulls and duplicates.
 */
package com.evrovan.xiaop_android.myfavor.event;

import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 用于移除列表中的一个或者多个item
 */
public class MyFavorDeleteEvent {
	public List<MyFavorItemBean> itemBeans;

	public MyFavorDeleteEvent(MyFavorItemBean itemBean) {
		addItemBean(itemBean);
	}

	public MyFavorDeleteEvent(List<MyFavorItemBean> itemBeans) {
		addItemBeans(itemBeans);
	}

	public MyFavorDeleteEvent addItemBean(MyFavorItemBean itemBean) {
		if (itemBeans == null) {
			itemBeans = new LinkedList<>();
		}

		// contains uses MyFavorItemBean.equals, so two beans with the same id count as one, and
		// the first one added is kept.
		if (itemBean != null && !itemBeans.contains(itemBean)) {
			itemBeans.add(itemBean);
		}

		return this;
	}

	public MyFavorDeleteEvent addItemBeans(List<MyFavorItemBean> itemBeans) {
		// A null or empty list leaves itemBeans null, so getItemSize returns 0.
		if (itemBeans == null || itemBeans.size() == 0) {
			return this;
		}

		for (MyFavorItemBean itemBean : itemBeans) {
			addItemBean(itemBean);
		}

		return this;

	}

	/**
	 * 返回本事件内一共有多少个需要删除的item
	 */
	public int getItemSize() {
		return itemBeans == null ? 0 : itemBeans.size();
	}
}
