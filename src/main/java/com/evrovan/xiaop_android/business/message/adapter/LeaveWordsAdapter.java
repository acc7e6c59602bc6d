package com.evrovan.xiaop_android.business.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.xiaop_android.business.message.model.ServiceReplyMsgBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言列表: the first row is the input for a new reply (its text goes to the watcher), the rows
 * after it are the replies so far, newest as the server orders them.
 */
public class LeaveWordsAdapter extends BaseAdapter {
    private static final int TYPE_INPUT = 0;
    private static final int TYPE_REPLY = 1;

    public final List<ServiceReplyMsgBean> msgBeanList = new ArrayList<>();
    private final Context mContext;
    private final TextWatcher mWatcher;
    private EditText inputEdit;

    public LeaveWordsAdapter(Context context, TextWatcher watcher) {
        this.mContext = context;
        this.mWatcher = watcher;
    }

    @Override
    public int getCount() {
        return msgBeanList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : msgBeanList.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_INPUT : TYPE_REPLY;
    }

    private int dp(int value) {
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (inputEdit == null) {
                inputEdit = new EditText(mContext);
                inputEdit.setHint("请输入留言");
                inputEdit.setGravity(Gravity.TOP | Gravity.START);
                inputEdit.setMinLines(4);
                inputEdit.setPadding(dp(15), dp(10), dp(15), dp(10));
                inputEdit.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                inputEdit.addTextChangedListener(mWatcher);
            }
            return inputEdit;
        }
        ReplyHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ReplyHolder)) {
            holder = new ReplyHolder();
            LinearLayout layout = new LinearLayout(mContext);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(dp(15), dp(10), dp(15), dp(10));
            layout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.title = new TextView(mContext);
            holder.title.setTextSize(12);
            holder.title.setTextColor(0xFF999999);
            holder.content = new TextView(mContext);
            holder.content.setTextSize(15);
            holder.content.setTextColor(0xFF333333);
            layout.addView(holder.title);
            layout.addView(holder.content);
            layout.setTag(holder);
            convertView = layout;
        } else {
            holder = (ReplyHolder) convertView.getTag();
        }
        ServiceReplyMsgBean bean = msgBeanList.get(position - 1);
        String time = bean.ctime > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", bean.ctime).toString() : "";
        holder.title.setText(TextUtils.isEmpty(bean.uname) ? time : bean.uname + "  " + time);
        holder.content.setText(bean.content);
        return convertView;
    }

    static class ReplyHolder {
        TextView title;
        TextView content;
    }
}
