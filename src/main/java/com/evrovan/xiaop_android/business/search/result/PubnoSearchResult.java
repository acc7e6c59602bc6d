/*
 * Shows one service-account hit from a search response as a row in the shared user-result layout.
 * getHolder inflates the row, and bindView passes this result to PubnoSearchHolder, which fills it
 * from the stored SearchResultBean with searchKey highlighted. A tap depends on irismb. When it is
 * true, the topic is checked first, and then either the chat or the account info screen opens.
 * When it is false, the info screen opens directly. The footer, when enabled, opens a search
 * limited to service accounts.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class PubnoSearchResult extends BaseSearchResult {

    /**
     * Only the one-argument constructor sets this bean, and binding reads it without a null check.
     */
    private SearchResultBean mSearchResultBean;

    public PubnoSearchResult() {
    }

    public PubnoSearchResult(SearchResultBean searchResultBean) {
        this.mSearchResultBean = searchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // The view is inflated against parent without attaching, the same as the other results
        // using this layout.
        return new PubnoSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((PubnoSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        // bindView casts to PubnoSearchHolder, so this number must select the holder that
        // getHolder builds.
        return 3;
    }

    @Override
    public String getSectionTitle() {
        return "服务号";
    }

    public static class PubnoSearchHolder extends BaseSearchResult.SearchViewHolder {

        PubnoSearchResult searchResult;

        public PubnoSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Visibility is reset on every call because recycled rows may carry state from another
         * result.
         */
        private void bindView(final PubnoSearchResult searchResult) {
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);
            // The avatar uses the topic avatar URL for the account code with a fixed type
            // argument.
            headIcon.setImageURI(XiaopUtils.getTopicAvatarUrl(searchResult.mSearchResultBean.ircode, "3"));
            //item content
            String desc = searchResult.mSearchResultBean.irdesc;
            // An empty or null irdesc shows only the single-line name. Otherwise the name and
            // description are shown on two lines, both highlighted.
            if (TextUtils.isEmpty(desc)) {
                nameTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                singleNameTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey, "#2B90EC")));
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setVisibility(View.GONE);
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey, "#2B90EC")));
                descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(desc, searchResult.searchKey, "#2B90EC")));
            }
            contentLayout.setOnClickListener(v -> {
                // if have in my list just enter
                if (searchResult.mSearchResultBean.irismb) {
                    String sid = XiaopUtils.appendKHead(searchResult.mSearchResultBean.ircode);
                    // The result arrives in a callback. When topic is null nothing opens, and a
                    // short message is shown if e is set.
                    TopicUtils.checkTopic(sid, searchResult.mSearchResultBean.irname, (topic, isMember, e) -> {
                        if (topic != null) {
                            // A member goes straight into the chat. A non-member with a known
                            // topic sees the account info screen instead.
                            if (isMember) {
                                new ChatUtils.Launcher(topic).fire();
                            } else {
                                searchResult.fragment.startFragment(ServiceNoInfoFragment.newInstance(topic));
                            }
                        } else if (e != null) {
                            ToastUtils.toast("加载失败，请稍后重试");
                        }
                    });
                } else {
                    // Without irismb, the topic is built from the raw ircode and irname, with no
                    // appendKHead, and shown on the info screen without any check.
                    Topic topic = new Topic(searchResult.mSearchResultBean.ircode, searchResult.mSearchResultBean.irname);
                    searchResult.fragment.startFragment(ServiceNoInfoFragment.newInstance(topic));
                }
            });
            // The footer is wired only when isShowMore() is true, and hidden otherwise.
            if (searchResult.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多服务号");
                moreLayout.setOnClickListener(v -> {
                    searchResult.fragment.startFragment(SearchFragment.newInstance(4, searchResult.searchKey));
                });
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            // The split line is always hidden for this row.
            splitLine.setVisibility(View.GONE);
        }
    }
}
