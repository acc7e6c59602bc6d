/*
 * Row for a favorited web link. After the shared binding it parses the item's JSON content and
 * decodes its m field into an HtmlBean, then fills the image, title and summary. A plain click
 * opens WebViewFragment on the bean's URL unless isClickEventWithBus routes the click to the bus.
 * The note always reads as a fixed link label followed by the time.
 */
package com.evrovan.xiaop_android.myfavor.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.message.model.HtmlBean;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.myfavor.bean.BaseFavorContent;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import org.greenrobot.eventbus.EventBus;

public class FavorHtmlLinkHolder extends BaseFavorHolder {

    @BindView(R.id.fwdImage)
    public SimpleDraweeView fwdImage;
    @BindView(R.id.titleTxt)
    public TextView titleTxt;
    @BindView(R.id.descTxt)
    public TextView descTxt;

    public static FavorHtmlLinkHolder getHolder(ViewGroup parent) {
        return new FavorHtmlLinkHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favor_list_fwd, parent, false));
    }

    public FavorHtmlLinkHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);
        // Content is parsed again on every bind.
        BaseFavorContent baseFavorContent = new Gson().fromJson(itemBean.content, BaseFavorContent.class);
        HtmlBean htmlBean = HtmlBean.decode(baseFavorContent.m);
        int size = ViewUtils.dpToPxInt(65);
        String imgUrl = htmlBean.getImg();
        // An empty URL is passed to setImageURI unchanged, and the image view stays visible. Only
        // non-empty values without an "http" prefix are rewritten through getImgPath at 65 dp
        // square.
        if (!TextUtils.isEmpty(imgUrl) && !imgUrl.startsWith("http")) {
            imgUrl = XiaopUtils.getImgPath(imgUrl, size, size);
        }
        fwdImage.setImageURI(imgUrl);
        titleTxt.setText(htmlBean.getTitle());
        descTxt.setText(htmlBean.getSummary());
        // Replaces the base click listener; the long press and touch tracking from BaseFavorHolder
        // still apply.
        itemLayout.setOnClickListener(v -> {
            if (isClickEventWithBus){
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
            } else {
                baseFragment.startFragment(WebViewFragment.newInstance(htmlBean.getUrl()));
            }
        });
    }

    @Override
    protected String produceNoteTxt() {
        StringBuilder builder = new StringBuilder();
        // Ignores fromName and groupName; the label and the time are separated by a single space.
        builder.append("链接").append(" ").append(getTimeText());
        return builder.toString();
    }
}
