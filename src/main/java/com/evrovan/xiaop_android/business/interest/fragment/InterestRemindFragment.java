package com.evrovan.xiaop_android.business.interest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.interest.adapter.InterestRemindAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestRemindBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 兴趣小组"提醒我的"：评论、点赞、回复我的消息，打开即标记为已读
 */
@Init(id = R.layout.fragment_interest_remind, titleResId = R.string.interest_remind)
public class InterestRemindFragment extends ToolbarFragment {
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.emptyText)
    TextView mEmptyText;

    private InterestRemindAdapter mAdapter;
    private ArrayList<InterestRemindBean> mRemindList = new ArrayList<>();
    private int mStart = 0;
    private boolean canFresh = false;

    public static InterestRemindFragment newInstance() {
        return new InterestRemindFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new InterestRemindAdapter(getActivity(), mRemindList);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount && canFresh) {
                    requestRemindList();
                }
            }
        });
        // A reminder of a deleted article (no article) opens nothing.
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            InterestRemindBean bean = mAdapter.getItem(position);
            if (bean != null && bean.article != null) {
                startFragment(InterestDetailFragment.newInstance(bean.article.code, "内容"));
            }
        });
        requestRemindList();
        clearUnread();
    }

    private void requestRemindList() {
        canFresh = false;
        XiaopServiceWrapper.getDefault().getGroupUnReadMsg(mStart, PAGE_SIZE)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        canFresh = true;
                        mStart += list.size();
                        mRemindList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mEmptyText != null) {
                        mEmptyText.setVisibility(mRemindList.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, SogouPlus::onException);
    }

    /**
     * Marks all reminders read on the server; the unread dot goes with the next count refresh.
     */
    private void clearUnread() {
        XiaopServiceWrapper.getDefault().clearInterestUnreadMsg()
                .subscribeOn(Schedulers.io())
                .subscribe(result -> {
                }, SogouPlus::onException);
    }
}
