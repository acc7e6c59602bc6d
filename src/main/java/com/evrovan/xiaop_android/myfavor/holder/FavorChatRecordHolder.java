/*
 * Row for a merged chat record, inflated from the text-row layout through getHolder. After the
 * message binding it decodes the message body with XMT_CHAT_MERGE.MergeSummary and shows the
 * summary as the title.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_MERGE;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

public class FavorChatRecordHolder extends BaseMessageFavorHolder {
    @BindView(R.id.titleTxt)
    public TextView titleTxt;

    public static FavorChatRecordHolder getHolder(ViewGroup parent) {
        return new FavorChatRecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favor_list_txt, parent, false));
    }

    public FavorChatRecordHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        // super.bindView must run first because it sets messageEntity, whose getM() supplies the
        // encoded body to decode.
        super.bindView(itemBean, baseFragment);
        XMT_CHAT_MERGE.MergeSummary mergeSummary = XMT_CHAT_MERGE.MergeSummary.decode(messageEntity.getM());
        titleTxt.setText(mergeSummary.summary);
    }
}
