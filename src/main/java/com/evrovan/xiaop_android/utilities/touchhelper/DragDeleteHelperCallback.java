package com.evrovan.xiaop_android.utilities.touchhelper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Reorders a list by dragging and deletes the row that is dropped on the delete area (which the
 * listener locates and shows).
 */
public class DragDeleteHelperCallback extends SimpleItemTouchHelperCallback {

    public interface DragListener {
        /** the dragged row is over the delete area (true) or not */
        void deleteState(boolean isDelete);

        /** whether the row, moved by dx/dy, is over the delete area */
        boolean isOnDelete(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dx, float dy);

        /** a drag started (true) or ended */
        void dragState(boolean isDrag);

        void clearView();
    }

    private DragListener mDragListener;
    private boolean mIsOnDelete;
    private boolean mReleased;

    public DragDeleteHelperCallback(ItemTouchHelperAdapter adapter) {
        super(adapter);
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemTouchHelperViewHolder && !((ItemTouchHelperViewHolder) viewHolder).canMove()) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mReleased = false;
            if (mDragListener != null) {
                mDragListener.dragState(true);
            }
        } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
            mReleased = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (mDragListener != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG && !mReleased) {
            boolean onDelete = mDragListener.isOnDelete(recyclerView, viewHolder, dX, dY);
            if (onDelete != mIsOnDelete) {
                mIsOnDelete = onDelete;
                mDragListener.deleteState(onDelete);
            }
        }
        if (mReleased && mIsOnDelete) {
            // dropped on the delete area: the row goes away instead of flying back
            viewHolder.itemView.setVisibility(android.view.View.INVISIBLE);
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (mIsOnDelete) {
            int position = viewHolder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mAdapter.onItemRemoved(position);
            }
        }
        mIsOnDelete = false;
        if (mDragListener != null) {
            mDragListener.deleteState(false);
            mDragListener.dragState(false);
            mDragListener.clearView();
        }
    }
}
