/*
 * Represents one interest-group article hit from an EsSearchResultBean and draws it in its own row
 * layout. Unlike the other results here, its holder extends RecyclerView.ViewHolder directly and
 * binds its views with ButterKnife in the constructor. This means the fields below are filled by
 * the generated binding before bindView runs. bindView shows the first image, the highlighted
 * title, description and group name, and a human-readable time. Tapping the row opens the article
 * detail, and the optional more row opens SearchFragment with 10 and the search key.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.interest.fragment.InterestDetailFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultBean;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.List;

public final class XqxzTieziSearchResult extends BaseSearchResult {

    private EsSearchResultBean mEsSearchResultBean;


    public XqxzTieziSearchResult() {
    }

    public XqxzTieziSearchResult(EsSearchResultBean esSearchResultBean) {
        this.mEsSearchResultBean = esSearchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup viewGroup, int type) {
        View contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_result_xqxz_tiezi, viewGroup,false);
        return new XqxzTieziSearchHolder(contentView);
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((XqxzTieziSearchHolder)holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 10;
    }

    @Override
    public String getSectionTitle() {
        return "兴趣小组文章";
    }


    public static class XqxzTieziSearchHolder extends RecyclerView.ViewHolder {

        /**
         * Set at each bind. The click lambdas capture the method parameter instead of reading this
         * field.
         */
        XqxzTieziSearchResult searchResult;


        public XqxzTieziSearchHolder(View tiezi) {
            super(tiezi);
            // Must run before any bindView, since bindView reads the bound fields. It fails if a
            // required id is missing from the inflated layout.
            ButterKnife.bind(this,tiezi);
        }

        private void bindView(XqxzTieziSearchResult searchResult){
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);

            // 显示第一张图片
            List<String> imgs = searchResult.mEsSearchResultBean.getImgs();
            // A null image list counts as empty. For example, with two images only the first is
            // shown, and with none the icon is cleared.
            int size = imgs == null ? 0 : imgs.size();
            if(size != 0){
                // Only the first image is used, passed to getImgPath with 160 and 160.
                String path = XiaopUtils.getImgPath(imgs.get(0),160,160);
                headIcon.setImageURI(path);
            }else{
                // The null is cast to pick the String overload, and it clears any image left over
                // from a previous row.
                headIcon.setImageURI((String) null);
            }
            String name = searchResult.mEsSearchResultBean.getTitle();
            String desc = searchResult.mEsSearchResultBean.getDescs();
            String gname = searchResult.mEsSearchResultBean.getGname();
            // All three texts are highlighted with the search key in the same way. Unlike the
            // other rows, there is no single-line layout for an empty description.
            nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(name,searchResult.searchKey ,"#2B90EC")));
            descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(desc, searchResult.searchKey ,"#2B90EC")));
            groupTitle.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(gname, searchResult.searchKey ,"#2B90EC")));

            // The stored timestamp is formatted together with GlobalVars.timeOffset.
            String timeTxt = TimeUtils.getHumanTime(searchResult.mEsSearchResultBean.getTs(), GlobalVars.timeOffset);

            // The this. prefix is needed because the local String timeTxt shadows the TextView
            // field.
            this.timeTxt.setText(timeTxt);



            contentLayout.setOnClickListener(v -> {
                searchResult.fragment.startFragment(InterestDetailFragment.newInstance(searchResult.mEsSearchResultBean.getCode(),"内容"));
            });

            // When isShowMore is false the more row is hidden, and it is set both ways because
            // holders are reused.
            if(searchResult.isShowMore()){
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多兴趣小组文章");
                moreLayout.setOnClickListener(v -> {
                    // 跳到tab = 兴趣小组文章
                    searchResult.fragment.startFragment(SearchFragment.newInstance(10,searchResult.searchKey));
                });
            }else{
                moreLayout.setVisibility(View.GONE);
            }

            splitLine.setVisibility(View.GONE);
        }


        /**
         * The fields are package-visible so that the generated binding class in the same package
         * can assign and clear them.
         */
        @BindView(R.id.topLine)
        View topLine;

        @BindView(R.id.contentLayout)
        RelativeLayout contentLayout;

        @BindView(R.id.headIcon)
        SimpleDraweeView headIcon;

        @BindView(R.id.nameTxt)
        TextView nameTxt;

        @BindView(R.id.descTxt)
        TextView descTxt;

        @BindView(R.id.groupTitle)
        TextView groupTitle;


        @BindView(R.id.timeTxt)
        TextView timeTxt;

        @BindView(R.id.checkBox)
        CheckBox checkBox;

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






    }
}
