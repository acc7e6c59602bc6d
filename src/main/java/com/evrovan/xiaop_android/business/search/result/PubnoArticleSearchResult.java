/*
 * Shows one service-account article found by search as a RecyclerView row. getHolder inflates the
 * article layout, and bindView hands this result to PubnoArticleSearchHolder. The holder binds its
 * own views through ButterKnife, then fills title, summary, account name, avatar and time from the
 * stored EsSearchResultBean, using searchKey for highlighting. A tap copies the article fields
 * into a ServiceNoArticleInfoBean and looks up the account's topic. It runs that topic's VPN check
 * and then opens the article in a web view. The footer, when enabled, opens a search for this
 * section.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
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
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultBean;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.TimeUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class PubnoArticleSearchResult extends BaseSearchResult {

    /**
     * Only the one-argument constructor sets this bean, and binding reads it without a null check.
     */
    private EsSearchResultBean mEsSearchResultBean;

    public PubnoArticleSearchResult() {
    }

    public PubnoArticleSearchResult(EsSearchResultBean esSearchResultBean) {
        this.mEsSearchResultBean = esSearchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // This row uses its own article layout rather than the shared user-result row.
        return new PubnoArticleSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_pubno_article, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((PubnoArticleSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        // bindView casts to PubnoArticleSearchHolder, so this number must select the holder built
        // by getHolder above.
        return 8;
    }

    @Override
    public String getSectionTitle() {
        return "服务号文章";
    }

    /**
     * Unlike the other result holders, this one declares its own view fields. They are filled by
     * ButterKnife in the constructor.
     */
    public static class PubnoArticleSearchHolder extends RecyclerView.ViewHolder {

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

        PubnoArticleSearchResult searchResult;

        public PubnoArticleSearchHolder(View itemView) {
            super(itemView);
            // The view fields are null until this bind runs, so it has to come before any call to
            // bindView.
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs on each (re)bind of a recycled row. It overwrites every text and listener it uses.
         */
        private void bindView(final PubnoArticleSearchResult searchResult) {
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            // The avatar comes from the account id (pubid) plus a fixed type argument.
            headIcon.setImageURI(XiaopUtils.getTopicAvatarUrl(searchResult.mEsSearchResultBean.getPubid(), "3"));
            //item content
            nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mEsSearchResultBean.getTitle(), searchResult.searchKey, "#2B90EC")));
            // The summary and account name get the same search-key highlighting as the title.
            descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mEsSearchResultBean.getSummary(), searchResult.searchKey, "#2B90EC")));
            groupTitle.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mEsSearchResultBean.getPubname(), searchResult.searchKey, "#2B90EC")));
            // The article timestamp is turned into readable text, adjusted by the global time
            // offset.
            timeTxt.setText(TimeUtils.getHumanTime(searchResult.mEsSearchResultBean.getTs(), GlobalVars.timeOffset));
            // The article bean is built only when tapped, from the search hit's current fields.
            contentLayout.setOnClickListener(v -> {
                ServiceNoArticleInfoBean serviceNoArticleInfoBean = new ServiceNoArticleInfoBean();
                serviceNoArticleInfoBean.setCode(searchResult.mEsSearchResultBean.getCode());
                serviceNoArticleInfoBean.setPubid(searchResult.mEsSearchResultBean.getPubid());
                serviceNoArticleInfoBean.setPubName(searchResult.mEsSearchResultBean.getPubname());
                serviceNoArticleInfoBean.setTitle(searchResult.mEsSearchResultBean.getTitle());
                // The head icon is set from the account id, matching the avatar source used above.
                serviceNoArticleInfoBean.setHeadIcon(searchResult.mEsSearchResultBean.getPubid());
                serviceNoArticleInfoBean.setRurl(searchResult.mEsSearchResultBean.getRurl());
                serviceNoArticleInfoBean.setSummary(searchResult.mEsSearchResultBean.getSummary());
                // The topic id is the account id passed through XiaopUtils.appendKHead, with an
                // empty name. It serves only as a key for the lookup below.
                Topic topic = new Topic(XiaopUtils.appendKHead(searchResult.mEsSearchResultBean.getPubid()), "");
                BaseTopic realTopic = TopicManager.getInstance().getTopicBySidType(topic);
                // If the topic is unknown, the tap only logs an error and nothing opens.
                if (realTopic == null) {
                    Log.e(getClass().getSimpleName(), "checkVpn illegal topicSID=" + topic.getSid());
                } else {
                    // The fragment is attached before checkVpn so the topic has a host to work
                    // with. The article opens right after the check is started.
                    realTopic.mFragment = searchResult.fragment;
                    realTopic.checkVpn();
                    searchResult.fragment.startFragment(WebViewFragment.newInstance(serviceNoArticleInfoBean));
                }
            });

            // The footer is shown and wired only when isShowMore() is true. Otherwise it is
            // hidden, which also clears any state left from recycling.
            if (searchResult.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多服务号文章");
                moreLayout.setOnClickListener(v -> searchResult.fragment.startFragment(SearchFragment.newInstance(9, searchResult.searchKey)));
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            // The split line is always hidden for this row.
            splitLine.setVisibility(View.GONE);
        }
    }
}
