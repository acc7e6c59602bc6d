/*
 * Shows a matched search item with a thumbnail, title, description, timestamp and up to four
 * preview images as a row in the search list. Unlike the sibling results, the holder extends
 * RecyclerView.ViewHolder directly and gets its views from ButterKnife in its constructor.
 * getHolder inflates the happy row layout, and bindView passes this result to the holder. The
 * holder fills the views, hides surplus image slots, opens HappyDetailFragment on tap, and shows a
 * "more" link when isShowMore is set.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

public final class HappySearchResult extends BaseSearchResult {
    /**
     * Stays null with the no-argument constructor. bindView reads path, name, descs, ts, imgs and
     * code from it, so it must be set before binding.
     */
    private EsSearchResultBean mEsSearchResultBean;

    public HappySearchResult() {
    }

    public HappySearchResult(EsSearchResultBean resultBean) {
        mEsSearchResultBean = resultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent,
            int viewType) {
        return new HappySearchHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_happy,
                        parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((HappySearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public String getSectionTitle() {
        return "万嗨";
    }

    /**
     * It declares its own view fields instead of inheriting them.
     * HappySearchResult$HappySearchHolder_ViewBinding fills each one by id.
     */
    public static class HappySearchHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.topLine)
        View topLine;
        @BindView(R.id.contentLayout)
        RelativeLayout contentLayout;
        @BindView(R.id.headIcon)
        SimpleDraweeView headIcon;
        @BindView(R.id.nameTxt)
        TextView nameTxt;
        @BindView(R.id.timeTxt)
        TextView timeTxt;
        @BindView(R.id.descTxt)
        TextView descTxt;
        @BindView(R.id.checkBox)
        CheckBox checkBox;
        @BindView(R.id.imgLayout)
        LinearLayout imgLayout;
        /**
         * Exactly four slots. bindView never shows more than four images, whatever the size of the
         * image list.
         */
        @BindViews({
                R.id.img0, R.id.img1, R.id.img2, R.id.img3
        })
        SimpleDraweeView[] imgViews;
        @BindView(R.id.moreLayout)
        RelativeLayout moreLayout;
        @BindView(R.id.bottomLine)
        View bottomLine;
        @BindView(R.id.moreNoteTxt)
        TextView moreNoteTxt;
        @BindView(R.id.moreArrowGo)
        ImageView moreArrowGo;
        @BindView(R.id.splitLine)
        View splitLine;
        HappySearchResult searchResult;

        public HappySearchHolder(View itemView) {
            super(itemView);
            // Must run in the constructor. bindView reads the bound fields and would meet null
            // views without it.
            ButterKnife.bind(this, itemView);
        }

        private void bindView(final HappySearchResult result) {
            this.searchResult = result;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            // The thumbnail is requested at a fixed 160 by 160, while the preview images use the
            // slot size read below.
            headIcon.setImageURI(XiaopUtils
                    .getImgPath(result.mEsSearchResultBean.getPath(), 160, 160));
            nameTxt.setText(Html.fromHtml(StringUtils
                    .getFormateHtmlTxt(result.mEsSearchResultBean.getName(), result.searchKey,
                            "#2B90EC")));
            descTxt.setText(Html.fromHtml(StringUtils
                    .getFormateHtmlTxt(result.mEsSearchResultBean.getDescs(), result.searchKey,
                            "#2B90EC")));
            // The timestamp is turned into readable text with GlobalVars.timeOffset, so the shown
            // time depends on that global being set.
            timeTxt.setText(TimeUtils
                    .getHumanTime(result.mEsSearchResultBean.getTs(), GlobalVars.timeOffset));

            // All four slots are requested at the width and height declared on the first slot's
            // layout params. The code therefore relies on the four slots sharing one size.
            final ViewGroup.LayoutParams params = imgViews[0].getLayoutParams();
            final int imgWidth = params.width;
            final int imgHeight = params.height;
            final List<String> imgs = result.mEsSearchResultBean.getImgs();
            // A null image list counts as zero, which hides the whole image strip.
            final int imgCount = imgs == null ? 0 : imgs.size();

            imgLayout.setVisibility(imgCount == 0 ? View.GONE : View.VISIBLE);

            // Each slot is shown only if it has an image. For example, with 2 images, slots 0 and
            // 1 load imgs 0 and 1 and slots 2 and 3 are hidden. With 6 images, only the first four
            // are shown.
            for (int i = 0; i < imgViews.length; i++) {
                if (i < imgCount) {
                    imgViews[i].setVisibility(View.VISIBLE);
                    imgViews[i].setImageURI(XiaopUtils
                            .getImgPath(imgs.get(i), imgWidth, imgHeight));
                } else {
                    imgViews[i].setVisibility(View.GONE);
                }
            }

            // The detail page is opened with the item's code and -1.
            contentLayout.setOnClickListener(v -> {
                result.fragment.startFragment(
                        HappyDetailFragment.newInstance(result.mEsSearchResultBean.getCode(), -1));
            });

            // Both branches set moreLayout, so a recycled holder never keeps a link from its
            // previous row. The link opens a new SearchFragment with 5 and the key.
            if (result.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多万嗨");
                moreLayout.setOnClickListener(
                        v -> result.fragment.startFragment(SearchFragment.newInstance(
                                5, result.searchKey)));
            } else {
                moreLayout.setVisibility(View.GONE);
            }

            splitLine.setVisibility(View.GONE);
        }
    }
}
