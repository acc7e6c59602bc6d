/*
 * Lets the user reorder their usable emoji packages by dragging and sends the new order to the
 * server. The adapter's drag callback drives an ItemTouchHelper, and the adapter calls back
 * through startDrag. The complete menu item, or the view being destroyed, triggers a report only
 * when the adapter marked the order as changed. The menu path pops the fragment after success, or
 * right away when nothing changed.
 */
package com.evrovan.xiaop_android.business.message.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.adapter.EmojiOrderAdapter;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_emoji_order_manager, titleResId = R.string.emoji_manager, menuResId = R.menu.menu_complete)
public class EmojiOrderManagerFragment extends ToolbarFragment implements EmojiOrderAdapter.DragListener {

    @BindView(R.id.noteTxt) TextView noteTxt;
    @BindView(R.id.emojiRecyclerView) RecyclerView emojiRecyclerView;

    EmojiOrderAdapter emojiOrderAdapter;
    EmojiOrderAdapter.ItemDragCallback callback;
    /**
     * Created from the adapter's callback and attached to the list, so startDrag can hand a row to
     * it.
     */
    ItemTouchHelper helper;

    public static EmojiOrderManagerFragment newInstance() {
        EmojiOrderManagerFragment fragment = new EmojiOrderManagerFragment();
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
        emojiOrderAdapter = new EmojiOrderAdapter(this, this);
        callback = new EmojiOrderAdapter.ItemDragCallback(emojiOrderAdapter);
        helper = new ItemTouchHelper(callback);

        emojiRecyclerView.setHasFixedSize(true);
        emojiRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emojiRecyclerView.setAdapter(emojiOrderAdapter);
        // Attaching after the adapter is set means drags act on the list shown.
        helper.attachToRecyclerView(emojiRecyclerView);
    }

    /**
     * Replaces the adapter's list in place with the locally usable emoji, then refreshes it.
     */
    private void loadData() {
        List<Emoji> list = Emoji.getUseableEmoji();
        emojiOrderAdapter.emojiList.clear();
        emojiOrderAdapter.emojiList.addAll(list);
        emojiOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Reports a pending order change without popping, because the view is already going away.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        reportEmojiOrderChange(false);
    }

    /**
     * The change flag is cleared before the request, so a second call cannot send the same order
     * again. The failure handler sets it back so a later attempt retries. With no change, the menu
     * path pops immediately.
     */
    private void reportEmojiOrderChange(boolean isReturn) {
        if (emojiOrderAdapter.isSortChange) {
            emojiOrderAdapter.isSortChange = false;
        } else {
            if (isReturn)
                pop();
            return;
        }

        // Joins the codes with commas and removes the trailing comma. Codes a, b, c give "a,b,c";
        // an empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (Emoji emoji : emojiOrderAdapter.emojiList) {
            stringBuilder.append(emoji.getCode()).append(",");
        }
        if (stringBuilder.length() > 0)
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        XiaopServiceWrapper.getDefault().reportEmojiPkgs(stringBuilder.toString())
                            .compose(XiaopServiceWrapper.transformWithoutError())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                if (isReturn)
                                    pop();
                            }, throwable -> {
                                emojiOrderAdapter.isSortChange = true;
                                SogouPlus.onException(throwable);
                                showMessage("上报表情顺序失败");
                            });
    }

    /**
     * The complete menu item reports, then pops when it succeeds.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        reportEmojiOrderChange(true);
        return true;
    }

    /**
     * Lets the adapter start a drag on a row through the shared helper.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        helper.startDrag(viewHolder);
    }
}
