/*
 * Shows a paged list of the current user's daily reports, requested from XiaopServiceWrapper 20 at
 * a time. The first page loads in onViewCreated, and each later page loads when scrolling stops on
 * the last item. Every response, or a failed request, ends in onDailyListGet on the main thread.
 * That method adds the items to the adapter, sends the matching change notice, and moves
 * startIndex to the new item count. The fields startIndex, hasMore and isLoading hold the paging
 * state that the scroll listener reads before it starts another load.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.editor.adapter.DailyListAdapter;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_daily_from_me)
public class DailyFromMeFragment extends BaseFragment {
    private static final String TAG = "DailyFromMeFragment";

    @BindView(R.id.dailyList)
    RecyclerView dailyList;
    @BindView(R.id.emptyNoteTxt)
    TextView emptyNoteTxt;

    /**
     * The offset sent to the server. A value of 0 marks the first page: the adapter call gets
     * true, the whole list is refreshed, and the empty-note check runs.
     */
    private int startIndex = 0;
    /**
     * Turns false once a page returns fewer than 20 items. A failed request sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Blocks a second scroll-triggered request while one is running. Only the scroll listener sets
     * it; onDailyListGet clears it.
     */
    private boolean isLoading = false;

    private DailyListAdapter dailyAdapter;
    private CustomLinearLayoutManager linearLayoutManager;
    private RecyclerViewLocateHelper dailyLocateHelper;

    public static DailyFromMeFragment newInstance() {
        return new DailyFromMeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;

        // The adapter is created once per fragment instance, before any view exists, so
        // onViewCreated can attach it directly.
        dailyAdapter = new DailyListAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new CustomLinearLayoutManager(getContext());
        dailyList.setHasFixedSize(true);
        dailyList.setLayoutManager(linearLayoutManager);
        dailyList.setAdapter(dailyAdapter);
        // Used only to jump back to the top after a first page that added items.
        dailyLocateHelper = new RecyclerViewLocateHelper(dailyList);

        dailyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // For example, with itemCount 40 and lastVisibleItem 39, the list has reached its
                // end. If hasMore is true and nothing is loading, the next page is requested from
                // startIndex 40. Because the test needs lastVisibleItem > 0, a list with one item
                // never triggers a load.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !isLoading
                        && itemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == itemCount - 1) {
                    isLoading = true;
                    loadDailyList(startIndex);
                }
            }
        });


        // The initial load from the current startIndex, which is 0 on a new fragment.
        loadDailyList(startIndex);
    }

    private void loadDailyList(int startIndex) {
        // The page size 20 must match the threshold in onDailyListGet, or paging stops too early
        // or runs on.
        XiaopServiceWrapper.getDefault().getMyDailyInfos(startIndex, 20)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dailyInfos -> onDailyListGet(dailyInfos), e -> {
                    // On failure, onDailyListGet(null) clears isLoading and may set hasMore to
                    // false. hasMore is then set back to true, so a later scroll to the end
                    // retries.
                    ToastUtils.toast("简报数据加载异常");
                    onDailyListGet(null);
                    hasMore = true;
                    SogouPlus.onException(e);
                });
    }

    private void onDailyListGet(List<DailyInfoBean> dailyInfos) {
        isLoading = false;
        // Returns how many items were added. The second argument is true only for the first page.
        int addCount = dailyAdapter.addDailyData(dailyInfos, startIndex == 0);
        // A short page ends paging. For example, 13 items returned makes hasMore false, and no
        // further scroll loads happen.
        if (addCount < 20) {
            hasMore = false;
        }
        if (startIndex == 0) {
            dailyAdapter.notifyDataSetChanged();
        } else if (addCount > 0) {
            // The new items sit at the end. With 40 items now and 20 added, the inserted range
            // starts at position 20 and holds 20 items.
            dailyAdapter.notifyItemRangeInserted(linearLayoutManager.getItemCount() - addCount, addCount);
        }

        int nowCount = linearLayoutManager.getItemCount();
        if (startIndex == 0 && addCount > 0) {
            dailyLocateHelper.moveToPosition(0, false);
        }

        if (startIndex == 0) {
            checkEmptyNote();
        }
        // The next request starts after every item shown so far. After a full first page, this is
        // 20.
        startIndex = nowCount;
        isLoading = false;
        Log.d(TAG, "onDailyListGet startIndex=" + startIndex + ",hasMore=" + hasMore);
    }

    private void checkEmptyNote() {
        if (emptyNoteTxt != null && dailyAdapter != null) {
            // The note is visible only when the adapter has no items at all. It is checked only
            // after a first-page response.
            emptyNoteTxt.setVisibility(dailyAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
