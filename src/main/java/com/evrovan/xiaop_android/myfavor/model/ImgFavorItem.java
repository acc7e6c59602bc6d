/*
 * Shows a favourited chat image. After the shared message layout is shown, it reads the image's
 * stored size from the message and shrinks that size to fit the screen, keeping the aspect ratio.
 * It then sizes the image view to the result and asks Fresco to load a URL built for that size. A
 * tap on the image opens the media viewer with just this message.
 */
package com.evrovan.xiaop_android.myfavor.model;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_IMG;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaMessageOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;

import java.util.ArrayList;
import java.util.List;

public class ImgFavorItem extends CommonMessageFavorItem {

    @BindView(R.id.msgImage) public SimpleDraweeView img;

    public ImgFavorItem(MyFavorItemBean favorItemBean, ViewGroup parentMessageItemView, BaseFragment baseFragment) {
        super(favorItemBean, parentMessageItemView, baseFragment);
    }

    @Override
    public int getLayoutId() {
        return R.layout.favor_detail_img;
    }

    @Override
    public void show() {
        super.show();
        XMT_CHAT_IMG.ImageInfo imageInfo = XMT_CHAT_IMG.ImageInfo.getImageInfo(message.getOz(), new XMT_CHAT_IMG.ImageInfo());
        int w, h;
        // The width limit leaves 40dp of horizontal margin and the height limit is 90% of the
        // screen height; on a 1080px-wide screen at 3x density, maxWidth is 1080 - 120 = 960.
        final float maxWidth = ViewUtils.getScreenWidth() - ViewUtils.dpToPxInt(40);
        final float maxHeight = ViewUtils.getScreenHeight() * 0.9f;
        // Width is checked first, so a 1920x1080 image on that screen becomes 960 wide and
        // 960/1920*1080 = 540 high. Only if that height still exceeds maxHeight is the image
        // rescaled by height instead.
        if (imageInfo.w > maxWidth) {
            w = (int) maxWidth;
            h = (int) (maxWidth / imageInfo.w * imageInfo.h);
            if (h > maxHeight) {
                h = (int) maxHeight;
                w = (int) (maxHeight / imageInfo.h * imageInfo.w);
            }
        } else if (imageInfo.h > maxHeight) {
            // An image that is narrow enough but too tall is scaled by height alone, keeping its
            // width to height ratio.
            h = (int)maxHeight;
            w = (int) (maxHeight / imageInfo.h * imageInfo.w);
        } else {
            // An image within both limits keeps its own size.
            w = (int) imageInfo.w;
            h = (int) imageInfo.h;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
        lp.width = w;
        lp.height = h;
        img.setLayoutParams(lp);
        // The URL is requested at the displayed size, so the fetched image matches the view size
        // set just above.
        final String imgUri = XMT_CHAT_IMG.getImageUrl(baseFragment.getContext(), message, w, h);
        DraweeController draweeController = Fresco.newDraweeControllerBuilder().setUri(imgUri).build();
        img.setController(draweeController);
    }

    /**
     * The viewer gets a one-element list and starts at index 0, so only this message is shown.
     */
    @OnClick(R.id.msgImage) public void onImageClick() {
        final List<MediaOperateParams> list = new ArrayList<>();
        list.add(new MediaMessageOperateParams(message));
        MediaUtils.enterMediaViewPage(list, 0, false, 0, getClass().getName());
    }
}
