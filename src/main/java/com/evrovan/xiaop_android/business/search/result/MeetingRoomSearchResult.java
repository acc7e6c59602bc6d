/*
 * Shows one meeting-room hit from a search response as a row in a RecyclerView. getHolder inflates
 * the shared user-result row, and bindView passes this result to MeetingRoomSearchHolder, which
 * fills that row from the stored SearchResultBean. The holder also reads searchKey, fragment and
 * isShowMore() from the base result. fragment is used only when the row or its footer is tapped.
 * Tapping the row opens a web page or a meeting-room detail screen, and the optional footer opens
 * a search limited to this section.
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
import com.evrovan.xiaop_android.business.meetingroom.MeetingRoomDetailFragment;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.utilities.StringUtils;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

public final class MeetingRoomSearchResult extends BaseSearchResult {

    /**
     * Only the one-argument constructor sets this bean, and the holder reads its fields without a
     * null check.
     */
    private SearchResultBean mSearchResultBean;

    public MeetingRoomSearchResult() {
    }

    public MeetingRoomSearchResult(SearchResultBean searchResultBean) {
        this.mSearchResultBean = searchResultBean;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(Context context, ViewGroup parent, int viewType) {
        // The view is inflated against parent without being attached, so the RecyclerView can add
        // it itself. The row reuses the user-result layout.
        return new MeetingRoomSearchHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user, parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((MeetingRoomSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        // bindView casts its holder to MeetingRoomSearchHolder, so this number has to select the
        // holder that getHolder builds here.
        return 6;
    }

    @Override
    public String getSectionTitle() {
        return "会议室";
    }

    public static class MeetingRoomSearchHolder extends BaseSearchResult.SearchViewHolder {

        MeetingRoomSearchResult searchResult;

        public MeetingRoomSearchHolder(View itemView) {
            super(itemView);
        }

        /**
         * Rows are recycled, so each call resets every visibility this row depends on. A stale
         * state from another result kind would otherwise show through.
         */
        private void bindView(final MeetingRoomSearchResult searchResult) {
            this.searchResult = searchResult;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            contentArrowGo.setVisibility(View.GONE);
            // The avatar URL is built from the room code.
            headIcon.setImageURI(XiaopUtils.getAvatarUrl(searchResult.mSearchResultBean.ircode));
            //item content
            String desc = searchResult.mSearchResultBean.irdesc;
            // An empty or null irdesc switches to the single-line layout. For example, irdesc ""
            // shows only singleNameTxt, while "3F east" shows nameTxt and descTxt.
            if (TextUtils.isEmpty(desc)) {
                nameTxt.setVisibility(View.GONE);
                descTxt.setVisibility(View.GONE);
                singleNameTxt.setVisibility(View.VISIBLE);
                // The name, the search key and a colour go to StringUtils.getFormateHtmlTxt, and
                // Html.fromHtml turns the returned HTML into styled text.
                singleNameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey, "#2B90EC")));
            } else {
                nameTxt.setVisibility(View.VISIBLE);
                descTxt.setVisibility(View.VISIBLE);
                singleNameTxt.setVisibility(View.GONE);
                nameTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(searchResult.mSearchResultBean.irname, searchResult.searchKey, "#2B90EC")));
                descTxt.setText(Html.fromHtml(StringUtils.getFormateHtmlTxt(desc, searchResult.searchKey, "#2B90EC")));
            }
            contentLayout.setOnClickListener(v -> {
                // A non-empty rurl takes priority and opens in a web view. Without data, or with
                // an empty rurl, the detail screen opens for ircode with fixed arguments.
                if (searchResult.mSearchResultBean.data != null && !TextUtils.isEmpty(searchResult.mSearchResultBean.data.getRurl())) {
                    searchResult.fragment.startFragment(WebViewFragment.newInstance(searchResult.mSearchResultBean.data.getRurl()));
                } else {
                    searchResult.fragment.startFragment(MeetingRoomDetailFragment.newInstance(searchResult.mSearchResultBean.ircode, 0, 7, 2));
                }
            });
            // The "see more" footer is shown and wired only when the base result asks for it.
            // Otherwise it is hidden, so a recycled row does not keep it.
            if (searchResult.isShowMore()) {
                moreLayout.setVisibility(View.VISIBLE);
                moreNoteTxt.setText("查看更多会议室");
                moreLayout.setOnClickListener(v -> {
                    searchResult.fragment.startFragment(SearchFragment.newInstance(8, searchResult.searchKey));
                });
            } else {
                moreLayout.setVisibility(View.GONE);
            }
            // This row always hides its split line.
            splitLine.setVisibility(View.GONE);
        }
    }
}
