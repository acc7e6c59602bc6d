/*
 * Shows a favorited chat image as one list row. getHolder inflates the row layout without
 * attaching it to the parent. bindView lets the message base class bind shared state first, then
 * reads image info from messageEntity, derives a size array with XMT_CHAT_IMG.getImageSize, and
 * loads the picture through Fresco.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class FavorImgHolder extends BaseMessageFavorHolder {
    @BindView(R.id.favorImg)
    public SimpleDraweeView favorImg;

    public static FavorImgHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorImgHolder(inflater.inflate(R.layout.item_favor_list_img, parent, false));
    }

    public FavorImgHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        // messageEntity is read only after super.bindView has run. A fresh ImageInfo is handed to
        // getImageInfo on every bind.
        XMT_CHAT_IMG.ImageInfo image = XMT_CHAT_IMG.ImageInfo.getImageInfo(messageEntity.getOz(), new XMT_CHAT_IMG.ImageInfo());
        float[] showImageSize = XMT_CHAT_IMG.getImageSize(image);

        // Element 4 of the size array picks the scaling: zero stretches the image with FIT_XY, and
        // any other value crops it centred.
        favorImg.getHierarchy().setActualImageScaleType(showImageSize[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        // Elements 2 and 3 are truncated to int, so 150.6 becomes 150, and are passed to
        // getImgPath with getM(). Setting a new controller replaces any request left over from a
        // recycled row.
        favorImg.setController(Fresco.newDraweeControllerBuilder().setUri(XiaopUtils.getImgPath(messageEntity.getM(), (int) showImageSize[2], (int) showImageSize[3])).build());
    }
}
