/*
 * Shows a paged list of reports, requesting 20 at a time from the service and appending more when
 * scrolling stops at the last row. startIndex, hasMore and isLoading are shared by the scroll
 * listener and the load callbacks, which are observed on the main thread. The first page replaces
 * the adapter data and updates the empty note, and later pages insert a range. The fragment also
 * subscribes to the state-change event to refresh its first row.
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
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.adapter.RelateMeDailyAdapter;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.editor.event.DailyStateChangeEvent;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_daily_all, eventBusType = Init.EventType.WHOLE)
public class DailyAllFragment extends BaseFragment{

	private final static String TAG = "DailyAllFragment";
	public static DailyAllFragment newInstance() {
        return new DailyAllFragment();
    }

	@BindView(R.id.dailyList) RecyclerView dailyList;
	@BindView(R.id.emptyNoteTxt) TextView emptyNoteTxt;
	private RelateMeDailyAdapter dailyAdapter;
	private CustomLinearLayoutManager linearLayoutManager;
	private RecyclerViewLocateHelper dailyLocateHelper;
	//分页加载相关变量
	private int startIndex = 0;
	/**
	 * hasMore stops paging after a short page; isLoading blocks a second request while one is
	 * pending.
	 */
	private boolean hasMore = true;
	private boolean isLoading = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSupportSwipBack = false;
		dailyAdapter = new RelateMeDailyAdapter(this);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		linearLayoutManager = new CustomLinearLayoutManager(getContext());
		dailyList.setHasFixedSize(true);
		dailyList.setLayoutManager(linearLayoutManager);
		dailyList.setAdapter(dailyAdapter);
		dailyLocateHelper = new RecyclerViewLocateHelper(dailyList);
		dailyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				int lastVisibleItem = DailyAllFragment.this.linearLayoutManager.findLastVisibleItemPosition();
				int totalItemCount = DailyAllFragment.this.linearLayoutManager.getItemCount();
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
				}else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//当屏幕停止滚动，加载更多
					// Loads only when idle on the very last row. With 21 rows and row 20 visible,
					// the next page loads; lastVisibleItem > 0 means a one-row list never pages.
					if ((hasMore) && (!isLoading) && totalItemCount > 0 && lastVisibleItem > 0
							&& lastVisibleItem == totalItemCount - 1) {//判断是否滚动到底部
						isLoading = true;
						loadDailyList(startIndex);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});
		// The first request uses index 0, which makes onDailyListGet replace the data and update
		// the empty note.
		loadDailyList(startIndex);
		EditUtils.updateDailyState(false);
	}

	private void loadDailyList(int startIndex) {
		// Page size 20 here must match the short-page check in onDailyListGet.
		XiaopServiceWrapper.getDefault().getDailyInfos(startIndex, 20)
				.compose(XiaopServiceWrapper.transform())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((values) -> {
							onDailyListGet(values);
						},
						(e) -> {
							ToastUtils.toast("简报数据加载异常");
							// Routing the failure through onDailyListGet clears isLoading.
							onDailyListGet(null);
							hasMore = true;
							SogouPlus.onException(e);
						});
	}

	private void onDailyListGet(List<DailyInfoBean> dailyInfos) {
		isLoading = false;
		// The second argument is true only for the first page. size is the count the adapter
		// reports as added, and it drives both hasMore and the insert range.
		int size = dailyAdapter.addDailyData(dailyInfos, startIndex == 0);
		// A short page stops further loading. A failed request sets it back to true.
		if(size < 20){
			hasMore = false;
		}
		if(startIndex == 0){
			dailyAdapter.notifyDataSetChanged();
		}else if(size > 0){
			// The new rows are the last size positions: 41 rows after adding 20 gives positions 21
			// to 40.
			dailyAdapter.notifyItemRangeInserted(dailyAdapter.getItemCount() - size, size);
		}
		// The count after adding becomes the next startIndex; 21 rows after the first load means
		// the next request starts at 21.
		int nowCount = linearLayoutManager.getItemCount();
		if(startIndex == 0 && size > 0){
			dailyLocateHelper.moveToPosition(0, false);
		}
		if(startIndex == 0){
			checkEmptyNote();
		}
		startIndex = nowCount;
		isLoading = false;
		Log.d(TAG, "onDailyListGet startIndex="+startIndex+",hasMore="+hasMore);
	}

	private void checkEmptyNote(){
		if(emptyNoteTxt != null && dailyAdapter != null) {
			// The note shows only when the adapter holds exactly one item and the shared state
			// counts at least one journal.
			emptyNoteTxt.setVisibility(dailyAdapter.getItemCount() == 1
					&& EditUtils.dailyState.hasJournal() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Runs on the main thread, as adapter notifications require.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDailyStateChange(DailyStateChangeEvent event){
		if(dailyAdapter != null){
			//仅记事计数变化情况
			dailyAdapter.notifyItemChanged(0);
		}
	}
}
