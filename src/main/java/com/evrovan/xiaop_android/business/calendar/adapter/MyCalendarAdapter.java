package com.evrovan.xiaop_android.business.calendar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.calendar.model.CalendarInfoBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的日程(旧版)列表: 未完成的日程在前, 已完成的在后, 状态9的行是"查看已完成"
 */
public class MyCalendarAdapter extends SwipeMenuAdapter<RecyclerView.ViewHolder>
        implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    public static final int CALENDAR_UNFINISHED_UNEXPIRED = 0;
    public static final int CALENDAR_UNFINISHED_EXPIRED = 1;
    public static final int CALENDAR_FINISHED = 2;
    public static final int CALENDAR_VIEWMORE = 3;
    public static final int CALENDAR_UNFINISHED_UNEXPIRED_CANNOTEDIT = 4;
    public static final int CALENDAR_UNFINISHED_EXPIRED_CANNOTEDIT = 5;

    public interface ClickListener {
        void onClick(CalendarInfoBean calendarInfoBean);
    }

    public List<CalendarInfoBean> calendarInfoBeanList = new LinkedList<>();
    private final Object mFragment;
    private ClickListener mListener;

    public MyCalendarAdapter(Object fragment) {
        mFragment = fragment;
    }

    public void setListener(ClickListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_list_item, frame, true);
        return frame;
    }

    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new RecyclerView.ViewHolder(realContentView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarInfoBean bean = calendarInfoBeanList.get(position);
        TextView title = holder.itemView.findViewById(R.id.title);
        TextView time = holder.itemView.findViewById(R.id.time);
        if (bean.getStatus() == 9) {
            title.setText("查看已完成的日程");
            time.setText("");
        } else {
            title.setText(bean.getDescs());
            time.setText(XiaopUtils.formartYYMMDDHHmm(bean.getRemindts()));
        }
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) mListener.onClick(bean);
        });
    }

    @Override
    public int getItemViewType(int position) {
        CalendarInfoBean bean = calendarInfoBeanList.get(position);
        if (bean.getStatus() == 9) return CALENDAR_VIEWMORE;
        if (bean.getStatus() == 1) return CALENDAR_FINISHED;
        boolean expired = bean.getRemindts() <= System.currentTimeMillis();
        if (bean.getType() != 0) {
            return expired ? CALENDAR_UNFINISHED_EXPIRED_CANNOTEDIT : CALENDAR_UNFINISHED_UNEXPIRED_CANNOTEDIT;
        }
        return expired ? CALENDAR_UNFINISHED_EXPIRED : CALENDAR_UNFINISHED_UNEXPIRED;
    }

    @Override
    public int getItemCount() {
        return calendarInfoBeanList == null ? 0 : calendarInfoBeanList.size();
    }

    @Override
    public long getHeaderId(int position) {
        int status = calendarInfoBeanList.get(position).getStatus();
        return status == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.calendar_list_item_header, parent, false)) {
        };
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView header = holder.itemView.findViewById(R.id.header);
        header.setText(calendarInfoBeanList.get(position).getStatus() == 0 ? "未完成" : "已完成");
    }
}
