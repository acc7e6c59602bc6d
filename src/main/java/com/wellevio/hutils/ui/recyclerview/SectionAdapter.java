/*
 * Merges the data list with section headers into one flat row list, mInternalData, which then
 * drives item count, view type and binding instead of mData. Headers get SECTION_VIEW_TYPE and
 * getSectionLayoutId; data rows get getViewType and getViewLayoutId. The constructor builds the
 * rows and registers an observer that rebuilds them after every notify call. Callers must
 * therefore change mData or the sections and then notify.
 */
package com.wellevio.hutils.ui.recyclerview;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T>: data type
 * @param <S>: section type
 */
public abstract class SectionAdapter<T, S> extends CommonAdapter<T> {
    /**
     * Kept at -1 so it stays apart from data view types, which default to 0.
     */
    protected static final int SECTION_VIEW_TYPE = -1;
    /**
     * Each key is an index into mData, and its header is placed just before the data item at that
     * index; SparseArray keeps keys ascending, so headers appear in key order.
     */
    private final SparseArray<S> mSections;
    private List<DataWrapper> mInternalData = new ArrayList<>();

    public SectionAdapter(List<T> data, SparseArray<S> sections) {
        super(data);
        mSections = sections;
        refillInternalData();

        // Rows are built here and rebuilt on every change notification, full or range.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                refillInternalData();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                refillInternalData();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                refillInternalData();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                refillInternalData();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                refillInternalData();
            }
        });
    }

    @Override
    public void onBindViewHolder(CommonViewHolder<T> holder, int position) {
        DataWrapper dataWrapper = mInternalData.get(position);
        if (dataWrapper.viewType == SECTION_VIEW_TYPE) {
            // Header rows clear holder.data so a recycled holder keeps no stale item, and
            // onItemClick then ignores them.
            holder.data = null;
            bindSection(holder, (S)(dataWrapper.data));
        } else {
            T data = (T)(dataWrapper.data);
            holder.data = data;
            // Position is the row index counting headers, not the item's index in mData.
            bindView(holder, data, position);
        }
    }

    @Override
    protected final int getLayoutId(int viewType) {
        return viewType == SECTION_VIEW_TYPE ? getSectionLayoutId() : getViewLayoutId(viewType);
    }

    @Override
    public final int getItemViewType(int position) {
        return mInternalData.get(position).viewType;
    }

    /**
     * Every row gets 0 unless overridden; an override must not return -1, or the row would be
     * treated as a header.
     */
    protected int getViewType(T t) {
        return 0;
    }

    protected abstract void bindSection(CommonViewHolder holder, S section);

    @LayoutRes
    protected abstract int getViewLayoutId(int viewType);

    @LayoutRes
    protected abstract int getSectionLayoutId();

    @Override
    public int getItemCount() {
        return mInternalData.size();
    }

    private void refillInternalData() {
        mInternalData.clear();
        int dataIndex = 0;
        if (mSections != null) {
            for (int i = 0; i < mSections.size(); i++) {
                int sectionPosition = mSections.keyAt(i);
                // Example: 5 items with sections {0:A, 2:B} gives A, d0, d1, B, d2, d3, d4. A key
                // beyond mData.size() stops this loop at the list end, so that header lands after
                // all the data.
                while (dataIndex < sectionPosition && dataIndex < mData.size()) {
                    T t = mData.get(dataIndex);
                    mInternalData.add(new DataWrapper(getViewType(t), t));
                    dataIndex++;
                }
                mInternalData.add(new DataWrapper(SECTION_VIEW_TYPE, mSections.valueAt(i)));
            }
        }
        // Appends the items after the last header, or every item when there are no sections.
        while (dataIndex < mData.size()) {
            T t = mData.get(dataIndex);
            mInternalData.add(new DataWrapper(getViewType(t), t));
            dataIndex++;
        }
    }

    /**
     * The payload is held as Object because headers and items differ in type; onBindViewHolder
     * casts it back according to viewType.
     */
    protected static class DataWrapper {
        int viewType;
        Object data;

        DataWrapper(int viewType, Object data) {
            this.viewType = viewType;
            this.data = data;
        }
    }
}
