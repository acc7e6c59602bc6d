/*
 * Shows the current user's service authorizations in a vertical list and lets the user revoke one.
 * onViewCreated builds the adapter, registers this fragment as its click listener and fetches the
 * first page. The toolbar's manage item switches the adapter into manager mode. A click on an
 * entry reaches click, which sends a save request for that entry and then reloads the same first
 * page. loadData and the menu handler both use the adapter field that onViewCreated assigns.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.my.model.AuthListAdapter;
import com.evrovan.xiaop_android.business.my.model.bean.AuthBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_auth_list)
public class ServiceAuthListFragment extends ToolbarFragment implements AuthListAdapter.ClickListener {

    @BindView(R.id.list)
    RecyclerView listView;

    /**
     * Created anew in onViewCreated; loadData replaces its data list as a whole on each successful
     * load.
     */
    private AuthListAdapter authListAdapter;


    public static ServiceAuthListFragment newInstance(){
        ServiceAuthListFragment fragment = new ServiceAuthListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        authListAdapter = new AuthListAdapter(getContext());
        authListAdapter.setListener(this);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(authListAdapter);
        // Only one page is requested: offset 0 and up to 100 entries. Nothing here asks for later
        // pages.
        loadData(0,100);


    }


    @Override
    protected void initToolBar() {
        super.initToolBar();
        mToolbar.inflateMenu(R.menu.menu_manager);
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menuManager);
        // Manager mode is only ever switched on here, never off. notifyDataSetChanged redraws
        // every row with the new mode.
        menuItem.setOnMenuItemClickListener(item -> {
            //进用户管理
            authListAdapter.setManagerMode(true);
            authListAdapter.notifyDataSetChanged();
            return true;
        });
    }

    private void loadData(int start, int size) {
        showLoading();
        XiaopServiceWrapper.getDefault()
                .getuauths(start, size)
                .compose(XiaopServiceWrapper.<List<AuthBean>>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    hideLoading();
                    // A null result leaves the list as it was. A non-null list replaces the
                    // adapter's data reference directly.
                    if(bean != null){
                        authListAdapter.datas = bean;
                        authListAdapter.notifyDataSetChanged();
                    }
                }, e -> {
                    // Failures only dismiss the loading indicator, so the list keeps whatever it
                    // showed before.
                    hideLoading();
                });
    }


    @Override
    public void click(AuthBean bean) {
        // The clicked entry's pubid and cols values identify which authorization the save request
        // changes.
        cancelUserAuth(bean.getPubid(), bean.getCols());
    }

    private void cancelUserAuth(String pubid, int cols) {
        // The request runs on the io scheduler. On success the list reloads from offset 0, so the
        // shown state comes from the server again. Errors go to the exception reporter and do not
        // trigger a reload.
        XiaopServiceWrapper.getDefault()
                .saveAuth(pubid, cols, 2)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> loadData(0, 100), SogouPlus::onException);
    }

}
