/*
 * Shows the teams of the current user, fetched with one unpaged getMyTeams request and handed to
 * DailyTeamAdapter on the main thread. A load runs when the view is created, and again on becoming
 * visible only if the search page was opened since the last load. After each successful load, the
 * empty note is updated from the adapter's item count.
 */
package com.evrovan.xiaop_android.editor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.search.fragment.SearchFragment;
import com.evrovan.xiaop_android.editor.adapter.DailyTeamAdapter;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_daily_my_team)
public class DailyMyTeamFragment extends BaseFragment {
    private static final String TAG = "DailyMyTeamFragment";

    @BindView(R.id.myTeamList)
    RecyclerView myTeamList;

    @BindView(R.id.emptyNoteTxt)
    TextView emptyNoteTxt;

    private DailyTeamAdapter dailyAdapter;
    private CustomLinearLayoutManager linearLayoutManager;

    /**
     * Cleared when a load starts, and set again by opening search, so coming back from search
     * triggers a reload.
     */
    private boolean isNeedRefresh = true;

    public static DailyMyTeamFragment newInstance() {
        return new DailyMyTeamFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;

        dailyAdapter = new DailyTeamAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        linearLayoutManager = new CustomLinearLayoutManager(getContext());
        myTeamList.setHasFixedSize(true);
        myTeamList.setLayoutManager(linearLayoutManager);
        myTeamList.setAdapter(dailyAdapter);

        loadMyTeamList();
    }

    private void loadMyTeamList() {
        // The flag is cleared before the request, so a failed load is not retried just by the
        // fragment becoming visible again.
        isNeedRefresh = false;
        XiaopServiceWrapper.getDefault().getMyTeams()
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(teamInfoList -> {
                    dailyAdapter.updateDailyTeamInfo(teamInfoList);
                    checkEmptyNote();
                }, e -> {
                    // A failure leaves the adapter and the empty note as they were.
                    ToastUtils.toast("团队数据加载异常");
                    SogouPlus.onException(e);
                });
    }

    private void checkEmptyNote() {
        if (emptyNoteTxt != null && dailyAdapter != null) {
            // The four category headers are always listed; a list of just those has no members.
            emptyNoteTxt.setVisibility(dailyAdapter.getItemCount() == 4 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Reloads only when the flag is set, such as after returning from the search page.
        if (isNeedRefresh) {
            loadMyTeamList();
        }
    }

    @OnClick(R.id.searchTxt)
    public void onSearchTxtClick() {
        // Marks the list for reload the next time this fragment becomes visible.
        isNeedRefresh = true;

        startFragment(SearchFragment.newInstance(2, 2));
    }
}
