package com.evrovan.xiaop_android.business.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evrovan.xiaop_android.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试: 浏览器内核列表, selectPosition 为当前选中项, 点击回调位置
 */
public class WebViewTypeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick(int pos);
    }

    public List<String> datas = new ArrayList<>();
    public int selectPosition;
    private final BaseFragment mFragment;
    private ClickListener mListener;

    public WebViewTypeListAdapter(BaseFragment fragment) {
        mFragment = fragment;
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedTextView textView = (CheckedTextView) holder.itemView;
        textView.setText(datas.get(position));
        textView.setChecked(position == selectPosition);
        textView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
