package com.evrovan.xiaop_android.myfavor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.emotion.SimpleCommonUtils;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

/**
 * Text message favourite: the message text, emoticons drawn, in the title line.
 */
public class FavorTxtHolder extends BaseMessageFavorHolder {
    @BindView(R.id.titleTxt)
    public TextView titleTxt;

    public static FavorTxtHolder getHolder(ViewGroup parent) {
        return new FavorTxtHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favor_list_txt, parent, false));
    }

    public FavorTxtHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        // super fills messageEntity first
        super.bindView(itemBean, baseFragment);
        SimpleCommonUtils.spannableEmoticonFilter(titleTxt, messageEntity == null ? null : messageEntity.getM());
    }
}
