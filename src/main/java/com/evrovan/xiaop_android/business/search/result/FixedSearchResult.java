/*
 * Adds a fixed entry to the search list that offers to pass the current search key on to a wider
 * search. It holds no bean. The constructor stores the key in searchKey, and getSectionTitle
 * returns null. The holder always shows the same placeholder icon, a bold prefix followed by the
 * key, and a fixed description. Tapping the row opens a new SearchFragment with 11 and the key, so
 * fragment must be set before the row is tapped.
 */
package com.evrovan.xiaop_android.business.search.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.utilities.StringUtils;

public class FixedSearchResult extends BaseSearchResult {

    public FixedSearchResult() {
    }

    /**
     * This is the only state the row needs. The no-argument constructor leaves searchKey to be set
     * elsewhere before binding.
     */
    public FixedSearchResult(String searchKeys) {
        this.searchKey = searchKeys;
    }

    @Override
    public RecyclerView.ViewHolder getHolder(final Context context, ViewGroup parent, int viewType) {
        return new FixSearchHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_user,
                        parent, false));
    }

    @Override
    public void bindView(RecyclerView.ViewHolder holder) {
        ((FixSearchHolder) holder).bindView(this);
    }

    @Override
    public int getViewType() {
        return 127;
    }

    @Override
    public String getSectionTitle() {
        return null;
    }

    public static class FixSearchHolder extends BaseSearchResult.SearchViewHolder {
        private FixedSearchResult searchResult;

        public FixSearchHolder(View itemView) {
            super(itemView);
        }

        private void bindView(FixedSearchResult result) {
            this.searchResult = result;
            contentLayout.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);

            // Unlike the sibling rows, the forward arrow is shown here.
            contentArrowGo.setVisibility(View.VISIBLE);

            // The URI is set to null, so no image is loaded and the placeholder drawable set here
            // is what shows. This also replaces any image left on a recycled holder.
            headIcon.getHierarchy().setPlaceholderImage(R.drawable.search_more_icon);
            headIcon.setImageURI((String) null);
            nameTxt.setVisibility(View.VISIBLE);
            descTxt.setVisibility(View.VISIBLE);
            singleNameTxt.setVisibility(View.GONE);

            // The highlighting runs over the whole prefixed string with searchKey as the term, so
            // the prefix markup passes through getFormateHtmlTxt together with the key.
            nameTxt.setText(Html.fromHtml(
                    StringUtils.getFormateHtmlTxt("<b>搜一搜 </b>".concat(result.searchKey),
                            result.searchKey, "#2B90EC")));
            descTxt.setText("服务号文章、兴趣小组帖子、万嗨等");

            moreLayout.setVisibility(View.GONE);

            splitLine.setVisibility(View.GONE);
            contentLayout.setOnClickListener(v -> result.fragment
                    .startFragment(SearchFragment.newInstance(11,
                            result.searchKey)));

        }
    }

}
