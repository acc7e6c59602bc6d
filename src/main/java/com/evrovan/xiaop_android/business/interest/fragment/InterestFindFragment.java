/*
 * Page for hot groups and search. A swipe-refresh layout holds the find list, whose header is a
 * grid of recommended groups loaded by requestRecommend. Typing any text swaps that layout for the
 * search list, and clearing the text swaps it back. Pressing the keyboard's search action runs
 * requestSearch. requestSearch turns the groups and articles it gets back into one mixed list,
 * with a string section label before each non-empty block. Clicks resolve by position in that
 * list: a group opens its group list, and an article opens its detail page. Tapping an article's
 * name text instead opens the article's own group. Pull-to-refresh reloads the grid, and any touch
 * on the list layout hides the keyboard.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.interest.adapter.HotGridAdapter;
import com.evrovan.xiaop_android.business.interest.adapter.InterestListAdapter;
import com.evrovan.xiaop_android.business.interest.adapter.InterestSearchAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 热门&搜索
 */
@Init(id = R.layout.fragment_interest_find)
public class InterestFindFragment extends BaseFragment {
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.edittext_search)
    EditText mEditSearch;

    @BindView(R.id.listLayout)
    LinearLayout mListLayout;

    @BindView(R.id.emptyText)
    TextView mEmptyText;

    @BindView(R.id.listViewSearch)
    ListView mSearchListView;

    @BindView(R.id.listViewFind)
    ListView mFindListView;

    /**
     * Not injected by Butter Knife; it is found inside the inflated header view in initListView.
     */
    GridView mGridFindView;

    private InterestSearchAdapter mSearchAdapter;
    /**
     * Raw list that mixes String section labels with group and article beans. Its order is what
     * the click handlers index into.
     */
    private ArrayList mSearcArrayList = new ArrayList();

    private InterestListAdapter mFindAdapter;
    private ArrayList<InterestArticleListBean> mFindArrayList = new ArrayList<>();

    private HotGridAdapter mGridAdapter;
    private List<InterestAllBean> mGroups = new ArrayList<>();

    public static InterestFindFragment newInstance() {
        InterestFindFragment pageFragment = new InterestFindFragment();

        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches off the base class's swipe-back flag for this page.
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListView();
        initEditView();

        requestRecommend();
    }

    private void initListView() {
        // The header is added before setAdapter, because older ListView versions reject a header
        // added after an adapter is set.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_interest_find_hot, null);
        mGridFindView = (GridView) headerView.findViewById(R.id.grid_find);
        mFindListView.addHeaderView(headerView);

        mSearchAdapter = new InterestSearchAdapter(getActivity(), this, mSearcArrayList);
        mSearchListView.setAdapter(mSearchAdapter);

        mGridAdapter = new HotGridAdapter(getActivity(), mGroups);
        mGridFindView.setAdapter(mGridAdapter);

        mFindAdapter = new InterestListAdapter(this, mFindArrayList);
        mFindListView.setAdapter(mFindAdapter);

        // A position past the loaded groups opens the full group list; position 6 with 6 groups
        // goes there.
        mGridFindView.setOnItemClickListener((parent, view, position, id) -> {
            if (position < mGroups.size()) {
                InterestAllBean bean = mGroups.get(position);
                startFragment(InterestListFragment.newInstance(bean.sid, bean.name));
            } else {
                startFragment(InterestAllFragment.newInstance());
            }
        });

        // The refresh spinner is stopped in both the success and error callbacks of
        // requestRecommend.
        mSwipeRefreshLayout.setOnRefreshListener(() -> requestRecommend());

        // Returns false so the touch still reaches the views inside after the keyboard is hidden.
        mListLayout.setOnTouchListener((v, event) -> {
            hideSoftInput();
            return false;
        });

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only emptiness is checked, so a space alone already shows the search list.
            // checkSearchResult may later hide that list again.
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();

                if (TextUtils.isEmpty(str)) {
                    mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    mSearchListView.setVisibility(View.GONE);
                } else {
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                    mSearchListView.setVisibility(View.VISIBLE);
                }
            }
        });

        mEditSearch.setOnEditorActionListener((v, actionId, event) -> {
            boolean ret = false;

            // Only the search action is consumed; other editor actions return false and keep their
            // default behaviour.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                requestSearch();

                ret = true;
            }

            return ret;
        });

        // The search list has no header, so the click position indexes mSearcArrayList directly. A
        // String label matches neither branch and is ignored.
        mSearchListView.setOnItemClickListener((parent, view, position, id) -> {
            Object object = mSearcArrayList.get(position);

            if (object instanceof InterestAllBean) {
                InterestAllBean interestAllBean = (InterestAllBean) object;

                startFragment(InterestListFragment.newInstance(interestAllBean.sid, interestAllBean.name));
            } else if (object instanceof InterestArticleListBean) {
                InterestArticleListBean interestArticleListBean = (InterestArticleListBean) object;

                // Opens the article by its code, with "内容" as the title.
                startFragment(InterestDetailFragment.newInstance(interestArticleListBean.code, "内容"));
            }
        });

        // The name view's tag is expected to hold its row position. A bad tag, or a row that is
        // not an article, fails the cast and is silently ignored.
        mSearchAdapter.setOnClickNameTextListener((nameText) -> {
            try {
                int position = (Integer) nameText.getTag();
                InterestArticleListBean bean = (InterestArticleListBean) mSearcArrayList.get(position);

                // Opens the group that the article belongs to, using its gid and gname.
                startFragment(InterestListFragment.newInstance(bean.gid, bean.gname));
            } catch (Exception e) {

            }
        });
    }

    private void initEditView() {
        mEditSearch.setEnabled(true);
        mEditSearch.setHint("搜索小组或喜欢的内容");
    }

    private void requestRecommend() {
        XiaopServiceWrapper.getDefault().getRecommendGroup()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    try {
                        mSwipeRefreshLayout.setRefreshing(false);

                        // A null or empty reply keeps the groups already shown instead of clearing
                        // the grid.
                        if (list != null && list.size() > 0) {
                            mGroups.clear();
                            mGroups.addAll(list);
                            mGridAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (throwable) -> {
                    SogouPlus.onException(throwable);
                    mSwipeRefreshLayout.setRefreshing(false);
                });
    }

    private void requestSearch() {
        // An empty or whitespace-only key sends nothing and leaves the keyboard open.
        String key = mEditSearch.getText().toString().trim();

        if (!TextUtils.isEmpty(key)) {
            hideSoftInput();

            XiaopServiceWrapper.getDefault().searchGroup(key)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((interestSearchBean) -> {
                        try {
                            if (interestSearchBean != null) {
                                // The list is cleared only when a result arrives, so a null result
                                // keeps the earlier results.
                                mSearcArrayList.clear();
                                ArrayList<InterestAllBean> groups = interestSearchBean.groups;

                                // With 2 groups and 3 articles the list becomes label, g1, g2,
                                // label, a1, a2, a3, which is 7 rows. A block with no items also
                                // gets no label.
                                if (groups != null && groups.size() > 0) {
                                    mSearcArrayList.add("小组");
                                    mSearcArrayList.addAll(groups);
                                }

                                ArrayList<InterestArticleListBean> articles = interestSearchBean.articles;

                                if (articles != null && articles.size() > 0) {
                                    mSearcArrayList.add("内容");
                                    mSearcArrayList.addAll(articles);
                                }
                            }

                            // The adapter is normally already set by initListView, so this usually
                            // only notifies.
                            if (mSearchAdapter == null) {
                                mSearchAdapter = new InterestSearchAdapter(getActivity(), this, mSearcArrayList);
                                mSearchListView.setAdapter(mSearchAdapter);
                            } else {
                                mSearchAdapter.notifyDataSetChanged();
                            }

                            checkSearchResult();
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }
                    }, (throwable) -> {
                        SogouPlus.onException(throwable);
                        // After an error, the panel reflects whatever results are still held.
                        checkSearchResult();
                    });
        }
    }

    private void checkSearchResult() {
        // An empty result shows the empty text and hides the search list, overriding the text
        // watcher's choice.
        if (mSearcArrayList.size() == 0) {
            mEmptyText.setVisibility(View.VISIBLE);
            mSearchListView.setVisibility(View.GONE);
        } else {
            mEmptyText.setVisibility(View.GONE);
            mSearchListView.setVisibility(View.VISIBLE);
        }
    }
}
