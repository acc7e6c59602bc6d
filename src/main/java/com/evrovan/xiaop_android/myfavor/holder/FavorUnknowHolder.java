/*
 * Shows a fixed Chinese notice instead of the favorite's content. A tap posts a
 * FavorItemClickEvent in bus mode, and otherwise only shows a message. A long press marks the row
 * as the adapter's long-clicked item and posts a FavorLongClickEvent carrying the touch point.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.myfavor.adapter.FavorListAdapter;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;
import com.evrovan.xiaop_android.myfavor.event.FavorLongClickEvent;

import org.greenrobot.eventbus.EventBus;

public class FavorUnknowHolder extends BaseFavorHolder {
    @BindView(R.id.titleTxt)
    public TextView titleTxt;

    public static FavorUnknowHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorUnknowHolder(inflater.inflate(R.layout.item_favor_list_txt, parent, false));
    }

    public FavorUnknowHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        titleTxt.setText("不支持的收藏类型");

        itemLayout.setOnClickListener(v -> {
            if(isClickEventWithBus){
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
                return;
            }

            // Outside bus mode a tap opens nothing; it only shows a fixed message through the
            // fragment.
            baseFragment.showMessage("不支持此操作");
        });

        itemLayout.setOnLongClickListener(v -> {
            // The static longClickItem is written before updateItemBg runs, so any read of it
            // there sees this item.
            FavorListAdapter.longClickItem = itemBean;
            updateItemBg();

            // lastX and lastY are truncated to int; for example, 87.9 becomes 87.
            EventBus.getDefault().post(new FavorLongClickEvent(itemBean, itemLayout, (int) lastX, (int) lastY));

            // Returning true consumes the long press, so the click listener does not also fire.
            return true;
        });
    }
}
