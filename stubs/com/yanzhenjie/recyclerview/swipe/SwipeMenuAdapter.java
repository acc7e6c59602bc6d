// Stand-in for the recyclerview-swipe 1.0 library: an adapter whose rows are wrapped in a SwipeMenuLayout
// when the RecyclerView is a SwipeMenuRecyclerView with a menu creator.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (!(parent instanceof SwipeMenuRecyclerView) || ((SwipeMenuRecyclerView) parent).menuCreator == null) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
        SwipeMenu left = new SwipeMenu();
        SwipeMenu right = new SwipeMenu();
        recyclerView.menuCreator.onCreateMenu(left, right, viewType);
        if (!left.hasMenuItems() && !right.hasMenuItems()) {
            return onCompatCreateViewHolder(contentView, viewType);
        }
        SwipeMenuLayout layout = new SwipeMenuLayout(parent.getContext(), contentView, left, right, recyclerView);
        VH holder = onCompatCreateViewHolder(layout, viewType);
        layout.holder = holder;
        return holder;
    }
}
