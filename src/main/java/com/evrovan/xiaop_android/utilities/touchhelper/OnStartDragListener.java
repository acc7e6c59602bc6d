/*
 * Single callback asking a listener to begin dragging the given RecyclerView view holder.
 */
package com.evrovan.xiaop_android.utilities.touchhelper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
