/*
 * Lists emoji packages fetched from the server. The first load runs on lazy init. An
 * EmojiListChangeEvent only sets a flag, and the reload happens the next time the fragment becomes
 * visible, so changes made on other screens show up on return. The menu item opens
 * MyEmojisFragment.
 */
package com.evrovan.xiaop_android.business.message.controller;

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
import com.evrovan.xiaop_android.business.message.adapter.EmojiAdapter;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_emojipkgs, eventBusType = Init.EventType.WHOLE, menuResId = R.menu.menu_settings, titleResId = R.string.emojipkgs)
public class EmojiPkgsFragment extends ToolbarFragment {

    private EmojiAdapter emojiAdapter;

    @BindView(R.id.emojipkgslv)
    public RecyclerView mRecyclerView;

    /**
     * Set by the event and consumed by onSupportVisible, which resets it before reloading so one
     * event causes one reload.
     */
    private boolean isNeedReloadData = false;

    public static EmojiPkgsFragment newInstance() {
        EmojiPkgsFragment fragment = new EmojiPkgsFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initEmojiList();
    }

    private void initEmojiList() {
        emojiAdapter = new EmojiAdapter(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(emojiAdapter);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isNeedReloadData) {
            isNeedReloadData = false;
            loadData();
        }
    }

    /**
     * On success, the adapter's list is cleared before adding, so a null response leaves it empty.
     * On error, the list is kept as it was and the throwable is reported.
     */
    private void loadData() {
        showLoading();
        XiaopServiceWrapper.getDefault().getEmojiList(0, 100)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    hideLoading();
                    emojiAdapter.mpkgslist.clear();
                    if (null != list) {
                        emojiAdapter.mpkgslist.addAll(list);
                    }
                    emojiAdapter.notifyDataSetChanged();
                }, throwable -> {
                    hideLoading();
                    SogouPlus.onException(throwable);
                });
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadData();
    }

    /**
     * Calls the adapter's unRegisterAll when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        emojiAdapter.unRegisterAll();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        startFragment(MyEmojisFragment.newInstance());
        return true;
    }

    /**
     * Runs on the main thread and only flags a reload. It avoids fetching while the fragment may
     * be hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiListChange(EmojiListChangeEvent event) {
        isNeedReloadData = true;
    }
}
