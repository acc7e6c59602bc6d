/*
 * Renders a favorited memo as a list row. bindView parses the item content into a MemoInfoBean and
 * shows the first image, with a count badge when there are several. It then chooses the title and
 * summary layout from whichever parts are present. A tap posts a FavorItemClickEvent in bus mode
 * and otherwise opens the memo editor.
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
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.MemoInfoBean;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;

import org.greenrobot.eventbus.EventBus;

public class FavorMemoHolder extends BaseFavorHolder {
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

    public static FavorMemoHolder getHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FavorMemoHolder(inflater.inflate(R.layout.item_favor_list_img_video_txt, parent, false));
    }

    public FavorMemoHolder(View itemView) {
        super(itemView);

    }

    @Override
    public void bindView(MyFavorItemBean itemBean, BaseFragment baseFragment) {
        super.bindView(itemBean, baseFragment);

        MemoInfoBean memoInfo = MemoInfoBean.getMemoInfo(itemBean.content, new MemoInfoBean());

        int count = memoInfo.getImageSize();
        // With no images the thumbnail block is hidden. With images the block is shown and the
        // play icon is always hidden.
        if (count == 0) {
            imgVideoLayout.setVisibility(View.GONE);
        } else {
            imgVideoLayout.setVisibility(View.VISIBLE);

            videoPlayIconImg.setVisibility(View.GONE);

            // This assumes images holds at least one entry whenever getImageSize is above zero.
            contentImage.setImageURI(memoInfo.images.get(0));
            // The badge appears only for two or more images; three images show "(3)". With a
            // single image the badge is hidden.
            if (count > 1) {
                imgNumBg.setVisibility(View.VISIBLE);
                imgNumTxt.setVisibility(View.VISIBLE);
                imgNumTxt.setText("(" + count + ")");
            } else {
                imgNumBg.setVisibility(View.GONE);
                imgNumTxt.setVisibility(View.GONE);
            }
        }

        String title = memoInfo.getTitle();
        String summary = memoInfo.getSummary();

        // With no title, a memo that also has no images gets a fixed Chinese placeholder title,
        // while a memo with images lets the picture stand alone. The summary is hidden in both
        // cases.
        if (TextUtils.isEmpty(title)) {
            if (count == 0) {
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText("空的备忘录");
            }else {
                titleTxt.setVisibility(View.GONE);
            }

            descTxt.setVisibility(View.GONE);
        } else {
            titleTxt.setVisibility(View.VISIBLE);
            titleTxt.setText(title);

            // A title without a summary may wrap to three lines. With a summary, the title is kept
            // to one line and the summary is shown below it.
            if (TextUtils.isEmpty(summary)) {
                // undo single-line mode left over from a recycled item
                titleTxt.setSingleLine(false);
                titleTxt.setMaxLines(3);

                descTxt.setVisibility(View.GONE);
            } else {
                titleTxt.setSingleLine(true);

                descTxt.setVisibility(View.VISIBLE);
                descTxt.setText(summary);
            }
        }

        // The bus flag is checked when the tap happens, and the listener uses the bean captured at
        // this bind.
        itemLayout.setOnClickListener(v -> {
            if (isClickEventWithBus) {
                EventBus.getDefault().post(new FavorItemClickEvent(itemBean));
                return;
            }

            EditUtils.enterMemoEditPage(itemBean);
        });
    }

    @Override
    protected String produceNoteTxt() {
        StringBuilder temp = new StringBuilder();
        // The caption is a fixed Chinese label, a space, and then getTimeText().
        temp = temp.append("备忘录").append(" ").append(getTimeText());
        return temp.toString();
    }
}
