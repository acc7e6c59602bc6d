/*
 * Shows one user's daily reports as a list that loads in pages of 20 as the user scrolls. onCreate
 * reads the uid and display name from the arguments and closes the screen when the uid is empty.
 * onViewCreated wires up the list and requests the first page. Each page arrives on the main
 * thread in onDailyListGet, which adds it, refreshes the list and moves startIndex to the new item
 * count. The scroll listener and the request callbacks share startIndex, hasMore and isLoading,
 * and these three fields decide whether another page may be fetched.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.editor.adapter.DailyListAdapter;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_daily_user)
public class DailyUserFragment extends ToolbarFragment {
    private static final String TAG = "DailyUserFragment";
    private String uid;
    private String userName;
    @BindView(R.id.dailyList)
    RecyclerView dailyList;
    @BindView(R.id.emptyNoteTxt)
    TextView emptyNoteTxt;
    private RecyclerViewLocateHelper dailyLocateHelper;
    private CustomLinearLayoutManager linearLayoutManager;
    private DailyListAdapter dailyListAdapter;
    /**
     * Offset sent with the next request. After each page it becomes the list's total item count,
     * so 0 means the first page is still pending.
     */
    private int startIndex = 0;
    private boolean hasMore = true;
    /**
     * Stops repeated idle scroll events from starting a second request while one is still in
     * flight.
     */
    private boolean isLoading = false;

    public static DailyUserFragment newInstance(String uid, String userName) {
        DailyUserFragment fragment = new DailyUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("userName", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uid = mArguments.getString("uid", null);
        userName = mArguments.getString("userName", null);
        dailyListAdapter = new DailyListAdapter(this);

        if (TextUtils.isEmpty(uid)) {
            ToastUtils.toast("空的用户ID");
            // No request can be made without a uid, so the screen is closed right away.
            pop();
        } else {
            User user = User.getSingleUserByUid(uid);
            // The stored user's real name is used only when no name was passed in, so a passed
            // name always takes precedence.
            if (user != null && TextUtils.isEmpty(userName)) {
                userName = user.getRealName();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new CustomLinearLayoutManager(getContext());
        dailyList.setHasFixedSize(true);
        dailyList.setLayoutManager(linearLayoutManager);
        dailyList.setAdapter(dailyListAdapter);
        dailyLocateHelper = new RecyclerViewLocateHelper(dailyList);
        dailyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                final int itemCount = linearLayoutManager.getItemCount();

                // Load the next page once scrolling stops on the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Because the check needs lastVisibleItem > 0, a list holding a single item
                    // never asks for more.
                    if (hasMore && !isLoading && itemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == (itemCount - 1)) {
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

        // The first request uses offset 0, so onDailyListGet treats it as a first page: it
        // refreshes the whole list, moves it back to position 0 and checks the empty note.
        loadDailyList(startIndex);
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, userName);
    }

    /**
     * The parameter shadows the field. onDailyListGet reads the field, which still holds the same
     * offset because only onDailyListGet changes it.
     */
    private void loadDailyList(final int startIndex) {
        XiaopServiceWrapper.getDefault().getDailyInfos(uid, startIndex, 20)
                .compose(XiaopServiceWrapper.<List<DailyInfoBean>>transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorBeans -> {
                    onDailyListGet(favorBeans);
                }, throwable -> {
                    ToastUtils.toast("简报数据加载异常");
                    // The error path reuses the success path with null so isLoading is still
                    // updated; paging stays open for a retry.
                    onDailyListGet(null);
                    hasMore = true;
                    throwable.printStackTrace();
                });
    }

    private void onDailyListGet(List<DailyInfoBean> dailyInfos) {
        isLoading = false;
        // The flag is true only for the offset-0 request, which lets the adapter tell a first page
        // from a later one.
        int addCount = dailyListAdapter.addDailyData(dailyInfos, this.startIndex == 0);

        // A short page is taken as the end and stops further paging.
        if (addCount < 20) {
            hasMore = false;
        }

        if (this.startIndex == 0) {
            dailyListAdapter.notifyDataSetChanged();
        } else if (addCount > 0) {
            // The inserted range starts at the old end. With 20 items shown and 7 added, the count
            // is now 27 and positions 20 to 26 are announced.
            dailyListAdapter.notifyItemRangeInserted(linearLayoutManager.getItemCount() - addCount, addCount);
        }

        final int nowCount = linearLayoutManager.getItemCount();
        if (this.startIndex == 0 && addCount > 0) {
            dailyLocateHelper.moveToPosition(0, false);
        }
        if (this.startIndex == 0) {
            checkEmptyNote();
        }
        // The next offset is the total now shown. After a first page of 20, the next request asks
        // from offset 20.
        this.startIndex = nowCount;
        isLoading = false;
        Log.d(TAG, "onDailyListGet startIndex=" + startIndex + ",hasMore=" + hasMore);
    }

    private void checkEmptyNote() {
        // The view field is set to null when the bindings are cleared, so a response that arrives
        // late must not touch it.
        if (emptyNoteTxt != null && dailyListAdapter != null) {
            emptyNoteTxt.setVisibility(dailyListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }
}
