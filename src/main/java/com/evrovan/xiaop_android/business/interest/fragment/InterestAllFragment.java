/*
 * Shows every group in a list that loads one page at a time. onViewCreated sets the title,
 * attaches the scroll and click listeners, then requests the first page. requestGetList asks the
 * service for PAGE_SIZE groups starting at offset start. A non-empty page moves the offset forward
 * and appends to mArrayList, which the adapter shares. When the user scrolls to the bottom, the
 * next request runs only while canFresh is set. Tapping a row opens InterestListFragment for that
 * group's sid and name.
 */
package com.evrovan.xiaop_android.business.interest.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.interest.adapter.InterestAllAdapter;
import com.evrovan.xiaop_android.business.interest.model.bean.InterestAllBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_interest_all)
public class InterestAllFragment extends ToolbarFragment {
    /**
     * Items asked for per request, and also the step that start moves by after each non-empty
     * page: 0, 20, 40 and so on.
     */
    private static final int PAGE_SIZE = 20;

    @BindView(R.id.listView)
    ListView listView;

    @BindView(R.id.emptyText)
    TextView emptyView;

    private InterestAllAdapter mAdapter;
    private ArrayList<InterestAllBean> mArrayList = new ArrayList<>();

    /**
     * Offset sent with the next request.
     */
    private int start = 0;
    /**
     * Gate for loading more. It is cleared when a request starts and set again only after a
     * non-empty page, so an empty page or an error stops any further paging.
     */
    private boolean canFresh = false;

    public static InterestAllFragment newInstance(){
        InterestAllFragment fragment = new InterestAllFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(0,"所有小组",true);

        setListener();

        requestGetList();
    }

    private void requestGetList() {
        // Clearing the gate before the call stops the frequent onScroll callbacks from sending
        // duplicate requests while this one is pending.
        canFresh = false;
        XiaopServiceWrapper.getDefault().getAllGroups(start,
                PAGE_SIZE, 2)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((list) -> {
                    try {
                        if (list != null && list.size() > 0) {
                            // The offset moves by the full page size even when fewer rows come
                            // back; a 7-item page still takes start from 20 to 40.
                            start += PAGE_SIZE;
                            canFresh = true;

                            mArrayList.addAll(list);

                            // The adapter is built on the first non-empty page around the shared
                            // list. Later pages only add to that list and notify.
                            if (mAdapter == null) {
                                mAdapter = new InterestAllAdapter(getActivity(), mArrayList);
                                listView.setAdapter(mAdapter);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        }

                        // The empty text is shown only while nothing at all has loaded, so a later
                        // empty page keeps the rows already shown.
                        emptyView.setVisibility(mArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, (throwable) -> SogouPlus.onException(throwable));
    }

    private void setListener(){
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Bottom is reached when first visible plus visible count equals the total, for
                // example 15 + 5 == 20.
                if (firstVisibleItem + visibleItemCount == totalItemCount && canFresh) {
                    //滚动到底部时加载下一页
                    requestGetList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row from the adapter at the tapped position.
                InterestAllBean bean = (InterestAllBean)parent.getAdapter().getItem(position);

                startFragment(InterestListFragment.newInstance(bean.sid,bean.name));
            }
        });
    }
}
