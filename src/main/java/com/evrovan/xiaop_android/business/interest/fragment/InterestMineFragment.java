/*
 * Shows the joined groups returned by the service in a list, 20 at a time, under a header for
 * creating a new group. onViewCreated builds the list and requests the first page, and reaching
 * the bottom of the list requests the next page, starting at the number of items already held.
 * mCanFresh gates those requests: it drops while a request is in flight and rises only when a page
 * comes back non-empty. Tapping a row opens that group's list, and tapping the header opens the
 * create screen.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.interest.adapter.InterestAllAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.comm_listview)
public class InterestMineFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.listView)
    ListView mListView;

    private InterestAllAdapter mMysigsAdapter;
    /**
     * The adapter holds this same instance, so results are appended here and then the adapter is
     * notified.
     */
    private ArrayList<InterestAllBean> mMysigsArrayList = new ArrayList<>();

    /**
     * Count of items received so far; while it is zero, a non-empty result replaces the list
     * instead of appending.
     */
    private int mPageStart = 0;
    private boolean mCanFresh = false;

    public static InterestMineFragment newInstance() {
        InterestMineFragment pageFragment = new InterestMineFragment();
        return pageFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isSupportSwipBack = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initListView();
        requestMyList(0);
    }

    private void initListView(){
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.pop_interest_main_header, null);

        View createLayout = headerView.findViewById(R.id.createLayout);
        createLayout.setOnClickListener(this);
        mListView.addHeaderView(headerView);

        mMysigsAdapter = new InterestAllAdapter(getActivity(), mMysigsArrayList);
        mListView.setAdapter(mMysigsAdapter);
        mListView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The header sits at position 0 and the wrapping header adapter returns null for it,
            // so the null check ignores taps on the header.
            InterestAllBean item = (InterestAllBean) adapterView.getAdapter().getItem(i);
            if(item != null) {
                startFragment(InterestListFragment.newInstance(item.sid, item.name));
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // load the next page once the end of the list is visible
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                        if (mCanFresh) {
                            requestMyList(mMysigsArrayList.size());
                        }
                    }
                }
            });
    }

    private void requestMyList(int start){
        // Cleared first so scroll events during the request cannot start a second one.
        mCanFresh = false;
        XiaopServiceWrapper.getDefault().getJoinedGroup(start,20)
                .compose(XiaopServiceWrapper.transformWithoutError()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        if (result != null && result.size() > 0) {
                            mCanFresh = true;

                            if(mPageStart == 0){
                                mMysigsArrayList.clear();
                            }

                            mPageStart+=result.size();
                            mMysigsArrayList.addAll(result);
                            if(mMysigsAdapter != null){
                                mMysigsAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e){
                        SogouPlus.onException(e);
                    }
                }, error -> SogouPlus.onException(error));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.createLayout:
                startFragment(InterestCreateFragment.newInstance());
                break;
        }
    }

}
