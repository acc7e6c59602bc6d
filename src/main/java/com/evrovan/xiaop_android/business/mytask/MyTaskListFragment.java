/*
 * Shows the user's task list with a first-use splash screen, pull-to-refresh, and one right-swipe
 * button per row that marks a task finished or reopens it. loadData fetches the tasks off the main
 * thread and flattens each task and its subtasks into the adapter's list. It tags every row with a
 * task type from 0 to 3: parent or child, pending or done. initSwipeMenu handles the same four
 * values as view types to choose the button. A tap on that button sends finishTask or reOpenTask,
 * chosen by the row's status, and a successful reply reloads the whole list. isFirstRefresh stops
 * onSupportVisible from reloading until a first load has reported back.
 */
package com.evrovan.xiaop_android.business.mytask;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(id = R.layout.fragment_mytask, titleResId = R.string.my_task)
public class MyTaskListFragment extends ToolbarFragment implements OnSwipeMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its public taskInfoBeanList is the flat row list: loadData clears and refills it directly,
     * and onItemClick reads it by adapter position.
     */
    private MyTaskAdapter myTaskAdapter;
    private static final int REQUEST_PAGE_SIZE = 20;

    @BindView(R.id.task_list)
    SwipeMenuRecyclerView mRecyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Made visible only when a successful load yields no rows; the no-network and error paths
     * leave its visibility as it was.
     */
    @BindView(R.id.nodata)
    ImageView nodata;

    /**
     * Shown instead of listContainer on first use, until startBtn is tapped.
     */
    @BindView(R.id.mytaskSplash)
    public RelativeLayout mytaskSplash;
    @BindView(R.id.listContainer)
    public RelativeLayout listContainer;

    @BindView(R.id.startBtn)
    Button startBtn;    //开始按钮

    /**
     * Stays true until the success or error callback of the first request runs. The no-network
     * branch does not clear it.
     */
    boolean isFirstRefresh = true;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myTaskAdapter = new MyTaskAdapter(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(myTaskAdapter);
        mRecyclerView.setSwipeMenuCreator(initSwipeMenu());
        mRecyclerView.setSwipeMenuItemClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // When the preference reads false, the splash stays up and no request is sent until
        // startBtn is tapped; otherwise the list loads at once and the splash is hidden.
        if(!XiaopSharedPreferencesHelper.getFirstUseMyTask()){   //是否第一次使用 我的任务
            mytaskSplash.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }else {
            loadData();
            mytaskSplash.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        }

        // Loads the list and swaps the splash for the list container. The preference read above is
        // not changed here.
        startBtn.setOnClickListener(v->{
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
        // Any item in this menu opens AddNewTaskFragment with argument 0.
        mToolbar.setOnMenuItemClickListener(item -> {
            startFragment(AddNewTaskFragment.newInstance(0));
            return false;
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

        // Skips the reload while the first request is still unanswered, so the first display does
        // not start a second request. Later visits, such as coming back from AddNewTaskFragment,
        // reload the list.
        if(!isFirstRefresh){
            loadData();
        }

    }

    private void loadData() {
        // Without a network the rows are emptied and the spinner is stopped, so a pull-to-refresh
        // does not spin forever; no request is made.
        if (!AndroidUtils.isNetworkOK()) {
            showMessage("我的任务获取失败,请检查网络是否可用.");
            mRefreshLayout.setRefreshing(false);
            myTaskAdapter.taskInfoBeanList.clear();
            myTaskAdapter.notifyDataSetChanged();
        } else {
            showLoading();
            // The request runs on the io scheduler and the callbacks run on the main thread, so
            // the view updates below are made on the UI thread.
            XiaopServiceWrapper.getDefault().getMyTask()
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        isFirstRefresh = false;
                        hideLoading();
                        mRefreshLayout.setRefreshing(false);
                        // A null result changes nothing: the old rows and the nodata
                        // image stay as they were.
                        if (list != null) {
                            // The list is rebuilt from scratch, with each parent followed at once
                            // by its subtasks. Example: pending parent A with subtasks B (done)
                            // and C (pending) gives rows A as type 0, B as type 3 and C as type 2.
                            myTaskAdapter.taskInfoBeanList.clear();
                            for (TaskInfoBean bean : list) {
                                // Status 0 counts as pending; any other status value counts as
                                // done.
                                if (bean.getStatus() == 0) {
//                                待完成
                                    bean.setTaskType(0);
                                } else {
//                                已完成
                                    bean.setTaskType(1);
                                }
                                myTaskAdapter.taskInfoBeanList.add(bean);
                                // Only one level is flattened: subtasks of a subtask are not added
                                // as rows.
                                if (bean.getSubtasks() != null) {
                                    for (TaskInfoBean childBean : bean.getSubtasks()) {
                                        if (childBean.getStatus() == 0) {
//                                        待完成
                                            childBean.setTaskType(2);
                                        } else {
//                                        已完成
                                            childBean.setTaskType(3);
                                        }
                                        myTaskAdapter.taskInfoBeanList.add(childBean);
                                    }
                                }

                            }

                            // False only when the returned list is empty.
                            if (myTaskAdapter.taskInfoBeanList.size() > 0) {
                                nodata.setVisibility(View.GONE);
                            } else {
                                nodata.setVisibility(View.VISIBLE);
                            }
                            myTaskAdapter.notifyDataSetChanged();
                        }
                    }, e -> {
                        // On error the current rows and the nodata image are left unchanged; the
                        // exception is only reported.
                        isFirstRefresh = false;
                        hideLoading();
                        mRefreshLayout.setRefreshing(false);
                        SogouPlus.onException(e);
                    });
        }
    }

    /**
     * Types 0 and 2 (pending) get a green "完成" item, and types 1 and 3 (done) get a grey "取消完成"
     * item. Each item is 75dp wide. Child rows (2 and 3) are 50dp tall and parent rows 77dp. Any
     * other view type gets no swipe menu.
     */
    private SwipeMenuCreator initSwipeMenu() {

        SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, viewType) -> {
            if (viewType == 0 || viewType == 2) {
                SwipeMenuItem finishItem = new SwipeMenuItem(getContext());
                if (viewType == 2) {
                    finishItem.setBackgroundColor(0xff26c89c);
                    finishItem.setText("完成");
                    finishItem.setTextColor(Color.WHITE);
                    finishItem.setTextSize(16);
                    finishItem.setWidth(DensityUtil.dip2px(getContext(), 75));
                    finishItem.setHeight(DensityUtil.dip2px(getContext(), 50));
                } else {
                    finishItem.setBackgroundColor(0xff26c89c);
                    finishItem.setText("完成");
                    finishItem.setTextColor(Color.WHITE);
                    finishItem.setTextSize(16);
                    finishItem.setWidth(DensityUtil.dip2px(getContext(), 75));
                    finishItem.setHeight(DensityUtil.dip2px(getContext(), 77));
                }
                swipeRightMenu.addMenuItem(finishItem);
            } else if (viewType == 1 || viewType == 3) {
                SwipeMenuItem giveUpFinishItem = new SwipeMenuItem(getContext());
                if (viewType == 3) {
                    giveUpFinishItem.setBackgroundColor(0xffe8eaef);
                    giveUpFinishItem.setText("取消完成");
                    giveUpFinishItem.setTextColor(Color.WHITE);
                    giveUpFinishItem.setTextSize(16);
                    giveUpFinishItem.setWidth(DensityUtil.dip2px(getContext(), 75));
                    giveUpFinishItem.setHeight(DensityUtil.dip2px(getContext(), 50));
                } else {
                    giveUpFinishItem.setBackgroundColor(0xffe8eaef);
                    giveUpFinishItem.setText("取消完成");
                    giveUpFinishItem.setTextColor(Color.WHITE);
                    giveUpFinishItem.setTextSize(16);
                    giveUpFinishItem.setWidth(DensityUtil.dip2px(getContext(), 75));
                    giveUpFinishItem.setHeight(DensityUtil.dip2px(getContext(), 77));
                }
                swipeRightMenu.addMenuItem(giveUpFinishItem);
            }
        };
        return swipeMenuCreator;
    }

    /**
     * The action depends on the row's status, not on menuPosition: the single item finishes a
     * pending task and reopens any other. adapterPosition indexes the flat list, so it must match
     * the adapter's row order.
     */
    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        closeable.smoothCloseMenu();
        TaskInfoBean taskInfoBean = myTaskAdapter.taskInfoBeanList.get(adapterPosition);
        if (taskInfoBean.getStatus() == 0) {
//            finishTask
            finishTask(taskInfoBean.getId());
        } else {
//            reopen
            reOpenTask(taskInfoBean.getId());
        }
    }

    /**
     * A reply status of 0 means success and triggers a full reload; any other status shows the
     * server's statusText. Exceptions thrown inside the handler, including ones from loadData, are
     * caught, shown and reported.
     */
    private void finishTask(int id) {
        showLoading();
        XiaopServiceWrapper.getDefault().finishTask(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    try {
                        if (baseBean.status != 0) {
                            showMessage(baseBean.statusText);
                        } else {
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
     * Same flow as finishTask, but against the reopen call: status 0 reloads the list, and
     * anything else shows statusText.
     */
    private void reOpenTask(int id) {
        showLoading();
        XiaopServiceWrapper.getDefault().reOpenTask(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                    hideLoading();
                    try {
                        if (baseBean.status != 0) {
                            showMessage(baseBean.statusText);
                        } else {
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

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the same path as every other load. The spinner is cleared
        // by the request callbacks or by the no-network branch.
        loadData();
    }
}
