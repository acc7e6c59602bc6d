/*
 * Renders a favorited article stored as JSON. bindView parses the item content with Gson into
 * BaseFavorContent and decodes its m value with InterestArticleBean.decode. It then fills an
 * optional thumbnail, the title and the body text. A tap either posts a FavorItemClickEvent or
 * opens InterestDetailFragment, depending on the inherited isClickEventWithBus flag.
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
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleBean;
import com.evrovan.xiaop_android.myfavor.bean.BaseFavorContent;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.greenrobot.eventbus.EventBus;

public class FavorInterestHolder extends BaseFavorHolder {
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

    public static FavorInterestHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorInterestHolder(inflater.inflate(R.layout.item_favor_list_img_video_txt, parent, false));
    }

    public FavorInterestHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        BaseFavorContent content = new Gson().fromJson(itemBean.content, BaseFavorContent.class);
        InterestArticleBean interestArticleBean = InterestArticleBean.decode(content.m);

        String img = interestArticleBean.getImg();
        // A null or empty image string hides the whole thumbnail block. Otherwise each part is set
        // explicitly, so a recycled row keeps none of the previous item's state.
        if(!TextUtils.isEmpty(img)){
            imgVideoLayout.setVisibility(View.VISIBLE);

            // The play icon shows only when the article type is 1. The image count badge is always
            // hidden in this holder.
            videoPlayIconImg.setVisibility(interestArticleBean.getType() == 1 ? View.VISIBLE : View.GONE);
            imgNumBg.setVisibility(View.GONE);
            imgNumTxt.setVisibility(View.GONE);

            final int dp65 = ViewUtils.dpToPxInt(65);
            // Values starting with "http" are loaded as given. Any other value goes through
            // getImgPath with a square size of 65 dp converted to pixels.
            contentImage.setImageURI(img.startsWith("http") ? img : XiaopUtils.getImgPath(img, dp65, dp65));
        }else {
            imgVideoLayout.setVisibility(View.GONE);
        }

        titleTxt.setText(interestArticleBean.getTitle());
        descTxt.setText(interestArticleBean.getText());

        // The listener is replaced on every bind and captures this bind's bean, so a tap acts on
        // the data bound last.
        itemLayout.setOnClickListener(v -> {
            if (isClickEventWithBus) {
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
                return;
            }

            baseFragment.startFragment(InterestDetailFragment.newInstance(interestArticleBean.getCode(), interestArticleBean.getTitle()));
        });
    }

    @Override
    protected String produceNoteTxt() {
        StringBuilder temp = new StringBuilder();
        // A null or empty group name falls back to a fixed Chinese label. For example, group name
        // "Reading" gives "Reading " followed by getTimeText(). This reads the inherited itemBean
        // field, not the bindView parameter.
        temp = temp.append(TextUtils.isEmpty(itemBean.groupName) ? "兴趣小组" : itemBean.groupName).append(" ").append(getTimeText());
        return temp.toString();
    }
}
