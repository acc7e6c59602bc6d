/*
 * Row for a favorited item whose JSON content holds a HappyFwdBean. After the shared binding it
 * parses the content with Gson and decodes field m. It then shows an optional thumbnail with a
 * video icon, a fixed title and the bean's text. It also replaces the base click listener, so a
 * plain click opens HappyDetailFragment. The note shows the group name, or a fixed group-chat
 * label, followed by the time.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyFwdBean;
import com.evrovan.xiaop_android.myfavor.bean.BaseFavorContent;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.greenrobot.eventbus.EventBus;

public class FavorHappyHolder extends BaseFavorHolder {
    @BindView(R.id.imgVideoLayout)
    RelativeLayout imgVideoLayout;
    @BindView(R.id.contentImage)
    public SimpleDraweeView contentImage;
    @BindView(R.id.videoPlayIconImg)
    public ImageView videoPlayIconImg;
    @BindView(R.id.imgNumBg)
    public View imgNumBg;
    @BindView(R.id.imgNumTxt)
    public TextView imgNumTxt;
    @BindView(R.id.titleTxt)
    public TextView titleTxt;
    @BindView(R.id.descTxt)
    public TextView descTxt;

    public static FavorHappyHolder getHolder(ViewGroup parent) {
        return new FavorHappyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favor_list_img_video_txt, parent, false));
    }

    public FavorHappyHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);
        // Parsing runs on every bind; content must be JSON whose m field HappyFwdBean.decode
        // accepts.
        BaseFavorContent baseFavorContent = new Gson().fromJson(itemBean.content, BaseFavorContent.class);
        HappyFwdBean happyFwdBean = HappyFwdBean.decode(baseFavorContent.m);

        String imgUrl = happyFwdBean.getImg();
        // Without an image the whole image area is hidden, including the play icon and the count
        // badge.
        if (TextUtils.isEmpty(imgUrl)) {
            imgVideoLayout.setVisibility(View.GONE);
        } else {
            imgVideoLayout.setVisibility(View.VISIBLE);
            // 类型为1时显示视频播放图标
            videoPlayIconImg.setVisibility(happyFwdBean.getType() == 1 ? View.VISIBLE : View.GONE);
            // The image-count badge and its text are always hidden for this row type.
            imgNumBg.setVisibility(View.GONE);
            imgNumTxt.setVisibility(View.GONE);
            // Thumbnails are requested at 65 dp square, converted to pixels.
            int size = ViewUtils.dpToPxInt(65);
            // Values that do not start with "http" go through XiaopUtils.getImgPath with that
            // size. https addresses also match the prefix and are used as they are.
            if (!imgUrl.startsWith("http")) {
                imgUrl = XiaopUtils.getImgPath(imgUrl, size, size);
            }
            contentImage.setImageURI(imgUrl);
        }
        titleTxt.setText(ResUtils.getText(R.string.happy_default_title));
        descTxt.setText(happyFwdBean.getText());

        // Replaces the listener set in BaseFavorHolder.bindView but keeps its bus branch. The
        // long-click and touch listeners from the base class stay in place.
        itemLayout.setOnClickListener(v -> {
            if (isClickEventWithBus){
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
            } else {
                baseFragment.startFragment(HappyDetailFragment.newInstance(happyFwdBean.getCode(), -1));
            }
        });
    }

    @Override
    protected String produceNoteTxt() {
        StringBuilder builder = new StringBuilder();
        // Same format as BaseMessageFavorHolder, repeated here because this class extends
        // BaseFavorHolder directly and does not inherit that override.
        builder.append(TextUtils.isEmpty(itemBean.groupName) ? "群聊" : itemBean.groupName).append(" ").append(getTimeText());
        return builder.toString();
    }
}
