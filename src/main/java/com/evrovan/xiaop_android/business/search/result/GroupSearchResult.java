/*
 * Shows a matched group as a row in the search list. getHolder inflates the shared user row
 * layout, and bindView hands this result to the holder. The holder looks up the group's topic in
 * TopicManager to build the avatar URL. It then shows the name and optional description with the
 * search key highlighted. A tap resolves the topic through TopicUtils.checkTopic and launches the
 * chat when it resolves. A "more" link opens a new SearchFragment with 7 and the key when
 * isShowMore is set.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class GroupSearchResult extends BaseSearchResult {
    /**
     * Stays null with the no-argument constructor. bindView reads ircode, irname and irdesc from
     * it, so it must be set before binding.
     */
    private SearchResultBean mSearchResultBean;

    public GroupSearchResult() {
    }

    public GroupSearchResult(SearchResultBean groupBean) {
        mSearchResultBean = groupBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent,
            int viewType) {
        return new GroupSearchHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user,
                        parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((GroupSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 4;
    }

    @Override
    public String getSectionTitle() {
        return "群组";
    }

    public static class GroupSearchHolder extends BaseSearchResult.SearchViewHolder {
        GroupSearchResult searchResult;

        public GroupSearchHolder(View itemView) {
            super(itemView);
        }

        private void bindView(final GroupSearchResult result) {
            this.searchResult = result;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);

            // The code is captured by the click lambda, which is why it is final.
            final String code = result.mSearchResultBean.ircode;
            // This returns null when TopicManager knows no topic for the code. In that case the
            // avatar URL is built with "5" in place of the topic's parameter.
            BaseTopic topic = TopicManager.getInstance().getTopicBySidType(code);
            headIcon.setImageURI(XiaopUtils.getTopicAvatarUrl(code,
                    topic == null ? "5" : topic.getSParameter()));
            String descStr = result.mSearchResultBean.irdesc;
            // The description is highlighted as it stands, with no getDepartmentDesc step, unlike
            // the former-employee row.
            if (TextUtils.isEmpty(descStr)) {
                nameTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                singleNameTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setText(
                        Html.fromHtml(StringUtils
                                .getFormateHtmlTxt(result.mSearchResultBean.irname,
                                        result.searchKey, "#2B90EC")));
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setVisibility(View.GONE);
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(
                        result.mSearchResultBean.irname, result.searchKey, "#2B90EC")));
                descTxt.setText(Html.fromHtml(
                        StringUtils.getFormateHtmlTxt(descStr, result.searchKey, "#2B90EC")));
            }
            // checkTopic receives the group code and its display name. The chat opens only when
            // the callback's response is non-null, and the error argument is not read.
            contentLayout.setOnClickListener(v -> {
                TopicUtils
                        .checkTopic(code, result.mSearchResultBean.irname,
                                (resp, isChecked, e) -> {
                                    if (null != resp) {
                                        new ChatUtils.Launcher(resp).fire();
                                    }
                                });
            });
            // Both branches set moreLayout, so a recycled holder never keeps a stale link.
            if (result.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多群组");
                moreLayout.setOnClickListener(
                        v -> result.fragment.startFragment(SearchFragment.newInstance(
                                7, result.searchKey)));
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            splitLine.setVisibility(View.GONE);
        }
    }

}
