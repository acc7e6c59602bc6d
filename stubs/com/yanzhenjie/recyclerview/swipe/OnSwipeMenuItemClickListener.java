// Stand-in for the recyclerview-swipe 1.0 library: click on an item of a row's swipe menu.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
