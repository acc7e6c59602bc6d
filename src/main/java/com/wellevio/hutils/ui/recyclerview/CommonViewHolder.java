package com.wellevio.hutils.ui.recyclerview;

import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ViewHolder of {@link CommonAdapter}: caches the looked-up child views and hands a click on the
 * row to the adapter with the bound data.
 *
 * @param <T>: data type
 */
public class CommonViewHolder<T> extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final CommonAdapter<T> mAdapter;
    public T data;

    public CommonViewHolder(View itemView, CommonAdapter adapter) {
        super(itemView);
        mAdapter = adapter;
        itemView.setOnClickListener(v -> {
            if (mAdapter != null) {
                mAdapter.onItemClick(data, getAdapterPosition());
            }
        });
    }

    public void bindView(T data, int position) {
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(@IdRes int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        return (V) view;
    }

    public void setText(@IdRes int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setHTML(@IdRes int id, String html) {
        TextView view = getView(id);
        view.setText(Html.fromHtml(html));
    }

    public void showView(@IdRes int id, boolean show) {
        getView(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setSimpleDrawee(@IdRes int id, String uri) {
        SimpleDraweeView view = getView(id);
        view.setImageURI(uri);
    }

    public void setImageResource(@IdRes int id, int resId) {
        ImageView view = getView(id);
        view.setImageResource(resId);
    }

    public void setBackgroundResource(@IdRes int id, int resId) {
        getView(id).setBackgroundResource(resId);
    }

    public void setCheckBox(@IdRes int id, boolean checked) {
        CheckBox view = getView(id);
        view.setChecked(checked);
    }

    public void setClickListener(@IdRes int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
