/*
 * Lists the usable emoji and links to a reordering screen and a screen for adding favourites.
 * loadData replaces the adapter's list with Emoji.getUseableEmoji() and refreshes it. It runs once
 * when the view is created and again on every EmojiListChangeEvent, which reaches this fragment
 * through the event bus registration set by Init's WHOLE type.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.adapter.MyEmojisAdapter;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Init(id = R.layout.fragment_myemoji, titleResId = R.string.my_emoji, menuResId = R.menu.menu_order, eventBusType = Init.EventType.WHOLE)
public class MyEmojisFragment extends ToolbarFragment {

    @BindView(R.id.emojiRecyclerView)
    RecyclerView emojiRecyclerView;

    MyEmojisAdapter myEmojisAdapter;

    public static MyEmojisFragment newInstance() {
        MyEmojisFragment fragment = new MyEmojisFragment();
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
        loadData();
    }

    private void initEmojiList() {
        myEmojisAdapter = new MyEmojisAdapter(this);
        emojiRecyclerView.setHasFixedSize(true);
        emojiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emojiRecyclerView.setAdapter(myEmojisAdapter);
    }

    private void loadData() {
        List<Emoji> emojiList = Emoji.getUseableEmoji();
        // Clearing before addAll keeps repeated reloads from duplicating entries.
        myEmojisAdapter.emojiList.clear();
        myEmojisAdapter.emojiList.addAll(emojiList);
        myEmojisAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        startFragment(EmojiOrderManagerFragment.newInstance());
        return true;
    }

    @OnClick(R.id.myAddEmojiLayout)
    public void onMyAddEmojiLayoutClick() {
        FavorEmojiManagerFragment fragment = FavorEmojiManagerFragment.newInstance();
        start(fragment);
    }

    /**
     * Delivered on the main thread because loadData changes the adapter and notifies the
     * RecyclerView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiListChange(EmojiListChangeEvent event) {
        loadData();
    }
}
