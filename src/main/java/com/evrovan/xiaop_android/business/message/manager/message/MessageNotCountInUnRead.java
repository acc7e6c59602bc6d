package com.evrovan.xiaop_android.business.message.manager.message;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 入库但不计入未读的消息 (group notices and the like). They show as one grey centred line with
 * the message text.
 */
public abstract class MessageNotCountInUnRead extends MessageMustInsertIntoDatabase {

    @Override
    public boolean isCountIn() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int type) {
        return new NoticeViewHolder(parent.getContext());
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((NoticeViewHolder) holder).noticeText.setText(getDescInTopic());
    }

    /**
     * A centred line of small grey text.
     */
    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        public final TextView noticeText;

        public NoticeViewHolder(Context context) {
            super(new TextView(context));
            noticeText = (TextView) itemView;
            noticeText.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            noticeText.setGravity(Gravity.CENTER);
            noticeText.setTextSize(12);
            noticeText.setTextColor(0xFF999999);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            noticeText.setPadding(pad, pad, pad, pad);
        }
    }
}
