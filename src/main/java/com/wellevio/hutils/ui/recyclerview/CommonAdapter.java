/*
 * Generic RecyclerView adapter that inflates a layout chosen by view type, wraps it in a
 * CommonViewHolder built with this adapter, and binds each row in two steps: the holder's own
 * bindView, then the subclass's bindView. Subclasses supply getLayoutId and bindView, and item
 * clicks go through onItemClick to an optional listener.
 */
package com.wellevio.hutils.ui.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class CommonAdapter<T> extends RecyclerView.Adapter<CommonViewHolder<T>> {
    /**
     * The caller's list is kept by reference rather than copied, so caller edits show up here once
     * a notify call follows.
     */
    public final List<T> mData;
    protected OnItemClickListener<T> mListener;

    public CommonAdapter(List<T> data) {
        mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mListener = listener;
    }

    protected void onItemClick(T data, int position) {
        // Null data is dropped, so rows whose holder data is null never reach the listener.
        if (mListener != null && data != null) {
            mListener.onListItemClick(data, position);
        }
    }

    @Override
    public CommonViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommonViewHolder<>(view, this);
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<T> holder, int position) {
        holder.bindView(mData.get(position), position);
        // The holder's bindView runs first, so the subclass reads holder.data after the holder has
        // been given this row's item.
        bindView(holder, holder.data, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected abstract void bindView(CommonViewHolder<T> holder, T data, int position);

    @LayoutRes
    protected abstract int getLayoutId(int viewType);

    public interface OnItemClickListener<T> {
        void onListItemClick(T data, int position);
    }

}
