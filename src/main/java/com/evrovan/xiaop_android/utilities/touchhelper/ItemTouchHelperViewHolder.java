package com.evrovan.xiaop_android.utilities.touchhelper;

public interface ItemTouchHelperViewHolder {
    /**
     * Clears any view-specific changes that were made when the item was selected.
     */
    void onItemClear();

    /**
     * 选中状态
     */
    void onItemSelected();

    /**
     * 未选中状态
     */
    void onItemUnSelected();

    /**
     * Returns whether this row may be dragged to another position.
     */
    boolean canMove();
}
