package com.evrovan.xiaop_android.business.netcheck.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.xiaop_android.business.netcheck.model.SpeedTestResultBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 测速结果列表: 每行为地址名称(或URL)与耗时/失败/未测
 */
public class SpeedTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private List<SpeedTestResultBean> datas = new ArrayList<>();

    public SpeedTestAdapter(Context context) {
        mContext = context;
    }

    public void updateDatas(List<SpeedTestResultBean> beans) {
        datas = beans == null ? new ArrayList<>() : beans;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext)
                .inflate(android.R.layout.simple_list_item_2, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpeedTestResultBean bean = datas.get(position);
        TextView name = holder.itemView.findViewById(android.R.id.text1);
        TextView result = holder.itemView.findViewById(android.R.id.text2);
        String title = bean.getAddressBean() != null && bean.getAddressBean().getName() != null
                ? bean.getAddressBean().getName() : bean.getUrl();
        name.setText(title);
        if (!bean.isHasTest()) {
            result.setText("未测试");
        } else if (bean.isSuccess()) {
            result.setText(bean.getUseTime() + "ms");
        } else {
            result.setText("失败");
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
