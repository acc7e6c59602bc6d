package com.evrovan.xiaop_android.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.calendar.model.CalendarDate;
import com.evrovan.xiaop_android.chat.event.ChatDateClickEvent;
import com.evrovan.xiaop_android.chat.model.bean.MonthMode;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按日期查找: one month a row, its days in a week grid. Days holding messages are highlighted and
 * tapping one posts a ChatDateClickEvent for that day.
 */
public class ChatTimeAdapter extends RecyclerView.Adapter<ChatTimeAdapter.MonthHolder> {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    public final List<MonthMode> monthModes = new ArrayList<>();
    private final BaseFragment mFragment;
    private final Topic topic;

    public ChatTimeAdapter(BaseFragment fragment, Topic topic) {
        this.mFragment = fragment;
        this.topic = topic;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        holder.bind(monthModes.get(position));
    }

    @Override
    public int getItemCount() {
        return monthModes.size();
    }

    /**
     * The rows hold no EventBus subscriptions, so there is nothing to release.
     */
    public void unRegisterAll() {
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout days;

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(context, 12);
            layout.setPadding(pad, pad, pad, pad);
            title = new TextView(context);
            title.setTextSize(15);
            title.setTextColor(0xFF333333);
            layout.addView(title);
            days = new GridLayout(context);
            days.setColumnCount(7);
            layout.addView(days, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        static int dp(Context context, int value) {
            return (int) (value * context.getResources().getDisplayMetrics().density);
        }

        void bind(MonthMode month) {
            Context context = itemView.getContext();
            title.setText(month.year + "年" + month.month + "月");
            days.removeAllViews();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(month.year, month.month - 1, 1);
            int firstWeekDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int cell = (context.getResources().getDisplayMetrics().widthPixels - dp(context, 24)) / 7;
            for (String week : WEEK) {
                days.addView(cell(context, week, cell, 0xFF999999));
            }
            for (int i = 0; i < firstWeekDay; i++) {
                days.addView(cell(context, "", cell, 0));
            }
            for (int day = 1; day <= dayCount; day++) {
                boolean has = month.hasDayMessage(day - 1);
                TextView text = cell(context, String.valueOf(day), cell, has ? Color.parseColor("#2B90EC") : 0xFFCCCCCC);
                if (has) {
                    final CalendarDate date = new CalendarDate(month.year, month.month, day);
                    text.setOnClickListener(v -> EventBus.getDefault().post(new ChatDateClickEvent(date)));
                }
                days.addView(text);
            }
        }

        private static TextView cell(Context context, String text, int width, int color) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            view.setTextColor(color);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = width;
            params.height = dp(context, 36);
            view.setLayoutParams(params);
            return view;
        }
    }
}
