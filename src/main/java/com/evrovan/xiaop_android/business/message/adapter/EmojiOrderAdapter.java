/*
 * Shows an ordered list of Emoji entries in a RecyclerView and lets the user reorder them by
 * dragging each row's order handle. Pressing the handle asks the DragListener to start a drag, and
 * ItemDragCallback.onMove then passes the two adapter positions to itemMove. itemMove swaps the
 * sort fields through every row between the positions and saves those rows with
 * Emoji.addOrUpdateEmoji. It then moves the entry in emojiList, notifies the RecyclerView and
 * posts an EmojiListChangeEvent.
 */
package com.evrovan.xiaop_android.business.message.adapter;

import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.event.EmojiListChangeEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Emoji;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EmojiOrderAdapter extends RecyclerView.Adapter<EmojiOrderAdapter.ViewHolder> {

    /**
     * Backing list read by getItemCount and onBindViewHolder. Code that edits it directly must
     * notify the adapter itself. As a LinkedList, each get and swap walks the list.
     */
    public List<Emoji> emojiList = new LinkedList<>();
    /**
     * Set true once a drag has moved and saved a row. Nothing in this class resets it, so callers
     * can check whether the order changed.
     */
    public boolean isSortChange = false;

    /**
     * Called with the holder whose handle was pressed, so the host can begin dragging that row.
     */
    public interface DragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    private BaseFragment fragment;
    private DragListener dragListener;

    public EmojiOrderAdapter(BaseFragment fragment, DragListener dragListener) {
        this.fragment = fragment;
        this.dragListener = dragListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bindView(emojiList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return emojiList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.bodyLayout)
        RelativeLayout bodyLayout;

        @BindView(R.id.headLayout)
        RelativeLayout headLayout;

        @BindView(R.id.headIcon)
        SimpleDraweeView headIcon;

        @BindView(R.id.headGifIcon)
        ImageView headGifIcon;

        @BindView(R.id.titleTxt)
        TextView titleTxt;

        @BindView(R.id.descTxt)
        TextView descTxt;

        @BindView(R.id.loadProgressBar)
        ProgressBar loadProgressBar;

        @BindView(R.id.operateBtn)
        TextView operateBtn;

        @BindView(R.id.orderImg)
        ImageView orderImg;

        private Emoji emoji;
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The handle returns true for every touch event, consuming them all, and only
            // ACTION_DOWN starts a drag.
            orderImg.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN && dragListener != null) {
                    dragListener.startDrag(this);
                }
                return true;
            });
        }

        /**
         * Sets the progress bar and operate button to GONE and the handle to VISIBLE on every
         * bind, so a recycled holder always shows a plain sortable row.
         */
        public void bindView(Emoji emoji, int position) {
            this.emoji = emoji;
            this.position = position;
            titleTxt.setText(emoji.getSubtitle());
            descTxt.setText(emoji.getDesc());
            headIcon.setImageURI(emoji.getEmojiIcon());
            // The GIF marker appears only for GIF entries and is hidden otherwise, so recycled
            // rows don't keep it.
            headGifIcon.setVisibility(emoji.isGif() ? View.VISIBLE : View.GONE);
            loadProgressBar.setVisibility(View.GONE);
            operateBtn.setVisibility(View.GONE);
            orderImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The moved row exchanges updateTime and sortNum with each row it passes, so every row in the
     * range ends with the values of its new position, and all are saved before the list moves.
     * Example: dragging row 0 onto row 2 gives rows 0, 1 and 2 the values of positions 2, 0 and 1.
     */
    public void itemMove(int fromPosition, int toPosition) {
        Emoji fromEmoji = emojiList.get(fromPosition);
        // Gathers the dragged row and each row it passes, in order, for one batch save.
        List<Emoji> emojiTempList = new LinkedList<>();
        emojiTempList.add(fromEmoji);
        // If both positions are equal the loop never runs, and only the dragged row is saved
        // unchanged.
        int step = fromPosition < toPosition ? 1 : -1;
        int pos = fromPosition;
        while (pos != toPosition) {
            pos += step;
            Emoji toEmoji = emojiList.get(pos);
            // fromEmoji keeps the values it took from the previous row, so each swap pushes them
            // one row further.
            long fromTime = fromEmoji.getUpdateTime();
            fromEmoji.setUpdateTime(toEmoji.getUpdateTime());
            toEmoji.setUpdateTime(fromTime);
            int sortNum = fromEmoji.getSortNum();
            fromEmoji.setSortNum(toEmoji.getSortNum());
            toEmoji.setSortNum(sortNum);
            emojiTempList.add(toEmoji);
        }
        Emoji.addOrUpdateEmoji(emojiTempList);
        isSortChange = true;

        // Adjacent swaps shift every row between the positions by one. For example, a move from 3
        // to 1 swaps (3,2) and then (2,1), leaving the dragged entry at 1.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(emojiList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(emojiList, i, i - 1);
            }
        }
        // One move notification matches the single move applied to emojiList above.
        notifyItemMoved(fromPosition, toPosition);
        // Posted after emojiList is in its new order, so a subscriber reading it sees the result.
        EventBus.getDefault().post(new EmojiListChangeEvent());
    }

    /**
     * Allows only vertical dragging: swipe flags are 0 and onSwiped does nothing.
     */
    public static class ItemDragCallback extends ItemTouchHelper.Callback {
        private EmojiOrderAdapter mAdapter;
        private boolean mEdit;

        public ItemDragCallback(EmojiOrderAdapter adapter){
            mAdapter = adapter;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView,
                                    RecyclerView.ViewHolder viewHolder) {
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags,swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView,
                              RecyclerView.ViewHolder viewHolder,
                              RecyclerView.ViewHolder target) {
            // Positions are read from the holders on each call, so consecutive onMove calls chain
            // from wherever the dragged row now sits.
            int fromPosition =viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();
            mAdapter.itemMove(fromPosition, toPosition);
            // Returning true reports the move as applied to the adapter.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
        }

    }



}
