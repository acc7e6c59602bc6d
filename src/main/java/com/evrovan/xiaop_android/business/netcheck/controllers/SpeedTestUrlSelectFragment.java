package com.evrovan.xiaop_android.business.netcheck.controllers;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择测试地址: 点击一项后以 RESULT_OK 返回, 数据 "position" 为其位置
 */
@Init(id = R.layout.fragment_debug_web_view_type)
public class SpeedTestUrlSelectFragment extends ToolbarFragment {
    private static final String KEY_URLS = "urls";

    public static SpeedTestUrlSelectFragment newInstance(List<String> urls) {
        SpeedTestUrlSelectFragment fragment = new SpeedTestUrlSelectFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_URLS, new ArrayList<>(urls));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(0, "选择地址", true);
        List<String> urls = getArguments().getStringArrayList(KEY_URLS);
        RecyclerView urlList = view.findViewById(R.id.webViewTypeList);
        urlList.setLayoutManager(new LinearLayoutManager(getContext()));
        urlList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(urls.get(position));
                holder.itemView.setOnClickListener(v -> {
                    Bundle data = new Bundle();
                    data.putInt("position", holder.getAdapterPosition());
                    setFragmentResult(Activity.RESULT_OK, data);
                    pop();
                });
            }

            @Override
            public int getItemCount() {
                return urls == null ? 0 : urls.size();
            }
        });
    }
}
