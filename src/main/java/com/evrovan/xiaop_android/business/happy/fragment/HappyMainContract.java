/*
 * Declares the view and presenter roles for the item list: the presenter fetches the latest items,
 * or older ones after lastId, and holds the list, while the view is told about list changes, the
 * unread count and the refresh state.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import com.evrovan.xiaop_android.base.IPresenter;
import com.evrovan.xiaop_android.base.IView;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.List;

public interface HappyMainContract {
    interface Presenter extends IPresenter<View> {
        void getLatestHappyBeans();

        void getOldHappyBeans(int type, String lastId);

        List<HappyBean.Data> getHappyList();
    }

    interface View extends IView {

        void showUnreadMsg(int unread);

        void onHappyListChanged();

        void setRefreshing(boolean refresh);
    }
}
