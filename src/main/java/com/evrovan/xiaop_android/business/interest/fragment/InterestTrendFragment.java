package com.evrovan.xiaop_android.business.interest.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.interest.adapter.InterestListAdapter;
import com.evrovan.xiaop_android.business.interest.event.InterestStartFragmentForResultEvent;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestArticleListBean;
import com.evrovan.xiaop_android.business.message.event.RefreshInterestListEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 兴趣小组"动态"页：所有已加入小组的文章，下拉刷新，滚到底部加载下一页
 */
@Init(id = R.layout.fragment_interest_trend, eventBusType = Init.EventType.WHOLE)
public class InterestTrendFragment extends BaseFragment implements BaseFragment.IFragmentResultCallBack {
    private static final int PAGE_SIZE = 20;
    private static final int REQUEST_CODE_ATRICLE_STATUS = 6780;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.listView)
    ListView mListView;

    private InterestListAdapter mAdapter;
    private ArrayList<InterestArticleListBean> mArticleArrayList = new ArrayList<>();

    private int mStart = 0;
    private boolean canFresh = false;

    /**
     * Called by InterestMainFragment through reflection: must stay public, static and argument-free.
     */
    public static InterestTrendFragment newInstance() {
        return new InterestTrendFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new InterestListAdapter(this, mArticleArrayList);
        mListView.setAdapter(mAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(() -> requestArticleList(true));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && canFresh) {
                    requestArticleList(false);
                }
            }
        });
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            InterestArticleListBean article = (InterestArticleListBean) parent.getAdapter().getItem(position);
            if (article != null) {
                // This page sits in the main page's pager: the main page starts the detail for it.
                EventBus.getDefault().post(new InterestStartFragmentForResultEvent(
                        InterestDetailFragment.newInstance(article.code, "内容", true), REQUEST_CODE_ATRICLE_STATUS, this));
            }
        });
        // The group name of a row opens that group.
        mAdapter.setOnClickNameTextListener(v -> {
            InterestArticleListBean article = (InterestArticleListBean) v.getTag();
            if (article != null) {
                startFragment(InterestListFragment.newInstance(article.gid, article.gname));
            }
        });
        requestArticleList(true);
    }

    /**
     * A refresh asks from offset 0 and replaces the list; otherwise the next page is appended.
     * Paging stops after an empty page or an error.
     */
    private void requestArticleList(boolean isRefresh) {
        canFresh = false;
        XiaopServiceWrapper.getDefault()
                .getGroupArticleList(isRefresh ? 0 : mStart, PAGE_SIZE)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (mSwipeRefreshLayout == null) {
                        return;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (isRefresh) {
                        mArticleArrayList.clear();
                        mStart = 0;
                    }
                    if (list != null && list.size() > 0) {
                        canFresh = true;
                        mStart += list.size();
                        mArticleArrayList.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                }, e -> {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    SogouPlus.onException(e);
                });
    }

    /**
     * The detail page hands back the article's new counts, or that it was deleted.
     */
    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle bundle) {
        if (requestCode != REQUEST_CODE_ATRICLE_STATUS || resultCode != Activity.RESULT_OK || bundle == null) {
            return;
        }
        String code = bundle.getString("articleCode");
        for (int i = 0; i < mArticleArrayList.size(); i++) {
            InterestArticleListBean bean = mArticleArrayList.get(i);
            if (code != null && code.equals(bean.code)) {
                if (bundle.getBoolean(InterestDetailFragment.STATUS_DELETED, false)) {
                    mArticleArrayList.remove(i);
                    mStart--;
                } else {
                    bean.praisecount = bundle.getInt(InterestDetailFragment.STATUS_PRAISED_COUNT, bean.praisecount);
                    bean.commentcount = bundle.getInt(InterestDetailFragment.STATUS_COMMENT_COUNT, bean.commentcount);
                }
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * Joining or quitting a group changes whose articles show here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshInterestList(RefreshInterestListEvent event) {
        requestArticleList(true);
    }
}
