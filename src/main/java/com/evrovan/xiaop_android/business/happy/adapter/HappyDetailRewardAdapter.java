/*
 * Shows one avatar per praise entry: the entry's presence decides whether it counts as anonymous,
 * which both selects the avatar from HappyUtils.getHeadImg and toggles the anonyImg badge.
 */
package com.evrovan.xiaop_android.business.happy.adapter;

import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;

import java.util.List;

public class HappyDetailRewardAdapter extends CommonAdapter<HappyBean.Praise> {

    public HappyDetailRewardAdapter(List<HappyBean.Praise> mData) {
        super(mData);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_happy_detail_reward;
    }

    @Override
    protected void bindView(CommonViewHolder<HappyBean.Praise> holder, HappyBean.Praise data, int position) {
        // Computed once so the avatar choice and the badge cannot disagree.
        boolean isPrivate = HappyUtils.isAnonymous(data.presence);
        holder.setSimpleDrawee(R.id.img_avatar, HappyUtils.getHeadImg(isPrivate, data.sender, data.senderPath));
        holder.showView(R.id.anonyImg, isPrivate);
    }
}
