/*
 * Shows a favorited chat video as a thumbnail row. getHolder inflates the video row layout.
 * bindView lets the message base class bind first, then reads VideoInfo from messageEntity,
 * derives a size array with XMT_CHAT_VIDEO.getVideoSize, and loads the thumbnail image through
 * Fresco.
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
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public class FavorVideoHolder extends BaseMessageFavorHolder {
    @BindView(R.id.videoImg)
    public SimpleDraweeView videoImg;

    public static FavorVideoHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorVideoHolder(inflater.inflate(R.layout.item_favor_list_video, parent, false));
    }

    public FavorVideoHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        // messageEntity is used only after super.bindView has run. A new VideoInfo is passed on
        // each bind.
        XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(messageEntity.getOz(), new XMT_CHAT_VIDEO.VideoInfo());

        float[] videoSize = XMT_CHAT_VIDEO.getVideoSize(videoInfo);

        // Element 4 of the size array decides the scaling: zero stretches with FIT_XY, and any
        // other value crops centred.
        videoImg.getHierarchy().setActualImageScaleType(videoSize[4] == 0 ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        // The thumbnail comes from getImgCode(), sized by elements 2 and 3 truncated to int. A new
        // controller replaces any request from a recycled row.
        videoImg.setController(Fresco.newDraweeControllerBuilder().setUri(XiaopUtils.getImgPath(videoInfo.getImgCode(), (int) videoSize[2], (int) videoSize[3])).build());
    }
}
