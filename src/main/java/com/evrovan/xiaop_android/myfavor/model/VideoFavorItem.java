/*
 * Shows a favourited video message as a thumbnail card. It reads the video info from the message,
 * sets the card's label and duration, and uses getVideoSize to pick a scale type and a thumbnail
 * size. The thumbnail is then loaded through Fresco. The message body decides which overlay is
 * visible, and tapping the content layout opens the media viewer with just this message.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.time.TimeFormatUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_VIDEO;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.yinglan.imageloadingview.ImageLoadingView;

import java.util.ArrayList;
import java.util.List;

public class VideoFavorItem extends CommonMessageFavorItem {
    @BindView(R.id.msgImage) public SimpleDraweeView msgImage;
    @BindView(R.id.playVideo) public ImageView videoPlayIcon;
    @BindView(R.id.msgText) public TextView msgText;
    @BindView(R.id.msgTip) public TextView msgTip;
    /**
     * Package-private, unlike the other bound views; the binding class in the same package can
     * still assign it.
     */
    @BindView(R.id.donut_progress) ImageLoadingView donutProgress;

    public VideoFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_video;
    }

    @Override
    public void show() {
        super.show();
        XMT_CHAT_VIDEO.VideoInfo videoInfo = XMT_CHAT_VIDEO.VideoInfo.getVideoInfo(message.getOz(), new XMT_CHAT_VIDEO.VideoInfo());
        final float[] localVideoSize = XMT_CHAT_VIDEO.getVideoSize(videoInfo);
        msgText.setText("视频");
        // The video time is cast to long before it is formatted for display.
        msgTip.setText(TimeFormatUtils.getHumanVideoTime((long) videoInfo.getVideoTime(), false));
        // Index 4 of the size array chooses the scaling: exactly 0.0f stretches with FIT_XY, and
        // any other value uses CENTER_CROP.
        msgImage.getHierarchy().setActualImageScaleType(localVideoSize[4] == 0.0f ? ScalingUtils.ScaleType.FIT_XY : ScalingUtils.ScaleType.CENTER_CROP);
        // Indices 2 and 3 are truncated to int and passed as the width and height for the
        // thumbnail URL.
        final String thumbUrl = XMT_CHAT_VIDEO.getImageUrl(baseFragment.getContext(), message, (int)localVideoSize[2], (int)localVideoSize[3]);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(thumbUrl).build();
        msgImage.setController(draweeController);
        // Both overlays are hidden first, so that exactly one of them ends up visible below.
        videoPlayIcon.setVisibility(View.GONE);
        donutProgress.setVisibility(View.GONE);
        // An empty or null body shows the progress view; otherwise the play icon is shown.
        if (TextUtils.isEmpty(message.getM())) {
            donutProgress.setVisibility(View.VISIBLE);
        } else {
            videoPlayIcon.setVisibility(View.VISIBLE);
        }
        // The listener goes on contentLayout from the parent class, so the whole card is
        // clickable, not only the thumbnail.
        contentLayout.setOnClickListener(v -> {
            toPlayVideo(message, baseFragment);
        });
    }

    private void toPlayVideo(Message messageEntity, BaseFragment baseFragment) {
        final List<MediaOperateParams> list = new ArrayList<>();
        list.add(new MediaMessageOperateParams(messageEntity));
        // A single entry at start index 0, the same viewer call the image item makes.
        MediaUtils.enterMediaViewPage(list, 0, false, 0, getClass().getName());
    }
}
