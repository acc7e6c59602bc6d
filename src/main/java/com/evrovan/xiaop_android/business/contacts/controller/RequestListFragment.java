/*
 * Shows the list of incoming requests and lets the user accept one. On view creation it sets up
 * the list, loads the requests from XiaopServiceWrapper and calls readRequest, after which the
 * unread count is rechecked. Tapping a row calls acceptMobilePermission for that user and updates
 * the row in place. Sticky unread-info events and phone-accepted events reload the list.
 */
package com.evrovan.xiaop_android.business.contacts.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.contacts.event.ViewPhoneAcceptedEvent;
import com.evrovan.xiaop_android.business.contacts.model.adapter.RequestAdapter;
import com.evrovan.xiaop_android.business.contacts.model.bean.RequestItemBean;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.global.GlobalVars;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
        id = R.layout.fragment_newrequest,
        eventBusType = Init.EventType.FOCUS,
        titleResId = R.string.new_request
)
public class RequestListFragment extends ToolbarFragment implements RequestAdapter.ClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private RequestAdapter adapter;

    public static RequestListFragment newInstance() {
        return new RequestListFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListView();
        loadData();
        // read and loadData run as separate requests with no ordering between their results.
        read();
    }


    private void initListView() {
        adapter = new RequestAdapter(this, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void read() {
        // On success only the unread count is rechecked; a failure is printed and reported and the
        // list is left alone.
        XiaopServiceWrapper.getDefault().readRequest()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .subscribe(i -> {
                    XiaopKeepLiveService.checkAllUnReadCount();
                }, throwable -> {
                    throwable.printStackTrace();
                    SogouPlus.onException(throwable);
                });
    }

    private void loadData() {
        // The loading indicator is hidden again on both success and error.
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getNewRequestList(GlobalVars.uid(), -1, 0, 30)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dataList -> {
                    hideLoading();
                    //更新列表
                    try {
                        // The response replaces the whole list rather than being merged into it.
                        adapter.requestItemBeanList = dataList;
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {
                    hideLoading();
                    error.printStackTrace();
                    SogouPlus.onException(error);
                });
    }


    /**
     * On success the unread count is rechecked, the row's state is set to 1 and only position pos
     * is redrawn. On failure the row keeps its old state and the error message is shown.
     */
    @Override
    public void onClick(RequestItemBean item, int pos) {
        showLoading();
        XiaopServiceWrapper.getDefault()
                .acceptMobilePermission(item.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                            XiaopKeepLiveService.checkAllUnReadCount();
                            hideLoading();
                            item.setState(1);
                            adapter.notifyItemChanged(pos);
                        },
                        error -> {
                            hideLoading();
                            showMessage(error.getMessage());
                            SogouPlus.onException(error);
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        // Reloads only when getPhoneNewApply() reports a positive count; as a sticky subscriber it
        // also runs on registration with the last event.
        if (GlobalVars.unReadInfo.getPhoneNewApply() > 0) {
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void refreshMobilePermission(ViewPhoneAcceptedEvent event) {
        loadData();

    }


}
