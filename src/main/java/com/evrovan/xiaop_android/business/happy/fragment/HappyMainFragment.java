package com.evrovan.xiaop_android.business.happy.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BindPresenter;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.event.RefreshHappyList;
import com.evrovan.xiaop_android.business.happy.adapter.HappyListAdapter;
import com.evrovan.xiaop_android.business.happy.event.HappyDataChangeEvent;
import com.evrovan.xiaop_android.business.happy.model.bean.HappyBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 万嗨主页：帖子列表（下拉刷新、滚到底部加载更早的），顶部是新消息提醒条，菜单里发布、我的万嗨
 */
@Init(id = R.layout.fragment_happy_main, eventBusType = Init.EventType.WHOLE, menuResId = R.menu.menu_happy_main,
        titleResId = R.string.happy)
public class HappyMainFragment extends ToolbarFragment implements HappyMainContract.View {
    @BindView(R.id.refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recy_happy)
    RecyclerView mRecyclerView;

    @BindPresenter(impl = HappyMainPresenterImpl.class)
    HappyMainContract.Presenter mPresenter;

    private HappyListAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    public static HappyMainFragment newInstance() {
        return new HappyMainFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new HappyListAdapter(this, mPresenter.getHappyList(), true);
        // Row 0 is the new-message bar, the others are posts.
        mAdapter.setOnItemClickListener((data, position) -> {
            if (data instanceof HappyBean.NoticeData) {
                startFragment(HappyRemindFragment.newInstance());
            } else {
                startFragment(HappyDetailFragment.newInstance(data.code));
            }
        });
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnRefreshListener(() -> mPresenter.getLatestHappyBeans());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // At the end of the list the next (older) page is asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mLayoutManager.findLastVisibleItemPosition() >= mAdapter.getItemCount() - 1) {
                    mPresenter.getOldHappyBeans(1, "down");
                }
            }
        });
        setRefreshing(true);
        mPresenter.getLatestHappyBeans();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        XiaopServiceWrapper.getDefault().getHappyUnreadCount2()
                .compose(XiaopServiceWrapper.<Integer>transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> showUnreadMsg(count == null ? 0 : count), SogouPlus::onException);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_happy_publish:
                startFragment(HappyPublishFragment.newInstance());
                return true;
            case R.id.menu_happy_mine:
                startFragment(HappyMyPublishFragment.newInstance());
                return true;
            default:
                return super.onMenuItemClick(item);
        }
    }

    /**
     * A post was published (from this feed, a share or a web page): the feed reloads its newest page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshHappyList(RefreshHappyList event) {
        mPresenter.getLatestHappyBeans();
    }

    @Override
    public void showUnreadMsg(int unread) {
        if (mAdapter != null) {
            mAdapter.noticeData.noticeCount = unread;
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void onHappyListChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setRefreshing(boolean refresh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(refresh);
        }
    }

    /**
     * A post changed in its detail page (praise, comment, oppose): the list shows the new counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHappyDataChange(HappyDataChangeEvent event) {
        if (event.happyData == null || mAdapter == null) {
            return;
        }
        for (int i = 0; i < mPresenter.getHappyList().size(); i++) {
            if (event.isSameWithCode(mPresenter.getHappyList().get(i).code)) {
                mPresenter.getHappyList().set(i, event.happyData);
                mAdapter.notifyItemChanged(i + 1);
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (mAdapter != null) {
            mAdapter.unRegisterAll();
        }
        super.onDestroyView();
    }
}
