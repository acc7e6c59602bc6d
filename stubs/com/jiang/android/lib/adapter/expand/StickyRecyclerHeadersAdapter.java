// Stand-in for the sticky-headers part of jiang111's IndexRecyclerView
// (com.jiang.android.lib.adapter.expand), which Maven Central does not serve: written from the
// app's callers. What a RecyclerView adapter tells StickyRecyclerHeadersDecoration.
package com.jiang.android.lib.adapter.expand;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
    /**
     * The section of the item at position: items with the same id in a row share one header; a
     * negative id means the item has no header.
     */
    long getHeaderId(int position);

    VH onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(VH holder, int position);

    int getItemCount();
}
