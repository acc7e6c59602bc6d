/*
 * Shows a paged list of saved memos in a RecyclerView, and when a memo is tapped, hands its
 * content back to the fragment that opened this one. Pages of 20 are requested from the service
 * starting at startIndex. Each response goes through onMemoListGet, which wraps the beans for the
 * adapter, updates hasMore, refreshes the list and moves startIndex to the new item count. A
 * scroll listener fetches the next page when the list comes to rest on its last item, guarded by
 * isLoading and hasMore. Event-bus subscribers handle item taps and lock list scrolling while a
 * memo menu is shown.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.editor.adapter.MemoListAdapter;
import com.evrovan.xiaop_android.editor.event.MemoMenuPopHideEvent;
import com.evrovan.xiaop_android.myfavor.bean.FavorBean;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemClickEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_memo_list, titleResId = R.string.memo_list, eventBusType = Init.EventType.WHOLE)
public class MemoListFragment extends ToolbarFragment {
    private static final String TAG = "MemoListFragment";

    @BindView(R.id.memoList)
    RecyclerView memoList;
    @BindView(R.id.addNewImg)
    ImageView addNewImg;
    @BindView(R.id.emptyNoteTxt)
    TextView emptyNoteTxt;

    private CustomLinearLayoutManager linearLayoutManager;
    private MemoListAdapter memoListAdapter;
    private RecyclerViewLocateHelper memoLocateHelper;
    /**
     * Offset for the next page request. A value of 0 means the first page, which the adapter
     * treats as a fresh load rather than an append. It changes only in onMemoListGet.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    /**
     * True while a scroll-triggered request is in flight, so repeated idle events at the bottom do
     * not send duplicate requests.
     */
    private boolean isLoading = false;
    /**
     * Whether the add-new button is shown. onCreate reads it from the arguments, defaulting to
     * true.
     */
    private boolean isWithCreate = true;
    /**
     * Holds only the latest request, and only that one is unsubscribed in onDestroyView.
     */
    private Subscription memoSubscription;

    //region init
    public static MemoListFragment newInstance() {
        return newInstance(true);
    }

    public static MemoListFragment newInstance(boolean withCreate) {
        MemoListFragment fragment = new MemoListFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isWithCreate", withCreate);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key falls back to true, which matches what newInstance() passes.
        isWithCreate = mArguments.getBoolean("isWithCreate", true);
        // The adapter is created here rather than with the view, so it outlives any one view and
        // is reattached in onViewCreated.
        memoListAdapter = new MemoListAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new CustomLinearLayoutManager(getContext());

        memoList.setHasFixedSize(true);
        memoList.setLayoutManager(linearLayoutManager);
        memoList.setAdapter(memoListAdapter);
        memoLocateHelper = new RecyclerViewLocateHelper(memoList);
        memoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Both positions come from the layout manager. With 20 items, the next page loads
                // only once the last visible position is 19.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // The lastVisibleItem > 0 check keeps a list whose only visible row is the
                        // first from triggering a load. isLoading is set before the call, so a
                        // second idle event waits for the response.
                        if (hasMore && !isLoading && itemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == itemCount - 1) {
                            isLoading = true;
                            loadMemoList(startIndex);
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        addNewImg.setVisibility(isWithCreate ? View.VISIBLE : View.GONE);
        loadMemoList(startIndex);
    }

    @Override
    public void onDestroyView() {
        if (memoSubscription != null) {
            memoSubscription.unsubscribe();
            memoSubscription = null;
        }
        super.onDestroyView();
    }
    //endregion

    //region load data
    private void loadMemoList(int startIndex) {
        // The request arguments are passed as given. The 20 is the page size that onMemoListGet
        // compares against to decide hasMore. Results are observed on the main thread because both
        // callbacks touch the adapter and views.
        memoSubscription = XiaopServiceWrapper
                .getDefault()
                .favorGet(String.valueOf(11), 7, startIndex, 20)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onMemoListGet,
                        throwable -> {
                            ToastUtils.toast("备忘录数据加载异常");
                            // On failure an empty page is processed so the loading flag and the
                            // empty-text check still update. hasMore is then forced back to true,
                            // so a later scroll to the bottom can retry.
                            onMemoListGet(null);
                            hasMore = true;
                            throwable.printStackTrace();
                        }
                );
    }

    public void onMemoListGet(List<FavorBean> memoList) {
        isLoading = false;
        //create item bean data
        List<MyFavorItemBean> itemBeanList = new ArrayList<>();
        if (memoList != null) {
            for (FavorBean bean : memoList) {
                // copy turns each service bean into the item type the adapter shows. A null list
                // yields an empty page.
                MyFavorItemBean favorItemBean = new MyFavorItemBean().copy(bean);
                itemBeanList.add(favorItemBean);
            }
        }
        // The second argument tells the adapter whether this is the first page (startIndex 0). The
        // return value is the number of items the adapter reports as added.
        int addCount = memoListAdapter.addMemoData(itemBeanList, (startIndex == 0));
        //has more judge
        if (addCount < 20) {
            hasMore = false;
        }
        //refresh data
        if (startIndex == 0) {
            memoListAdapter.notifyDataSetChanged();
        } else {
            if (addCount > 0) {
                // The new rows are the last addCount positions. With 27 items after adding 7, rows
                // 20 to 26 are announced.
                memoListAdapter.notifyItemRangeInserted(memoListAdapter.getItemCount() - addCount, addCount);
            }
        }
        // The item count is read after the adapter update and becomes the next startIndex. The
        // offset therefore tracks what is actually shown rather than the requested size.
        int nowCount = linearLayoutManager.getItemCount();
        if (startIndex == 0 && addCount > 0) {
            // For a first page that has items, the list jumps back to the top without animation.
            memoLocateHelper.moveToPosition(0, false);
        }
        // The empty-text check runs only for a first page.
        if (startIndex == 0) {
            //show empty txt
            checkEmptyNote();
        }
        startIndex = nowCount;
        isLoading = false;
        Log.d(TAG, "onMemoListGet startIndex=" + startIndex + ",hasMore=" + hasMore);
    }

    private void checkEmptyNote() {
        // The null checks let this run even when the view or adapter is not there.
        if (emptyNoteTxt != null && memoListAdapter != null) {
            emptyNoteTxt.setVisibility(memoListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
    //endregion

    //region view click event
    @OnClick(R.id.addNewImg)
    public void onAddNewImgClick() {
        // Opens the editor for a new memo. MemoEditFragment defines what the arguments mean.
        startFragment(MemoEditFragment.newInstance(null, true));
    }
    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemoItemClick(FavorItemClickEvent clickEvent) {
        // The tapped item's content is returned as the "memoInfo" result with RESULT_OK, and then
        // this fragment is removed.
        Bundle data = new Bundle();
        data.putString("memoInfo", clickEvent.itemBean.content);
        setFragmentResult(Activity.RESULT_OK, data);
        pop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMemoMenuPopHide(MemoMenuPopHideEvent event) {
        // List scrolling is forbidden while event.isShow is true. The null check covers events
        // that arrive before the view is created.
        if (linearLayoutManager != null) {
            linearLayoutManager.setForbidListScroll(event.isShow);
        }
    }
}
