/*
 * Shows one paged, filterable and searchable list of work items, with mType from the arguments
 * choosing among three server list endpoints. loadData first fetches the filter configuration and
 * clears filter fields this type doesn't offer. It then requests a page of 20 from the maxSn
 * cursor and appends it, or replaces the list when the cursor is 0. After that it fetches the
 * category list for the adapter. reloadData resets the cursor and is called on swipe refresh,
 * search edits, cancel, visibility and a successful return from the detail screen. Scrolling near
 * the end loads the next page, and filterWorkList applies adapter filter choices by re-requesting
 * the first page directly.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jiang.android.lib.adapter.expand.StickyRecyclerHeadersDecoration;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseBean;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.mywork.adapter.WorkListAdapter;
import com.evrovan.xiaop_android.business.mywork.model.WorkItemBean;
import com.evrovan.xiaop_android.business.mywork.model.WorkItemOutterBean;
import com.evrovan.xiaop_android.business.mywork.model.WorkTypeBean;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_myworklist)
public class MyWorkListFragment extends BaseFragment implements
        WorkListAdapter.OnItemClickListener, BaseFragment.IFragmentResultCallBack,
        WorkListAdapter.IFilterListener {
    @BindView(R.id.searchBox)
    RelativeLayout searchBox;
    @BindView(R.id.text_search_hint)
    EditText text_search_hint;
    @BindView(R.id.list)
    RecyclerView recycleList;
    @BindView(R.id.layout_no_data)
    RelativeLayout layout_no_data;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Chooses the endpoints in requestData and requestTypeData: 1 and 2 have their own, and any
     * other value uses the remaining ones.
     */
    private int mType = 0; // 当前视图

    /**
     * Paging cursor, set to the serial number of the last item loaded. A value of 0 means the next
     * response replaces the list instead of extending it.
     */
    private int maxSn = 0;

    private WorkListAdapter workListAdapter;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Filter state kept between loads, so that paging and reloads reuse the last choices.
     * filterWorkList sets these fields, and loadData may clear some of them.
     */
    private String mCode = "";
    private String mStatus = "";
    private String mSort = "CREATE_TIME";
    private String mSortType = "DESC";
    private String searchKey = "";
    /**
     * Text as it was just before the current edit. It is used to tell when the search box has just
     * been emptied.
     */
    private String beforeSearchText;

    private boolean mIsExpire;
    private boolean mHasFlag;

    public static MyWorkListFragment newInstance(int type) {
        MyWorkListFragment fragment = new MyWorkListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isSupportSwipBack = false;
        mType = mArguments.getInt("type", 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        workListAdapter = new WorkListAdapter(getContext());
        workListAdapter.setOnItemClickListener(this);
        workListAdapter.setWorkFilterListener(this);
        recycleList.setAdapter(workListAdapter);

        linearLayoutManager = new LinearLayoutManager(getContext());
        recycleList.setLayoutManager(linearLayoutManager);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(workListAdapter);
        recycleList.addItemDecoration(headersDecor);

        // A pull-to-refresh always starts again from the first page.
        mRefreshLayout.setOnRefreshListener(()-> reloadData());

        initScrollAutoLoad();

        text_search_hint.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeSearchText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit that leaves text reloads from the first page. An empty box reloads
                // only if it held text just before, so clearing it once brings back the unfiltered
                // list, and an edit that leaves it empty as it already was does nothing.
                searchKey = s.toString();

                if (!TextUtils.isEmpty(searchKey)) {
                    reloadData();
                } else {
                    if (!TextUtils.isEmpty(beforeSearchText)) {
                        searchKey = "";
                        reloadData();
                    }
                }
            }
        });

        // The search or unspecified IME action only hides the keyboard and drops focus. The search
        // itself has already run from the text watcher.
        text_search_hint.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                hideSoftInput();
                text_search_hint.clearFocus();
                handled = true;
            }
            return handled;
        });
    }

    private void initScrollAutoLoad() {
        recycleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // When the user starts dragging, the keyboard is hidden if the search box has
                // focus.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (text_search_hint != null && text_search_hint.hasFocus()) {
                        hideSoftInput();
                        text_search_hint.clearFocus();
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                    // Loads more once the last visible position is within the final two items:
                    // with 20 items, positions 18 and 19 trigger it. It is skipped while the
                    // refresh indicator is showing, which loadData turns on when it starts.
                    if (lastVisibleItem > (totalItemCount - 3)
                            && mRefreshLayout != null && !mRefreshLayout.isRefreshing()) {
                        loadData();
                    }
                }
            }
        });
    }

    private void reloadData() {
        maxSn = 0;
        loadData();
    }

    /**
     * 加载服务器数据
     */
    private void loadData() {
        // A null refresh layout means the views are unbound, so no request is started.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        } else {
            return;
        }

        workListAdapter.workType = mType;
        // The cursor is captured now, so the response handler knows whether this was a first-page
        // request even if maxSn changes while the request is running.
        final int requestSn = maxSn;

        XiaopServiceWrapper.getDefault().getMyWorkFilter()
                .compose(XiaopServiceWrapper.transformWithoutError())
                .flatMap(filterBean -> {
                    // The adapter gets the filter configuration and a flag marking that it was
                    // just set. If filterBean is null, the filter fields keep their values.
                    workListAdapter.myWorkFilterBean = filterBean;
                    workListAdapter.isFirstSetFilter = true;
                    if (filterBean != null) {
                        // Filter values this type doesn't offer are reset before the list request,
                        // so a stale choice isn't sent.
                        if (!filterBean.hasUndone(mType)) {
                            mStatus = "";
                        }

                        if (!filterBean.hasExpire(mType)) {
                            mIsExpire = false;
                        }

                        if (!filterBean.hasFlag(mType)) {
                            mHasFlag = false;
                        }
                    }

                    return requestData(requestSn, mCode, mStatus, mIsExpire, mHasFlag, mSortType);
                })
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(outterBean -> {
                    try {
                        if (mRefreshLayout != null) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        // A first-page request replaces the list, and any later page appends to
                        // it.
                        if (requestSn == 0) {
                            workListAdapter.workItemBeanList.clear();
                        }

                        if (outterBean != null && outterBean.getData() != null) {
                            workListAdapter.workItemBeanList.addAll(outterBean.getData());
                        }

                        // The empty view is shown only when the list is empty and no category is
                        // chosen (code empty or "all"). An empty result under a specific category
                        // still shows the list, so the filter controls stay reachable.
                        if (workListAdapter.workItemBeanList.size() == 0
                                && (mCode.equalsIgnoreCase("all") || TextUtils.isEmpty(mCode))) {
                            recycleList.setVisibility(View.GONE);
                            layout_no_data.setVisibility(View.VISIBLE);
                        } else {
                            if (!workListAdapter.workItemBeanList.isEmpty()) {
                                // Advances the cursor to the serial number of the last item, so
                                // the next scroll load continues from there.
                                maxSn = workListAdapter.workItemBeanList.get(workListAdapter.workItemBeanList.size() - 1).getSerialNum();
                            }
                            recycleList.setVisibility(View.VISIBLE);
                            layout_no_data.setVisibility(View.GONE);
                            workListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        // A failure while updating the list is passed to onException without
                        // stopping the chain, so the category request still runs.
                        SogouPlus.onException(e);
                    }

                    // The category request is subscribed on the io scheduler, since this step runs
                    // on the main thread.
                    return requestTypeData().subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    if (workListAdapter != null && baseBean != null && baseBean.data != null) {
                        Gson gson = new Gson();

                        workListAdapter.workTypeBeanList.clear();
                        // data arrives as a plain Object, so it is serialized back to JSON and
                        // parsed as WorkTypeBean. A list becomes several entries and anything else
                        // becomes one entry.
                        String jsonStr = gson.toJson(baseBean.data);
                        if (baseBean.data instanceof List) {
                            List<WorkTypeBean> list = gson.fromJson(jsonStr, new TypeToken<List<WorkTypeBean>>(){}.getType());
                            workListAdapter.workTypeBeanList.addAll(list);
                        } else {
                            WorkTypeBean bean = gson.fromJson(jsonStr, WorkTypeBean.class);
                            workListAdapter.workTypeBeanList.add(bean);
                        }
                        workListAdapter.notifyDataSetChanged();
                    }

                }, error -> {
                    // An error at any step stops the refresh indicator and is passed to
                    // onException.
                    mRefreshLayout.setRefreshing(false);
                    SogouPlus.onException(error);
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Every time this page becomes visible, the list reloads from the first page.
        reloadData();
    }

    /**
     * Page size is fixed at 20, and hasFlag is sent as 1 or 0. Types 1 and 2 pass status but no
     * sort arguments. The default endpoint passes mSort and sorttype but not status.
     */
    private Observable<BaseBean<WorkItemOutterBean>> requestData(int sn, String code, String status, boolean isExpire, boolean hasFlag, String sorttype) {
        if (mType == 1) { // 已办
            return XiaopServiceWrapper.getDefault().getFinishedWorkList(sn, 20, searchKey, status, code, isExpire, hasFlag ? 1 : 0);
        } else if (mType == 2) { // 草稿
            return XiaopServiceWrapper.getDefault().getDraftWorkList(sn, 20, searchKey, status, code, isExpire, hasFlag ? 1 : 0);
        }

        // 待办
        return XiaopServiceWrapper.getDefault().getWorkList(sn, 20, searchKey, code, isExpire, mSort, sorttype, hasFlag ? 1 : 0);
    }

    /**
     * Picks the category-list endpoint matching mType, with the same three-way split as
     * requestData.
     */
    private Observable<BaseBean<Object>> requestTypeData() {
        Observable<BaseBean<Object>> baseBeanObservable;
        if (mType == 1) { // 已办
            baseBeanObservable = XiaopServiceWrapper.getDefault().getDoneTpList();
        } else if (mType == 2) { // 草稿
            baseBeanObservable = XiaopServiceWrapper.getDefault().getDraftTpList();
        } else {
            // 待办
            baseBeanObservable = XiaopServiceWrapper.getDefault().getWorkTypeList();
        }

        return baseBeanObservable;
    }

    @Override
    public void onResultCallBack(int requestCode, int resultCode, Bundle data) {
        // 12345 is the request code used in itemClicked. Only a RESULT_OK return from the detail
        // screen reloads the list.
        if (requestCode == 12345 && resultCode == Activity.RESULT_OK) {
            reloadData();
        }
    }

    // 打开详情
    @Override
    public void itemClicked(int position) {
        // The list index is the adapter position minus one, so position 1 opens the first item.
        WorkItemBean workItemBean = workListAdapter.workItemBeanList.get(position - 1);
        startForResult(NewTodoDetailFragment.newInstance(workItemBean.getMobileUrl()), 12345, this);
    }

    @Override
    public void filterWorkList(int type, String status, String code, boolean isExpire, boolean hasFlag, String sorttype) {
        mRefreshLayout.setRefreshing(true);
        mCode = code;
        mStatus = status;
        mSortType = sorttype;
        mIsExpire = isExpire;
        mHasFlag = hasFlag;

        workListAdapter.workType = mType;
        maxSn = 0;

        requestData(maxSn, mCode, mStatus, mIsExpire, mHasFlag, mSortType)
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(outterBean -> {
                    try {
                        mRefreshLayout.setRefreshing(false);
                        workListAdapter.workItemBeanList.clear();

                        if (outterBean != null && outterBean.getData() != null) {
                            workListAdapter.workItemBeanList.addAll(outterBean.getData());
                        }

                        if (workListAdapter.workItemBeanList.size() > 0) {
                            maxSn = workListAdapter.workItemBeanList.get(workListAdapter.workItemBeanList.size() - 1).getSerialNum();
                            recycleList.setVisibility(View.VISIBLE);
                            layout_no_data.setVisibility(View.GONE);
                        }

                        workListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }
                }, error -> {
                    mRefreshLayout.setRefreshing(false);
                    SogouPlus.onException(error);
                });
    }

    @Override
    public void changeFilterOperation() {
        // Only redraws the adapter; no data is requested.
        workListAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.cancelBtn)
    public void cancelBtnClicked() {
        // Does nothing when there is no search key. Otherwise it clears the search, hides the
        // keyboard and reloads the unfiltered list.
        if (!TextUtils.isEmpty(searchKey)) {
            searchKey = "";
            hideSoftInput();
            text_search_hint.setText("");
            text_search_hint.clearFocus();
            reloadData();
        }
    }

}
