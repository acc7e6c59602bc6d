/*
 * Shows the user's tasks as one flat list in which each parent task is followed by its subtasks,
 * loaded page by page from getMyTaskNew. loadData is the single load path: it reads the offset in
 * start and returns early while recycleViewIsLoading is set, so only one request runs at a time.
 * Pull-to-refresh, coming back to the screen, and finishing or reopening a task from a row's swipe
 * menu all reset start to 0 and reload. Stopping at the bottom after scrolling toward the end
 * appends the next page. A first-use splash hides the list until its start button is tapped.
 */
package com.evrovan.xiaop_android.mytask;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.wellevio.hutils.phone.DensityUtil;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.mytask.adapter.MyTaskAdapter;
import com.evrovan.xiaop_android.mytask.model.TaskInfoBean;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的任务
 */
@Init(id = R.layout.fragment_mytask, titleResId = R.string.my_task)
public class MyTaskListFragment extends ToolbarFragment implements OnSwipeMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Swipe-menu list whose row buttons finish or reopen tasks.
     */
    @BindView(R.id.task_list)
    SwipeMenuRecyclerView mRecyclerView;
    /**
     * Each outcome of loadData turns its spinner off.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    //第一次进来是全留白 没有图  显示启动页 有图
    @BindView(R.id.mytaskSplash)
    public  RelativeLayout mytaskSplash;
    @BindView(R.id.startBtn)
    Button startBtn;
    @BindView(R.id.listContainer)
    public RelativeLayout listContainer;
    //没有任务时的提示
    @BindView(R.id.nodata)
    ImageView nodata;

    private MyTaskAdapter myTaskAdapter;
    /**
     * Paging offset. After each load it equals the number of rows in the adapter, subtasks
     * included. Refresh, re-visibility and a finished or reopened task reset it to 0.
     */
    private int start = 0;   //请求偏移量

    private static final int REQUEST_PAGE_SIZE = 20;
    /**
     * Page size sent with every request. Nothing in this class changes it, so each call asks for
     * 20.
     */
    private int count = REQUEST_PAGE_SIZE;

    //是否向上滑
    private boolean isUpScroll;
    //是否正在加载数据
    private boolean recycleViewIsLoading;
    /**
     * Kept so that cancelLoad can stop a page load that is still in flight.
     */
    private Subscription loadSubscription;
    private LinearLayoutManager linearLayoutManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter belongs to the fragment, not the view, so rows already loaded remain when
        // the view is rebuilt.
        myTaskAdapter = new MyTaskAdapter(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // recyclerview/listview  性能优化
        mRecyclerView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(myTaskAdapter);
        mRecyclerView.setSwipeMenuCreator(initSwipeMenu());

        mRecyclerView.setSwipeMenuItemClickListener(this);
        //加载更多 滑动监听
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                linearLayoutManager.findFirstVisibleItemPosition();//可见的第一项
                final int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();//可见的最后一项
                // Despite its name, this holds the adapter's total item count, not the visible
                // count. Example: with 40 rows and row 39 visible, 39 + 1 >= 40, so the next page
                // loads.
                final int visibleItemCount = linearLayoutManager.getItemCount();
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖动中
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:  //滚动停止时
                        Log.d("Xiaop_Calendar", "SCROLL_STATE_IDLE,recycleViewIsLoading=" + recycleViewIsLoading +
                                ",isUpScroll=" + isUpScroll);
                        // Load-more needs all of the following: scrolling stopped, no load
                        // running, the last scroll delta was positive, items exist, and the last
                        // visible row is the final item.
                        if (!((recycleViewIsLoading)) && isUpScroll && visibleItemCount > 0) {
                            if ((lastVisibleItem + 1) >= visibleItemCount) { //最后一项加载更多
                                loadData();
                            }
                        }
                    default:
                        break;
                }

            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Overwritten on every scroll step, so only the direction of the last step before
                // the list settles counts. Positive dy means the content moved toward its end.
                isUpScroll = dy > 0;
            }
        });
        /**
         * 下拉刷新
         */
        mRefreshLayout.setOnRefreshListener(this);
        /**
         * 处理splash显示逻辑
         */
        if(!XiaopSharedPreferencesHelper.getFirstUseMyTask()){  //首次使用
            mytaskSplash.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }else {
            loadData();
            mytaskSplash.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        /**
         * 第一次创建任务 进入的初次创建页
         */
        startBtn.setOnClickListener(view1 -> {
            /**
             * 设置用户首次进入页面状态
             */
            XiaopSharedPreferencesHelper.saveFirstUseMyTask();
            /**
             * 调用网络请求
             */
            loadData();

            mytaskSplash.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        });

    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "我的任务", true);
        mToolbar.inflateMenu(R.menu.menu_message);


        // 隐藏搜索bar
        mToolbar.getMenu().findItem(R.id.message_id_search).setVisible(false);

        // The listener does not check which item was tapped. It opens the create screen with pid
        // 0, so the new task is top-level.
        mToolbar.setOnMenuItemClickListener(menuItem->{
            startFragment(AddNewTaskFragment.newInstance(0));
            return false;
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        /**
         * 再次看到的时候进行更新刷新
         */
        if(!isFirstRefresh){
            start = 0;
            loadData();
        }
    }

    /**
     * Cleared by both callbacks of loadData and read only in onSupportVisible.
     */
    boolean isFirstRefresh = true;
    private void loadData() {
        // At most one load runs at a time. A call made during a load does nothing, so callers that
        // must reload call cancelLoad first.
        if (!recycleViewIsLoading) {
            recycleViewIsLoading = true;
        }
        else {
            return;
        }

        /**
         * 网络判断
         */
        if(!AndroidUtils.isNetworkOK()){
            showMessage("我的任务获取失败,请检查网络是否可用.");
            mRefreshLayout.setRefreshing(false);
            recycleViewIsLoading = false;
        }else {
            showLoading();
            // Uses the value of start at call time. Only the success callback advances it.
            loadSubscription = XiaopServiceWrapper.getDefault().getMyTaskNew(start,count)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list->{
                        isFirstRefresh = false;
                        hideLoading();
                        mRefreshLayout.setRefreshing(false);
                        // A null response, or an empty page past offset 0, leaves the rows and
                        // the nodata image untouched.
                        if (list != null && (list.size() > 0 || start == 0)) {
                            // Offset 0 replaces the whole list; any other offset appends to it.
                            if(start == 0){
                                myTaskAdapter.taskInfoBeanList.clear();
                            }
                            for(TaskInfoBean tmp : list){
                                // Parents get taskType 0 (open) or 1 (done) and subtasks get 2
                                // (open) or 3 (done), the same four values initSwipeMenu branches
                                // on. Any non-zero status counts as done.
                                if(tmp.getStatus() == 0){
                                    //未完成父任务
                                    tmp.setTaskType(0);
                                }else {
                                    //已完成父任务
                                    tmp.setTaskType(1);
                                }

                                myTaskAdapter.taskInfoBeanList.add(tmp);
                                // Subtasks are inserted right after their parent, so row positions
                                // and the offset include them.
                                if(tmp.getSubtasks() != null){
                                    for(TaskInfoBean childTmp : tmp.getSubtasks()){
                                        if(childTmp.getStatus() == 0){
                                            childTmp.setTaskType(2);
                                        }else {
                                            childTmp.setTaskType(3);
                                        }
                                        myTaskAdapter.taskInfoBeanList.add(childTmp);
                                    }

                                }
                            }
                            if (start == 0) {
                                myTaskAdapter.notifyDataSetChanged();
                            }else {
                                // Example: 30 rows before and 52 after this page means 22 rows are
                                // inserted at position 30.
                                myTaskAdapter.notifyItemRangeInserted(start, myTaskAdapter.taskInfoBeanList.size() - start);
                            }
                            // The next offset is the row count including subtasks. For example, 20
                            // parents with 10 subtasks between them leave start at 30.
                            start = myTaskAdapter.taskInfoBeanList.size();
                            // nodata only becomes visible after a load from offset 0 that returns
                            // nothing, because an empty later page skips this whole block.
                            if (myTaskAdapter.taskInfoBeanList.size() > 0) {
                                nodata.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                            }
                        }
                        recycleViewIsLoading = false;
                    },e -> {
                        // A failed load shows no message. It only resets the flags and the spinner
                        // so the user can retry.
                        recycleViewIsLoading = false;
                        isFirstRefresh = false;
                        hideLoading();
                        mRefreshLayout.setRefreshing(false);
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Builds one right-hand button per row from its view type. Types 0 and 2 get "完成" and types 1
     * and 3 get "取消完成". Buttons are 75dp wide, 50dp tall for types 2 and 3 and 77dp tall for types
     * 0 and 1. Other view types get no menu.
     */
    private SwipeMenuCreator initSwipeMenu() {
        return (leftMenu, rightMenu, viewType) ->{
            if(viewType == 0 || viewType == 2){
                SwipeMenuItem DoneItem = new SwipeMenuItem(getContext());
                if(viewType == 2){
                    DoneItem.setBackgroundColor(-14235492);
                    DoneItem.setText("完成");
                    DoneItem.setTextColor(Color.WHITE);
                    DoneItem.setTextSize(16);
                    DoneItem.setWidth(DensityUtil.dip2px(getContext(),75));
                    DoneItem.setHeight(DensityUtil.dip2px(getContext(),50));

                }else {
                    DoneItem.setBackgroundColor(-14235492);
                    DoneItem.setText("完成");
                    DoneItem.setTextColor(Color.WHITE);
                    DoneItem.setTextSize(16);
                    DoneItem.setWidth(DensityUtil.dip2px(getContext(),75));
                    DoneItem.setHeight(DensityUtil.dip2px(getContext(),77));

                }
                rightMenu.addMenuItem(DoneItem);
            }else if(viewType == 1 || viewType == 3){
                SwipeMenuItem NotDoneItem = new SwipeMenuItem(getContext());
                if(viewType == 3){
                    NotDoneItem.setBackgroundColor(-1512721);
                    NotDoneItem.setText("取消完成");
                    NotDoneItem.setTextColor(Color.WHITE);
                    NotDoneItem.setTextSize(16);
                    NotDoneItem.setWidth(DensityUtil.dip2px(getContext(),75));
                    NotDoneItem.setHeight(DensityUtil.dip2px(getContext(),50));


                }else {
                    NotDoneItem.setBackgroundColor(-1512721);
                    NotDoneItem.setText("取消完成");
                    NotDoneItem.setTextColor(Color.WHITE);
                    NotDoneItem.setTextSize(16);
                    NotDoneItem.setWidth(DensityUtil.dip2px(getContext(),75));
                    NotDoneItem.setHeight(DensityUtil.dip2px(getContext(),77));
                }
                rightMenu.addMenuItem(NotDoneItem);
            }

        };
    }

    /**
     * RecyclerView Item侧滑菜单的点击事件
     * @param closeable 菜单对象
     * @param adapterPosition RecyclerView的Item位置
     * @param menuPosition 菜单位置
     * @param direction 菜单方向
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        //关闭菜单
        closeable.smoothCloseMenu();
        // The action follows the row's status, not the button position, since each row has a
        // single button. Status 0 finishes the task; any other status reopens it.
        TaskInfoBean tb = myTaskAdapter.taskInfoBeanList.get(adapterPosition);
        if(tb.getStatus() == 0){//未完成状态点击了完成
            finishTask(tb.getId());
        }else{//已完成状态下点击了取消完成

            reOpenTask(tb.getId());
        }
    }

    /**
     * A non-zero status shows the server text. On success the list reloads through loadData from
     * offset 0.
     */
    private void finishTask(int id){
        showLoading();
        XiaopServiceWrapper.getDefault().finishTaskNew(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tmp -> {
                    hideLoading();
                    try {
                        if(tmp.status != 0){
                            showMessage(tmp.statusText);
                        }else {
                            // cancelLoad runs first so that a page load still in flight neither
                            // blocks this reload through the guard in loadData nor appends its
                            // stale page afterwards.
                            cancelLoad();
                            start = 0;
                            loadData();
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    // A failed request shows the error text and leaves the list as it was.
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    /**
     * Mirrors finishTask: a non-zero status shows the server text, and success reloads through
     * loadData from offset 0.
     */
    private void reOpenTask(int id){
        showLoading();
        XiaopServiceWrapper.getDefault().reOpenTaskNew(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tmp -> {
                    hideLoading();
                    try {
                        if(tmp.status != 0){
                            showMessage(tmp.statusText);
                        }else {
                            cancelLoad();
                            start = 0;
                            loadData();
                        }
                    } catch (Exception e) {
                        showMessage(e.getMessage());
                        SogouPlus.onException(e);
                    }
                }, e -> {
                    hideLoading();
                    showMessage(e.getMessage());
                    SogouPlus.onException(e);
                });
    }

    /**
     * 下拉 刷新事件
     */
    @Override
    public void onRefresh() {
        // Dropping any running load first means a pull always starts a fresh request from offset 0
        // instead of being swallowed by the guard.
        cancelLoad();
        start = 0;
        loadData();
    }

    /**
     * Acts only while a load is running. Unsubscribing stops that load's callbacks, so this method
     * clears the flag and hides the loading view itself. It leaves the refresh spinner alone; each
     * caller follows with loadData, whose outcome turns it off.
     */
    private void cancelLoad() {
        if (recycleViewIsLoading && loadSubscription != null) {
            loadSubscription.unsubscribe();
            recycleViewIsLoading = false;
            hideLoading();
        }
    }
}
