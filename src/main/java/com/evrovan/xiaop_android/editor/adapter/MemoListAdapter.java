/*
 * Backs a list of memo favorites: addMemoData appends to or replaces the stored beans, and every
 * row is bound through a single FavorMemoHolder type. The adapter's isMultiSelect flag is copied
 * onto each bean when it is bound, so a change to the flag shows only after rows are rebound.
 */
package com.evrovan.xiaop_android.editor.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.holder.BaseFavorHolder;
import com.evrovan.xiaop_android.myfavor.holder.FavorMemoHolder;

import java.util.LinkedList;
import java.util.List;

public class MemoListAdapter extends RecyclerView.Adapter {

    private List<MyFavorItemBean> favorItemBeans = new LinkedList<>();
    private BaseFragment fragment;
    public boolean isMultiSelect;

    public MemoListAdapter(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return FavorMemoHolder.getHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyFavorItemBean favorItemBean = favorItemBeans.get(position);
        favorItemBean.isMultiSelect = isMultiSelect;
        ((BaseFavorHolder) holder).isClickEventWithBus = true;
        ((BaseFavorHolder) holder).bindView(favorItemBean, fragment);
    }

    @Override
    public int getItemCount() {
        return favorItemBeans.size();
    }

    /**
     * Returns how many beans were added and does not notify, so the caller has to refresh the
     * list. When appending, beans already present by indexOf are skipped; when replacing, incoming
     * duplicates are all kept.
     */
    public int addMemoData(List<MyFavorItemBean> favorItemBeans, boolean isReplace) {
        if (isReplace)
            this.favorItemBeans.clear();
        int validCount = 0;
        for (MyFavorItemBean favorItemBean : favorItemBeans) {
            // only memo-type favorites (type 11) are kept
            if (favorItemBean.favorType == 11 && (isReplace || this.favorItemBeans.indexOf(favorItemBean) < 0)) {
                this.favorItemBeans.add(favorItemBean);
                validCount++;
            }
        }
        return validCount;
    }
}
