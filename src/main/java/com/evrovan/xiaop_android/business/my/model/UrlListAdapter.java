package com.evrovan.xiaop_android.business.my.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evrovan.xiaop_android.config.XiaopVersions;

import java.util.LinkedList;
import java.util.List;

/**
 * 调试: 服务器地址列表, 当前地址打勾, 点击回调位置
 */
public class UrlListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ClickListener {
        void onClick(int position);
    }

    public List<String> datas = new LinkedList<>();
    private final Context mContext;
    private ClickListener mListener;

    public UrlListAdapter(Context context) {
        mContext = context;
    }

    public void setClickListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedTextView textView = (CheckedTextView) holder.itemView;
        String url = datas.get(position);
        textView.setText(url);
        textView.setChecked(url.equals(XiaopVersions.getVersionUrl()));
        textView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
