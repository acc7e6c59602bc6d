/*
 * Feeds a RecyclerView with search results of several kinds, plus one trailing footer row that
 * shows a searching indicator. It also supplies sticky section headers and index letters, both
 * taken from each result's section title. Every update method writes into the shared resultList
 * and then notifies the view. In the combined mode, checkFixItem keeps a fixed item at the tail,
 * with plain and function results at the head and chat results just before the fixed item.
 * hasMore, happyCount and xqxzTieZiCount carry paging state from a fresh load into later load-more
 * calls, and are reset only by fresh loads or clearData.
 */
package com.evrovan.xiaop_android.business.search.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersAdapter;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.search.SearchUtils;
import com.evrovan.xiaop_android.business.search.model.bean.ChatSearchResultBean;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultBean;
import com.evrovan.xiaop_android.business.search.model.bean.EsSearchResultListBean;
import com.evrovan.xiaop_android.business.search.model.bean.FunctionBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultBean;
import com.evrovan.xiaop_android.business.search.model.bean.SearchResultListBean;
import com.evrovan.xiaop_android.business.search.result.BaseSearchResult;
import com.evrovan.xiaop_android.business.search.result.CallSearchContactResult;
import com.evrovan.xiaop_android.business.search.result.ChatSearchResult;
import com.evrovan.xiaop_android.business.search.result.FixedSearchResult;
import com.evrovan.xiaop_android.business.search.result.FunctionSearchResult;
import com.evrovan.xiaop_android.business.voip.model.bean.ContactBean;
import com.evrovan.xiaop_android.ui_component.IndexAdapter;
import com.evrovan.xiaop_android.ui_component.Indexable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Positions 0 to size-1 map onto resultList, and position size is the footer, so the list has one
 * row even with no results.
 */
public class SearchResultAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, IndexAdapter {

    /**
     * Values for changeLoadState; the footer hides its loading layout for IDEL and shows it for
     * any other value.
     */
    public static final int LOAD_STATE_IDEL = 0;
    public static final int LOAD_STATE_SEARCHING = 1;

    /**
     * The footer is checked before any result type, so result view types must differ from -1 to be
     * reachable.
     */
    private static final int VIEW_TYPE_FOOTER = -1;

    private BaseFragment mFragment;
    /**
     * Both values are passed unchanged to every result's setParams.
     */
    private int searchType = 1;
    private int searchReqFrom = 1;

    /**
     * These count the rows added by the ES groups with codes 0 and 1, and are subtracted from the
     * list size when deciding whether paged ES results have more.
     */
    private int happyCount;
    private int xqxzTieZiCount;

    /**
     * Set from the server's ismore flag or an ES total comparison, and cleared when a load-more
     * returns nothing.
     */
    private boolean hasMore = false;

    private List<BaseSearchResult> resultList = new ArrayList<>();

    private int loadState = LOAD_STATE_IDEL;

    public SearchResultAdapter(BaseFragment fragment,int searchType,int searchReqFrom) {
        mFragment = fragment;
        this.searchType = searchType;
        this.searchReqFrom = searchReqFrom;
    }

    /**
     * Rows sharing the first character of their section title share a header, since the id is that
     * character's code. For example, "Chat" and "Contacts" both give 67. Untitled rows and the
     * footer get 0.
     */
    @Override
    public long getHeaderId(int position) {
        long result = 0;
        int size = resultList.size();
        if (position < size) {
            String sectionTitle = resultList.get(position).getSectionTitle();
            if (!TextUtils.isEmpty(sectionTitle)) {
                result = sectionTitle.charAt(0);
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // The footer position binds a null title, which hides the header text.
            if (position >= resultList.size()) {
                ((SectionHolder)holder).bindView(null, position);
            } else {
                BaseSearchResult result = resultList.get(position);
                ((SectionHolder)holder).bindView(result.getSectionTitle(), position);
            }
        } catch (Exception e) {
            // Failures are reported to SogouPlus instead of crashing the list.
            SogouPlus.onException(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_FOOTER) {
            holder = new FootViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_load_note, parent, false));
        } else {
            BaseSearchResult result = BaseSearchResult.getResultByType(viewType);
            if (result != null) {
                holder = result.getHolder(parent.getContext(), parent, viewType);
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Only the last position is past the end of resultList, so only the footer holder is
            // cast here.
            if (position >= resultList.size()) {
                ((FootViewHolder)holder).bindView(loadState);
            } else {
                BaseSearchResult result = resultList.get(position);
                result.bindView(holder);
            }
        } catch (Exception e) {
            SogouPlus.onException(e);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int size = resultList.size();
        if (position >= size) {
            return VIEW_TYPE_FOOTER;
        } else {
            BaseSearchResult result = resultList.get(position);
            return result.getViewType();
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size() + 1;
    }

    /**
     * The index letter is the upper-cased first character of the section title, or "" for untitled
     * rows and the footer.
     */
    @Override
    public Indexable getItem(final int index) {
        String txt = "";
        int size = resultList.size();
        if (index < size) {
            String sectionTitle = resultList.get(index).getSectionTitle();
            if (!TextUtils.isEmpty(sectionTitle)) {
                txt = sectionTitle.substring(0, 1).toUpperCase();
            }
        }
        // The text is computed now, so the returned Indexable does not follow later changes to
        // resultList.
        final String finalTxt = txt;
        return () -> finalTxt;
    }

    /**
     * The footer is always the last position, so only that row is redrawn.
     */
    public void changeLoadState(int state) {
        loadState = state;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * This also removes the fixed item, so the next combined search re-creates it through
     * checkFixItem.
     */
    public void clearData() {
        resultList.clear();
        hasMore = false;
        happyCount = 0;
        xqxzTieZiCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the non-chat head of the combined list. Server groups go first, sorted by index;
     * local function matches follow; existing chat results and the fixed tail item are kept.
     */
    public void updateAllSearchResult(String searchKey, List<SearchResultListBean> resultListBeans) {
        checkFixItem(searchKey);
        // tail counts the items before the fixed one. For example, [A, B, Chat, Fixed] starts at
        // 3, A and B are removed, and the loop stops at Chat. For [A, Fixed], A is removed and
        // tail reaches 0, which keeps Fixed.
        int tail = resultList.size() - 1;

        //从头部移除旧的搜索结果，保留聊天结果和末尾的固定项
        while (tail > 0 && !(resultList.get(0) instanceof ChatSearchResult)) {
            resultList.remove(0);
            tail--;
        }
        int size = resultListBeans == null ? 0 : resultListBeans.size();
        int position = 0;
        if (size != 0) {
            // Sorts the caller's list in place, with null groups first and the rest by ascending
            // getIndex.
            Collections.sort(resultListBeans, (o1, o2) -> {
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null && o2 != null) {
                    return -1;
                } else if (o1 != null && o2 == null) {
                    return 1;
                }
                return o1.getIndex() - o2.getIndex();
            });
            for (int j = 0; j < size; j++) {
                // The running position makes each group follow the previous one, still ahead of
                // any chat results.
                position = operateSearchResultListBean(resultListBeans.get(j), searchKey, false, position, false);
            }
        }

        List<FunctionBean> functionList = SearchUtils.searchLocalFunctions(searchKey);
        int size1 = functionList == null ? 0 : functionList.size();
        for (int j=0; j<size1; j++) {
            FunctionSearchResult result = new FunctionSearchResult(functionList.get(j));
            // Function matches go right after the server results, not at the end of the list.
            resultList.add(position++, result.setParams(mFragment, searchKey, searchType, searchReqFrom));
        }
        notifyDataSetChanged();
    }

    /**
     * Inserts one group's results starting at position and returns the index just after the last
     * one inserted. Docs that getResultBySearch cannot map are skipped. The group's last item
     * either gets a divider and a show-more flag from ismore (single false), or sets hasMore from
     * ismore and carries the load-more flag (single true).
     */
    private int operateSearchResultListBean(SearchResultListBean bean, String searchKey, boolean single, int position, boolean isLoadMore) {
        if (bean == null) {
            if (isLoadMore) {
                hasMore = false;
            }
        } else {
            List<SearchResultBean> docs = bean.getDocs();
            int size = docs == null ? 0 : docs.size();
            if (size == 0) {
                if (isLoadMore) {
                    hasMore = false;
                }
            } else {
                String type = bean.getType();
                for (int i = 0; i < size; i++) {
                    BaseSearchResult result = BaseSearchResult.getResultBySearch(type, docs.get(i));
                    if (result == null) {
                        // The removal works on a copy, so the caller's list is left unchanged.
                        // Stepping i and size back re-reads the slot that the next doc moved into:
                        // [a, null, c] becomes [a, c] with size 2, and c is then treated as the
                        // group's last item.
                        docs = new ArrayList<>(docs);
                        docs.remove(i);
                        size--;
                        i--;
                    } else {
                        resultList.add(position++, result.setParams(mFragment, searchKey, searchType, searchReqFrom));
                        if (i == size - 1) {//本组数据加载完毕
                            result.setShowGroupSplitLine(!single);
                            if (single) {
                                hasMore = bean.ismore();
                                result.setNeedLoadMore(hasMore);
                            } else {
                                result.setShowMore(bean.ismore());
                            }
                        }
                    }
                }
            }
        }
        return position;
    }

    /**
     * An empty list gets a new FixedSearchResult. Otherwise the last element must already be a
     * FixedSearchResult, because the cast throws ClassCastException for any other type. Either way
     * its params are refreshed with the new key.
     */
    private void checkFixItem(String key) {
        int size = resultList.size();
        FixedSearchResult fixedSearchResult;
        if (size == 0) {
            fixedSearchResult = new FixedSearchResult();
            resultList.add(fixedSearchResult);
        } else {
            fixedSearchResult = (FixedSearchResult) resultList.get(size - 1);
        }
        fixedSearchResult.setParams(mFragment, key, searchType, searchReqFrom);
    }

    /**
     * Replaces the chat results that sit just before the fixed item. It walks back from the slot
     * before the fixed item until it finds a non-chat result, then inserts at most five new ones
     * in that place.
     */
    public void updateChatByAll(String searchKey, List<ChatSearchResultBean> resultListBeans) {
        checkFixItem(searchKey);
        int tail = resultList.size() - 1;

        for (int i = tail - 1; i >= 0; i--) {
            if (resultList.get(i) instanceof ChatSearchResult) {
                resultList.remove(i);
            } else {
                break;
            }
        }
        // tail now indexes the fixed item, and tail++ keeps each insert just before it.
        tail = resultList.size() - 1;
        int size = resultListBeans == null ? 0 : resultListBeans.size();
        size = Math.min(size, 5);
        for (int i = 0; i < size; i++) {
            ChatSearchResult result = new ChatSearchResult(resultListBeans.get(i));
            result.setParams(mFragment, searchKey, searchType, searchReqFrom);
            // Only the fifth or final chat row ends the group. With 7 beans, 5 are shown and
            // showMore is true; with exactly 5, it stays false.
            if (i == size - 1) {
                result.setShowGroupSplitLine(true);
                result.setShowMore(size != resultListBeans.size());
            }
            resultList.add(tail++, result);
        }
        notifyDataSetChanged();
    }

    /**
     * The chat-only mode replaces the whole list, with no fixed item and no cap on the number of
     * results.
     */
    public void updateChatOnly(String searchKey, List<ChatSearchResultBean> resultListBeans) {
        resultList.clear();
        int size = resultListBeans == null ? 0 : resultListBeans.size();
        for (int i = 0; i< size; i++) {
            ChatSearchResult result = new ChatSearchResult(resultListBeans.get(i));
            result.setParams(mFragment, searchKey, searchType, searchReqFrom);
            resultList.add(result);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first group is used. A fresh load clears the list, and a load-more appends at the
     * end. Returns that group's getResultSize, or 0 when the group is null or absent.
     */
    public int updateSignleSearchResult(String searchKey, List<SearchResultListBean> resultListBeans, boolean isLoadMore) {
        int resultSize = 0;
        if (!isLoadMore) {
            hasMore = false;
            resultList.clear();
        }
        int size = resultListBeans == null ? 0 : resultListBeans.size();
        if (size == 0) {
            if (isLoadMore) {
                hasMore = false;
                // An empty load-more stops paging and hides the footer indicator.
                changeLoadState(LOAD_STATE_IDEL);
            }
        } else {
            SearchResultListBean bean = resultListBeans.get(0);
            if (bean != null) {
                resultSize = bean.getResultSize();
            }
            operateSearchResultListBean(bean, searchKey, true, resultList.size(), isLoadMore);
            if (isLoadMore) {
                // Set directly because the notifyDataSetChanged below also redraws the footer.
                loadState = LOAD_STATE_IDEL;
            }
            notifyDataSetChanged();
        }
        return resultSize;
    }

    /**
     * Code 0 starts a new combined ES list and resets both counts. Groups are then appended in
     * call order.
     */
    public void updateAllESSearchResult(String searchKey, int result, EsSearchResultListBean bean) {
        if (result == 0) {
            happyCount = 0;
            xqxzTieZiCount = 0;
            resultList.clear();
        }
        operateEsSearchResultListBean(bean, searchKey, result, false);
        // When bean is null nothing is added, so a notify is sent only if the list was cleared.
        if (bean != null || result == 0) {
            notifyDataSetChanged();
        }
    }

    /**
     * Appends ES results at the end of the list. Codes 0 and 1 show at most two rows, record their
     * row count and may show a show-more link. Codes -1 and 2 drive paging through hasMore and the
     * load-more flag.
     */
    private void operateEsSearchResultListBean(EsSearchResultListBean bean, String searchKey, int result, boolean isLoadMore) {
        if (bean == null) {
            if (isLoadMore) {
                hasMore = false;
            }
        } else {
            List<EsSearchResultBean> docs = bean.getDoc();
            int size = docs == null ? 0 : docs.size();
            if (size == 0) {
                if (isLoadMore) {
                    hasMore = false;
                }
            } else {
                //result为0或1时最多展示两条
                if ((result == 0 || result == 1) && size > 2) {
                    size = 2;
                }
                int times = 0;
                for (int i=0; i<size; i++) {
                    BaseSearchResult item = BaseSearchResult.getResultByEsSearch(docs.get(i));
                    if (item == null) {
                        docs = new ArrayList<>(docs);
                        docs.remove(i);
                        // Keeps the cap after a removal. For example, with [x, null, y, z] and cap
                        // 2, null is dropped and size stays min(2, 3) = 2, so y fills the second
                        // slot and becomes the last row.
                        size = Math.min(size, docs.size());
                        --i;
                    } else {
                        resultList.add(item.setParams(mFragment, searchKey, searchType, searchReqFrom));
                        times++;
                        if (i == size - 1) {
                            if (result == -1 || result == 2) {
                                // Only rows outside the capped 0 and 1 groups are compared with
                                // the total. For example, a list size of 13 with happyCount 2 and
                                // xqxzTieZiCount 1 gives 10, which is less than a total of 25, so
                                // hasMore is true.
                                hasMore = (resultList.size() - happyCount - xqxzTieZiCount) < bean.getTotal();
                                item.setNeedLoadMore(hasMore);
                            } else {
                                // Code 0 records happyCount; any other code that reaches here,
                                // such as 1, records xqxzTieZiCount.
                                if (result == 0) {
                                    happyCount = times;
                                } else {
                                    xqxzTieZiCount = times;
                                }
                                item.setShowGroupSplitLine(true);
                                // Show-more appears only when the server total is above the rows
                                // shown, for example 2 shown of 7.
                                if (times < bean.getTotal()) {
                                    item.setShowMore(true);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * ES-only paging uses code -1. A fresh load resets all paging state, and the result size comes
     * from the bean, or 0 when the bean is null.
     */
    public int updateEsOnly(String searchKey, EsSearchResultListBean bean, boolean isLoadMore) {
        int resultSize = 0;
        if (!isLoadMore) {
            hasMore = false;
            happyCount = 0;
            xqxzTieZiCount = 0;
            resultList.clear();
        }
        if (bean != null) {
            resultSize = bean.getResultSize();
            operateEsSearchResultListBean(bean, searchKey, -1, isLoadMore);
            if (isLoadMore) {
                loadState = LOAD_STATE_IDEL;
            }
            notifyDataSetChanged();
        } else {
            if (isLoadMore) {
                hasMore = false;
                changeLoadState(LOAD_STATE_IDEL);
            }
        }
        return resultSize;
    }

    /**
     * Replaces the whole list with contact results and adds no fixed item.
     */
    public void updateCallContact(String searchKey, List<ContactBean> contactBeans) {
        resultList.clear();
        int size = contactBeans == null ? 0 : contactBeans.size();
        for (int i = 0; i< size; i++) {
            CallSearchContactResult result = new CallSearchContactResult(contactBeans.get(i));
            resultList.add(result.setParams(mFragment, searchKey, searchType, searchReqFrom));
        }
        notifyDataSetChanged();
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * An inner class, so it needs an adapter instance; it is created only by
     * onCreateHeaderViewHolder.
     */
    public class SectionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sectionText)
        TextView sectionText;

        public SectionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(String sectionItem, final int position) {
            // An empty title leaves the header row with its text hidden.
            if (TextUtils.isEmpty(sectionItem)) {
                sectionText.setVisibility(View.GONE);
            } else {
                itemView.setBackgroundColor(Color.WHITE);
                sectionText.setVisibility(View.VISIBLE);
                // Padding is given in dp and converted to pixels for the current screen density.
                sectionText.setPadding(ViewUtils.dpToPxInt(14), ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4));
                sectionText.setTextSize(14);
                sectionText.setText(sectionItem);
            }
        }
    }

    /**
     * A static nested class, so it needs no adapter instance; its state is passed in through
     * bindView.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.loadingLayout)
        RelativeLayout loadingLayout;
        @BindView(R.id.loadingIcon)
        ImageView loadingIcon;
        @BindView(R.id.loadingTxt)
        TextView loadingTxt;

        public FootViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Any value other than LOAD_STATE_IDEL shows the loading layout with a fixed searching
         * message.
         */
        private void bindView(int loadState) {
            if (loadState == LOAD_STATE_IDEL) {
                loadingLayout.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingTxt.setText("正在搜索中...");
            }
        }
    }
}
