/*
 * Shows one type of saved favorites as a list that loads 20 items per page from
 * XiaopServiceWrapper and adds each page to a FavorListAdapter. The fields start, hasMore and
 * isLoading carry paging state: the scroll listener reads them, loadData requests the next page,
 * and onDataGet updates all three. Delete, update and add events arriving over EventBus change the
 * adapter directly and adjust start so the next offset stays in line with the rows shown. A
 * long-click event opens a popup menu for one item, and the delete choice ends by posting a delete
 * event that this fragment also receives.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.afollestad.materialdialogs.DialogAction;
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
import com.evrovan.xiaop_android.myfavor.MyFavorConstants;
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

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_favor_category_list, eventBusType = Init.EventType.WHOLE)
public class FavorCategoryListFragment extends ToolbarFragment {
    private static final String TAG = FavorCategoryListFragment.class.getSimpleName();

    @BindView(R.id.list)
    RecyclerView favorList;
    /**
     * Built in initFavorList around favorList and used to scroll to a given adapter position. It
     * is null until the view is created.
     */
    RecyclerViewLocateHelper favorLocateHelper;
    @BindView(R.id.empty_note)
    TextView emptyNote;

    /**
     * Offset for the next page. It equals the number of items the adapter has reported as added so
     * far, less the items deleted since.
     */
    private int start = 0;
    /**
     * Set to false once a page adds fewer than 20 items. After that, scrolling loads no more
     * pages.
     */
    private boolean hasMore = true;
    /**
     * Only the scroll listener sets this flag, and onDataGet clears it. While it is true, later
     * idle scroll states start no second request.
     */
    private boolean isLoading = false;

    /**
     * Read from the arguments in onCreate, with 0 as the default. It is sent as a string in every
     * page request and also picks the toolbar title.
     */
    private int favorType;
    private FavorListAdapter favorListAdapter = null;
    private GestureDetector mGestureDetector;
    private LinearLayoutManager linearLayoutManager = null;

    /**
     * Puts the type under the key "favorType", which onCreate reads back.
     */
    public static FavorCategoryListFragment newInstance(int favorType) {
        FavorCategoryListFragment fragment = new FavorCategoryListFragment();
        Bundle args = new Bundle();
        args.putInt("favorType", favorType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists so that initFavorList can attach it and the event
        // handlers can use it.
        favorListAdapter = new FavorListAdapter(this, false);
        favorType = mArguments.getInt("favorType", 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list and favorLocateHelper have to be set up before the first load, because
        // onDataGet uses both of them.
        initFavorList();
        // start is still 0 here, so onDataGet handles this first page as the first page: it
        // scrolls to the top and rechecks the empty note.
        loadData(start);
    }

    private void initFavorList(){
        favorList.setAdapter(favorListAdapter);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        favorList.setLayoutManager(linearLayoutManager);
        favorLocateHelper = new RecyclerViewLocateHelper(favorList);
        // Adds a FavorListItemDecoration with a size of 10dp converted to pixels and a fixed
        // opaque color.
        favorList.addItemDecoration(new FavorListItemDecoration(getActivity(), 1,
                ViewUtils.dpToPxInt(10), 0xFFF4F4F8));
        favorList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                linearLayoutManager.findFirstVisibleItemPosition();
                final int lastVisibleItem =
                        linearLayoutManager.findLastVisibleItemPosition();
                final int totalItemCount = linearLayoutManager.getItemCount();

                // RecyclerView.SCROLL_STATE_IDLE 0
                // RecyclerView.SCROLL_STATE_DRAGGING 1
                // RecyclerView.SCROLL_STATE_SETTLING 2
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //自动加载下页。
                    if (hasMore && !isLoading && totalItemCount > 0
                            && lastVisibleItem > 0
                            && lastVisibleItem == totalItemCount - 1) {
                        // Set before the request so that more idle states during the request do
                        // not send the same offset again.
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

        // In multi-select mode, a long press or a single tap on a row toggles that row's selection
        // through the row's layout position. A double tap is consumed in this mode.
        mGestureDetector = new GestureDetector(getActivity() , new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (favorListAdapter.isMultiSelect) {
                    View childView = favorList.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = favorList.getChildLayoutPosition(childView);
                        favorListAdapter.onItemSelectChange(position);
                    }
                }
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returns true when a tap toggled a row. Otherwise it returns the value from the
                // default listener.
                boolean doSuper = true;
                if (!favorListAdapter.isMultiSelect) {
                    doSuper = super.onSingleTapUp(e);
                } else {
                    View childView = favorList.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null) {
                        int position = favorList.getChildLayoutPosition(childView);
                        favorListAdapter.onItemSelectChange(position);
                        doSuper = true;
                    } else {
                        doSuper = super.onSingleTapUp(e);
                    }
                }
                return doSuper;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (favorListAdapter.isMultiSelect) {
                    return true;
                } else {
                    return super.onDoubleTap(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        });
    }

    /**
     * The parameter hides the field of the same name, while onDataGet reads and advances the field
     * itself. Results come back on the main thread.
     */
    private void loadData(int start) {
        XiaopServiceWrapper.getDefault()
                .favorGet(String.valueOf(favorType), -1, start, 20)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataGet, e -> {
                    // onDataGet(null) clears isLoading and handles an empty page, which sets
                    // hasMore to false. The next line sets it back to true so that a later scroll
                    // to the bottom tries this offset again.
                    ToastUtils.toast("数据加载异常");
                    onDataGet(null);
                    hasMore = true;
                    SogouPlus.onException(e);
                });

    }

    /**
     * Copies each FavorBean into a MyFavorItemBean and passes the list to the adapter, with a flag
     * set when this is the first page. A null list counts as empty. The adapter's returned count,
     * not the server's, moves start forward. For example, with start at 40 and a page that adds 7
     * rows, hasMore becomes false and start becomes 47.
     */
    public void onDataGet(List<FavorBean> favorBeanList) {
        isLoading = false;
        List<MyFavorItemBean> myFavorItemBeans = new ArrayList<>();
        if (favorBeanList != null) {
            for (FavorBean favorBean : favorBeanList) {
                MyFavorItemBean itemBean = new MyFavorItemBean().copy(favorBean);
                myFavorItemBeans.add(itemBean);
            }
        }
        int addCount = favorListAdapter.addUpdateFavorData(myFavorItemBeans, start == 0);
        if (addCount < 20) {
            hasMore = false;
        }
        // Only a non-empty first page scrolls back to the top. Later pages keep the current scroll
        // position.
        if (start == 0 && addCount > 0) {
            favorLocateHelper.moveToPosition(0, false);
        }
        // The empty note is rechecked only for the first page, because later pages can only add
        // rows.
        if (start == 0) {
            checkEmptyNote();
        }
        start += addCount;
        isLoading = false;
        Log.d(TAG, "onDataGet start=" + start + ",hasMore=" + hasMore);
    }

    /**
     * Does nothing while emptyNote is null, which is the case before binding and after unbind
     * clears it. Event handlers may call this method at those times.
     */
    private void checkEmptyNote(){
        if (emptyNote != null && favorListAdapter != null) {
            emptyNote.setVisibility(favorListAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A favorType that matches none of the known constants gets a fallback title.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        if (favorType == MyFavorConstants.FAVOR_TYPE_FILE) {
            setTitle(0, R.string.chat_file_doc);
        } else if (favorType == MyFavorConstants.FAVOR_TYPE_MEMO) {
            setTitle(0, R.string.memo_list);
        } else if (favorType == MyFavorConstants.FAVOR_TYPE_CHAT_RECORD) {
            setTitle(0, R.string.chat_record);
        } else if (favorType == MyFavorConstants.FAVOR_TYPE_FWD) {
            setTitle(0, R.string.link);
        } else if (favorType == MyFavorConstants.FAVOR_TYPE_HAPPY) {
            setTitle(0, R.string.happy);
        } else {
            setTitle(0, R.string.unknown_favor_type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        favorListAdapter.unRegisterAll();
    }

    /**
     * Compares the list size before and after removal so that start goes down by exactly the
     * number of rows removed. For example, with 40 loaded and 2 of them deleted, the next page
     * requests offset 38. Items that are not in this list leave start unchanged.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onFavorItemDelete(MyFavorDeleteEvent event) {
        if (event.getItemSize() != 0) {
            int countBefore = favorListAdapter.favorItemBeans.size();
            favorListAdapter.removeFavorData(event.itemBeans);
            start -= countBefore - favorListAdapter.favorItemBeans.size();
            checkEmptyNote();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onFavorItemUpdate(MyFavorUpdateEvent event) {
        if (event.itemBean != null) {
            // When the returned index is negative, the list does not scroll.
            int index = favorListAdapter.addOrUpdateFavorData(event.itemBean);
            if (index >= 0) {
                favorLocateHelper.moveToPosition(index, false);
            }
            checkEmptyNote();
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onFavorItemAdd(MyFavorAddEvent event) {
        if (event.itemBean != null) {
            // Handled the same way as an update: the adapter either inserts the item or replaces
            // it, and the list scrolls to the index it returns.
            int index = favorListAdapter.addOrUpdateFavorData(event.itemBean);
            if (index >= 0) {
                favorLocateHelper.moveToPosition(index, false);
            }
            checkEmptyNote();
        }
    }

    /**
     * Ignored when the fragment is not visible, when the adapter is in multi-select mode, or when
     * the event carries no item. Delete always gets id 1, and forward gets id 2 only for items
     * that are not unknown.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onFavorItemLongClick(FavorLongClickEvent event) {
        if (isSupportVisible() && !favorListAdapter.isMultiSelect && event.itemBean != null) {
            DroppyMenuPopup.Builder droppyBuilder = new DroppyMenuPopup.Builder(getActivity(), event.anchorView);
            droppyBuilder.addMenuItem(new DroppyMenuItem("删除").setId(1));
            if (!event.itemBean.isUnknown()) {
                droppyBuilder.addMenuItem(new DroppyMenuItem("转发").setId(2));
            }

            if (!droppyBuilder.hasMenuItem()) {
                // Clears the static highlighted item and posts FavorItemBgUpdateEvent so that
                // listeners can redraw the row background.
                FavorListAdapter.longClickItem = null;
                EventBus.getDefault().post(new FavorItemBgUpdateEvent());
            } else {
                DroppyMenuPopup menu = droppyBuilder.setMenuItemMinValue(ViewUtils.dpToPxInt(88), ViewUtils.dpToPxInt
                        (40)).setMenuItemPadding(ViewUtils.dpToPxInt(16), ViewUtils.dpToPxInt(2), ViewUtils.dpToPxInt
                        (16), ViewUtils.dpToPxInt(2)).setPopupPaddingOffset(0, ViewUtils.dpToPxInt(4), 0, ViewUtils.dpToPxInt
                        (4)).setMenuItemTxtMinValue(ViewUtils.dpToPxInt(36), ViewUtils.dpToPxInt(36))
                        .setMenuItemTxtColor(Color.parseColor("#000000"))
                        .setMenuItemTxtSize(14)
                        .setPopupAnimation(new DroppyScaleAnimation(300, 150))
                        .setOffset(0, 0)
                        .setAnchorPosition(event.lastX, event.lastY)
                        .triggerOnAnchorClick(false)
                        .setOnDismissCallback(itemSelected -> {
                            // Runs on every dismissal, whether or not an item was chosen, so the
                            // long-click highlight is always reset.
                            FavorListAdapter.longClickItem = null;
                            EventBus.getDefault().post(new FavorItemBgUpdateEvent());
                        })
                        .setOnClick((view, id) -> {
                            // These ids match the ones given to the menu items above.
                            switch (id) {
                                case 2:
                                    MyFavorHelper.fwdFavorItemBean(this, event.itemBean);
                                    break;
                                case 1:
                                    showFavorDelDialog(event.itemBean);
                                    break;
                                case 3:
                                    event.itemBean.isSelected = true;
                                    favorListAdapter.changeMultiSelectState(true);
                                    break;
                            }
                        }).build();
                menu.show();
            }
        }
    }

    /**
     * Asks for confirmation, then deletes on the server. On success, it does not change the list
     * directly. It posts MyFavorDeleteEvent, and onFavorItemDelete removes the row and adjusts
     * start. On failure, it shows a toast and reports the exception.
     */
    private void showFavorDelDialog(MyFavorItemBean itemBean) {
        new MaterialDialog.Builder(getActivity())
                .content("确定删除？\n")
                .positiveText("确定")
                .positiveColor(Color.parseColor("#2B90EC"))
                .negativeText("取消")
                .negativeColor(Color.parseColor("#A5A5B2"))
                .canceledOnTouchOutside(false)
                .onPositive((MaterialDialog dialog, DialogAction which) ->
                        XiaopServiceWrapper.getDefault().favorDelete(itemBean.id)
                                .compose(XiaopServiceWrapper.transform())
                                .subscribe(result -> {
                                            ToastUtils.toast("删除成功");
                                            EventBus.getDefault().post(new MyFavorDeleteEvent(itemBean));
                                        }
                                        , e -> {
                                            ToastUtils.toast("删除失败");
                                            SogouPlus.onException(e);
                                        }))
                .show();
    }
}
