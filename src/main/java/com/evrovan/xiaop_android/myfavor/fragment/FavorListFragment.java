/*
 * Shows the user's saved favorites as a vertical list that loads 20 at a time from the service and
 * adds the next page when scrolling stops at the bottom. The field start holds the offset for the
 * next request: onDataGet advances it by the rows the adapter added, and a delete event shrinks it
 * by the rows removed. Event bus subscribers keep the rows in step with add, update and delete
 * events, including the delete event this fragment posts after a confirmed deletion. A long press
 * opens a popup to delete or forward an item. In multi-select mode, taps and long presses on a row
 * toggle its selection.
 */
package com.evrovan.xiaop_android.myfavor.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.shehabic.droppy.DroppyMenuItem;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyScaleAnimation;
import com.evrovan.eid.ui.utils.RecyclerViewLocateHelper;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.myfavor.MyFavorHelper;
import com.evrovan.xiaop_android.myfavor.adapter.FavorListAdapter;
import com.evrovan.xiaop_android.myfavor.bean.FavorBean;
import com.evrovan.xiaop_android.myfavor.bean.MyFavorItemBean;
import com.evrovan.xiaop_android.myfavor.event.FavorItemBgUpdateEvent;
import com.evrovan.xiaop_android.myfavor.event.FavorLongClickEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorAddEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorDeleteEvent;
import com.evrovan.xiaop_android.myfavor.event.MyFavorUpdateEvent;
import com.evrovan.xiaop_android.myfavor.widget.FavorListItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_favor_list, menuResId = R.menu.menu_favor, titleResId
        = R.string.my_favor, eventBusType = Init.EventType.WHOLE)
public class FavorListFragment extends ToolbarFragment {
    private static final String TAG = FavorListFragment.class.getSimpleName();
    @BindView(R.id.list)
    RecyclerView favorList;
    @BindView(R.id.empty_note)
    TextView emptyNote;

    /**
     * Offset sent with each page request; zero means the next response is treated as the first
     * page (scroll to top, empty-note check, and a true flag passed to the adapter).
     */
    private int start = 0;
    /**
     * Turned false by a page shorter than 20; while false, the scroll listener issues no more
     * requests.
     */
    private boolean hasMore = true;
    /**
     * Set only by the scroll listener and cleared in onDataGet, so a second request cannot start
     * while one is pending.
     */
    private boolean isLoading = false;
    private FavorListAdapter favorListAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * Used to scroll to row 0 after the first page and to the row an add or update event returns.
     */
    RecyclerViewLocateHelper favorLocateHelper;
    private GestureDetector mGestureDetector;

    public static FavorListFragment newInstance() {
        FavorListFragment setFragment = new FavorListFragment();
        return setFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than with the view so the instance already exists when onViewCreated
        // attaches it and when onDestroy unregisters it.
        favorListAdapter = new FavorListAdapter(this, true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initFavorList();
        // start is 0 here, so this request is handled as the first page.
        loadData(start);
    }

    private void initFavorList() {
        favorList.setAdapter(favorListAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        favorList.setLayoutManager(linearLayoutManager);
        favorLocateHelper = new RecyclerViewLocateHelper(favorList);
        // Row spacing of 10 dp, converted to pixels for the decoration.
        favorList.addItemDecoration(new FavorListItemDecoration(getActivity(), LinearLayoutManager.VERTICAL,
                ViewUtils.dpToPxInt(10),
                0xfff4f4f8));

        favorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount =  linearLayoutManager.getItemCount();
                // load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 rows loaded and position 19 visible when scrolling stops,
                    // 19 == 20 - 1, so a request for offset 20 is sent; the check lastVisibleItem
                    // > 0 means a single-row list never triggers here.
                    if(hasMore && !isLoading && totalItemCount > 0 && lastVisibleItem > 0 && lastVisibleItem == totalItemCount - 1) {
                        isLoading = true;
                        loadData(start);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

        });
        // Acts only while the adapter is in multi-select mode: a long press or single tap on a row
        // toggles that row's selection, and a double tap returns true.
        mGestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // 判断长按区域是否在RecyclerView的child上
                super.onLongPress(e);
                if (favorListAdapter.isMultiSelect) {
                    // Returns null when the touch falls between rows or below the last row, and
                    // then nothing is toggled.
                    View childView = favorList.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = favorList.getChildLayoutPosition(childView);
                        favorListAdapter.onItemSelectChange(position);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean ret;
                if(!favorListAdapter.isMultiSelect){
                    ret = super.onSingleTapUp(e);
                }else {
                    View childView = favorList.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = favorList.getChildLayoutPosition(childView);
                        favorListAdapter.onItemSelectChange(position);
                        ret = true;
                    }else{
                        ret = super.onSingleTapUp(e);
                    }
                }
                return ret;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return favorListAdapter.isMultiSelect? true:super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
        favorList.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The detector only watches the events: returning false lets the RecyclerView and
                // its rows handle every touch as usual, so the detector's return values have no
                // effect here.
                mGestureDetector.onTouchEvent(e);
                return false;
            }
        });

    }

    /**
     * The page size is fixed at 20, the same number onDataGet compares against to end paging, and
     * results are delivered on the main thread.
     */
    private void loadData(int start){
        XiaopServiceWrapper.getDefault()
                .favorGet("-1", -1, start, 20)
                .compose(XiaopServiceWrapper.<List<FavorBean>>transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(favorBeans -> {
                            onDataGet(favorBeans);
                        },
                        e -> {
                            ToastUtils.toast("数据加载异常");
                            // A failure is handled as an empty page, so isLoading is cleared and
                            // the first-page checks still run.
                            onDataGet(null);
                            hasMore = true;
                            SogouPlus.onException(e);
                        });
    }

    /**
     * Converts each bean into a list item and hands the batch to the adapter, with true meaning
     * first page. The count the adapter returns, not the number of beans received, drives paging
     * and the offset.
     */
    public void onDataGet(List<FavorBean> favorBeanList ){
        isLoading = false;
        List<MyFavorItemBean> msgs = new ArrayList<>();
        if(favorBeanList != null) {
            for (FavorBean bean : favorBeanList) {
                msgs.add(new MyFavorItemBean().copy(bean));
            }
        }
        int addCount = favorListAdapter.addUpdateFavorData(msgs, start == 0);
        // A short page ends paging. With 45 favorites, pages of 20, 20 and 5 move start
        // 0→20→40→45, and the 5 sets hasMore false. An empty page also stops further scroll
        // loads; a failed request sets it back to true.
        if(addCount < 20){
            hasMore = false;
        }

        // Only the first page with rows scrolls to the top; later pages keep the current scroll
        // position.
        if(start == 0 && addCount > 0){
            favorLocateHelper.moveToPosition(0, false);
        }

        // The empty note is rechecked on the first page only, since later pages can only add rows.
        if(start == 0) {
            checkEmptyNote();
        }

        start += addCount;
        isLoading = false;
        Log.d(TAG, "onDataGet start=" + start + ",hasMore=" + hasMore);
    }

    private void checkEmptyNote(){
        if(emptyNote != null && favorListAdapter != null){
            emptyNote.setVisibility(favorListAdapter.getItemCount() == 0 ? View.VISIBLE: View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favorListAdapter.unRegisterAll();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the add-memo item does something, but true is returned for every item, marking each
        // click as handled.
        if(item.getItemId() ==R.id.addMemo){
            EditUtils.enterMemoEditPage();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemDelete(MyFavorDeleteEvent event) {
        // start drops by the number of rows actually removed: with 40 rows loaded, removing 2
        // leaves 38, so start goes from 40 to 38 before the next page request.
        if (event.getItemSize() != 0) {
            int countBefore = favorListAdapter.favorItemBeans.size();
            favorListAdapter.removeFavorData(event.itemBeans);
            start -= countBefore - favorListAdapter.favorItemBeans.size();
            checkEmptyNote();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemUpdate(MyFavorUpdateEvent event) {
        if (event.itemBean != null) {
            // A negative index gives no row to scroll to; start is left unchanged, so the item
            // does not count toward the paging offset.
            int index = favorListAdapter.addOrUpdateFavorData(event.itemBean);
            if(index >= 0){
                favorLocateHelper.moveToPosition(index, false);
            }
            checkEmptyNote();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemAdd(MyFavorAddEvent event) {
        if (event.itemBean != null) {
            // Handled the same way as an update: the item is inserted or replaced, and the list
            // scrolls to it when the index is non-negative.
            int index = favorListAdapter.addOrUpdateFavorData(event.itemBean);
            if(index >= 0){
                favorLocateHelper.moveToPosition(index, false);
            }
            checkEmptyNote();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFavorItemLongClick(FavorLongClickEvent event) {
        // Ignored while the fragment is hidden, while multi-select is on, or when the event
        // carries no item, so no popup appears over another screen or during selection.
        if (!isSupportVisible() || favorListAdapter.isMultiSelect || event.itemBean == null) {
            return;
        }
        DroppyMenuPopup.Builder droppyBuilder;

        droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), event.anchorView);

        // Delete is always offered, and forward only for items that are not marked unknown.
        droppyBuilder.addMenuItem(new DroppyMenuItem("删除").setId(1));

        if (!event.itemBean.isUnknown()) {
            droppyBuilder.addMenuItem(new DroppyMenuItem("转发").setId(2));
        }

        if (!droppyBuilder.hasMenuItem()) {
            // Clears the adapter's static long-clicked item and posts FavorItemBgUpdateEvent
            // without showing a popup, the same steps the dismiss callback takes.
            FavorListAdapter.longClickItem = null;
            EventBus.getDefault().post(new FavorItemBgUpdateEvent());
        } else {
            // Sizes are given in dp and converted to pixels; the popup is placed at the touch
            // coordinates the event carries, not at the anchor view's edge.
            DroppyMenuPopup menu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt(40))
                    .setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2))
                    .setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt(4))
                    .setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36),ViewUtils.dpToPxInt(36))
                    .setMenuItemTxtColor(Color.parseColor("#000000"))
                    .setMenuItemTxtSize(14)
                    .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                    .setOffset(0, 0)
                    .setAnchorPosition(event.lastX, event.lastY)
                    .triggerOnAnchorClick(false)
                    .setOnDismissCallback(itemSelected -> {
                        // Runs on every dismissal, whether or not an item was chosen, so the
                        // long-click marker never outlives the popup.
                        FavorListAdapter.longClickItem = null;
                        EventBus.getDefault().post(new FavorItemBgUpdateEvent());
                    })
                    .setOnClick((view, id) -> {
                        // Menu ids map to actions: 1 opens the delete confirmation and 2 forwards
                        // the item through MyFavorHelper.
                        switch (id) {
                            case 1:
                                showFavorDelDialog(event.itemBean);
                                break;
                            case 2:
                                MyFavorHelper.fwdFavorItemBean(this, event.itemBean);
                                break;
                            case 3://multi-select
                                event.itemBean.isSelected = true;
                                favorListAdapter.changeMultiSelectState(true);
                                break;
                        }
                    }).build();
            menu.show();
        }
    }

    /**
     * The dialog cannot be dismissed by touching outside it. Confirming calls favorDelete. On
     * success it posts MyFavorDeleteEvent, which onFavorItemDelete in this fragment also receives,
     * removing the row and lowering start. On failure it only shows a toast and reports the error,
     * so the list stays as it was.
     */
    private void showFavorDelDialog(MyFavorItemBean itemBean) {
        new MaterialDialog.Builder(getActivity())
                .content("确定删除？\n")
                .positiveText("确定")
                .positiveColor(Color.parseColor("#2B90EC"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#A5A5B2"))
                .canceledOnTouchOutside(false)
                .onPositive((dialog, which) -> XiaopServiceWrapper
                        .getDefault()
                        .favorDelete(itemBean.id)
                        .compose(XiaopServiceWrapper.transform())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            ToastUtils.toast("删除成功");
                            EventBus.getDefault().post(new MyFavorDeleteEvent(itemBean));
                        }, e -> {
                            ToastUtils.toast("删除失败");
                            SogouPlus.onException(e);
                        })
                )
                .show();
    }


}
