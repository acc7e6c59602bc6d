/*
 * Loads the paged list of happy items for the view and keeps it in one in-memory list, which the
 * view reads through getHappyList after onHappyListChanged fires. A refresh asks for the newest
 * page and replaces the list. Loading older pages appends, and at most one such request starts per
 * 5000 ms of uptime. lastReqTime both throttles those requests and marks which one is current, so
 * a stale response is dropped. Each accepted non-empty page moves the orderts and mMid cursors to
 * its last item.
 */
package com.evrovan.xiaop_android.business.happy.fragment;

import android.os.SystemClock;
import android.util.Log;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

public class HappyMainPresenterImpl extends BasePresenter<HappyMainContract.View> implements HappyMainContract.Presenter {

    /**
     * Shared by refresh and paging; it is cleared only on refresh and is returned to the view
     * without copying.
     */
    private List<HappyBean.Data> mHappyList = new ArrayList<>();
    private long mMid;
    /**
     * Paging cursor sent with every request, refreshes included; it is taken from the last item of
     * the last accepted non-empty page.
     */
    private long orderts = 0L;
    private static final String TAG = "HappyMainPresenterImpl";
    private static final int PAGE_SIZE = 10;
    /**
     * Uptime of the older-page request in flight, or 0 when none is pending or a refresh has
     * landed.
     */
    private long lastReqTime = 0L;

    @Override
    public void getLatestHappyBeans() {

        if (mView != null) {
            XiaopServiceWrapper.getDefault()
                    .getHappyList2(PAGE_SIZE, 1, "up", orderts)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.<List<HappyBean.Data>>bindToLifecycle())
                    .subscribe(list -> {
                        // -1 never matches lastReqTime, but isRefresh forces acceptance, so a
                        // refresh response is always applied while the view exists.
                        onHappyBeansReceived(list, -1, true);
                        if (mView != null) {
                            mView.setRefreshing(false);
                        }
                    }, throwable -> {
                        SogouPlus.onException(throwable);
                        if (mView != null) {
                            mView.setRefreshing(false);
                            mView.showMessage(throwable.getMessage());
                        }
                    });
        }
    }

    @Override
    public void getOldHappyBeans(int flag, String direction) {

        // With lastReqTime at 0 the distance is the whole uptime, e.g. 12000 - 0 = 12000 >= 5000,
        // so the first request goes through.
        long distance = SystemClock.uptimeMillis() - lastReqTime;
        Log.d(TAG, "getOldHappyBeans flag=" + flag + ",direction=" + direction + ",lastReqTime=" + lastReqTime + ",distance=" + distance);
        if (mView != null && distance >= 5000) {
            // The same timestamp is stored and captured by the callbacks, so a response can tell
            // whether it still belongs to the newest request.
            long reqRecordTime = SystemClock.uptimeMillis();
            lastReqTime = reqRecordTime;
            XiaopServiceWrapper.getDefault()
                    .getHappyList2(PAGE_SIZE, flag, direction, orderts)
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.<List<HappyBean.Data>>bindToLifecycle())
                    .subscribe(list -> {
                        onHappyBeansReceived(list, reqRecordTime, false);
                        // Reopens the throttle only if no newer request or refresh has replaced
                        // the timestamp since this one started.
                        if (lastReqTime == reqRecordTime) {
                            lastReqTime = 0;
                        }
                    }, throwable -> {
                        SogouPlus.onException(throwable);
                        if (lastReqTime == reqRecordTime) {
                            lastReqTime = 0;
                        }
                    });

        }
    }

    /**
     * Shared by both loaders. Refresh clears the list and sets lastReqTime to 0. A paging response
     * started at 20000 is then dropped because 20000 != 0, while one started at 20000 with
     * lastReqTime still 20000 is appended. An empty page from paging changes nothing and sends no
     * notification, but an empty refresh still notifies with a cleared list.
     */
    private synchronized void onHappyBeansReceived(List<HappyBean.Data> list, long reqRecordTime, boolean isRefresh) {

        int size = (list == null ? 0 : list.size());
        Log.d(TAG, "onHappyBeansReceived reqRecordTime=" + reqRecordTime + ",lastReqTime=" + lastReqTime + ",size=" + size + ",mView=" + mView);
        if (mView != null) {
            if (isRefresh) {
                mHappyList.clear();
                lastReqTime = 0;
            }
            if (isRefresh || (size != 0 && reqRecordTime == lastReqTime)) {
                if (size != 0) {
                    mHappyList.addAll(list);
                    HappyBean.Data lastData = list.get(size - 1);
                    mMid = lastData.id;
                    orderts = lastData.orderts;
                }
                mView.onHappyListChanged();
            }
        }
    }


    @Override
    public List<HappyBean.Data> getHappyList() {
        return mHappyList;
    }
}
