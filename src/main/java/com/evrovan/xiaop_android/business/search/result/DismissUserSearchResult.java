/*
 * Turns one search hit for a former employee into a row of the search result list. The list asks
 * getHolder for a UserSearchHolder inflated from the shared user row layout, then calls bindView,
 * which casts the holder and hands this result to the holder's private bindView. That method fills
 * in the avatar, the name and an optional department line, with the search key highlighted. It
 * also sets a tap on the row to open the contact page, and shows a "more" link when isShowMore is
 * set. searchKey, fragment and isShowMore come from BaseSearchResult and must be set before
 * binding.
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
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class DismissUserSearchResult extends BaseSearchResult {
    /**
     * Stays null with the no-argument constructor. bindView reads ircode, irname and irdesc from
     * it, so it must be set before the row is bound.
     */
    private SearchResultBean mSearchResultBean;

    public DismissUserSearchResult() {
    }

    public DismissUserSearchResult(SearchResultBean userBean) {
        mSearchResultBean = userBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent,
                                             int viewType) {
        return new UserSearchHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user,
                        parent, false));
    }

    /**
     * The cast only holds for holders built by this class's getHolder. Any other holder type
     * throws ClassCastException here.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((UserSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        // Differs from the 4, 9, 12 and 127 returned by the sibling result classes.
        return 2;
    }

    @Override
    public String getSectionTitle() {
        return "离职员工";
    }


    public static class UserSearchHolder extends BaseSearchResult.SearchViewHolder {
        DismissUserSearchResult searchResult;

        public UserSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Every view's visibility is set on each call, because a recycled holder still carries the
         * state of the row it showed before.
         */
        private void bindView(final DismissUserSearchResult result) {
            this.searchResult = result;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);

            // The avatar URL is built from ircode, which is the same code the click handler passes
            // to ContactInfoFragment.
            headIcon.setImageURI(XiaopUtils.getAvatarUrl(result.mSearchResultBean.ircode));
            String descStr = result.mSearchResultBean.irdesc;
            // An empty or null description collapses the row to the single name line. Otherwise
            // the name and description get separate lines. Either way the text is highlighted for
            // searchKey in #2B90EC.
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
                // The raw description goes through getDepartmentDesc before highlighting, so
                // searchKey is matched against the converted text, not against irdesc.
                descStr = XiaopUtils.getDepartmentDesc(descStr);
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(
                        result.mSearchResultBean.irname, result.searchKey, "#2B90EC")));
                descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(descStr,
                        result.searchKey, "#2B90EC")));
            }

            contentLayout.setOnClickListener(v -> {
                result.fragment.startFragment(
                        ContactInfoFragment.newInstance(result.mSearchResultBean.ircode));
            });

            // Both branches set moreLayout, so a recycled row that showed the link before does not
            // keep it.
            if (result.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看部离职人员");
                moreLayout.setOnClickListener(
                        v -> result.fragment.startFragment(SearchFragment.newInstance(
                                3, result.searchKey)));
            } else {
                moreLayout.setVisibility(View.GONE);
            }

            splitLine.setVisibility(View.GONE);
        }
    }

}
