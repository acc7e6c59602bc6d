/*
 * Callback contract an adapter implements to receive item moves, removals and dismissals by
 * position.
 */
package com.evrovan.xiaop_android.utilities.touchhelper;

public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemRemoved(int position);
    void onItemDismiss(int position);
}
