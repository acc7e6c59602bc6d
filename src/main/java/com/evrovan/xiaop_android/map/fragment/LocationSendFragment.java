/*
 * Lets the user pick a place on a map and send it as a chat location message. When the map camera
 * stops, its center drives a paged nearby POI search, and the results fill a RecyclerView whose
 * selected row is what gets sent. Scrolling the list shrinks or restores the map height with a
 * short animation, and the center pin is re-placed on every height change. Shared flags
 * (isMyPositionMode, isMyPositionFirstMove, isPoiClick, isSearching, curPageNum) decide whether a
 * camera stop starts a new search. Sending captures the map, saves it as a PNG on an io thread,
 * sends the message, and pops the fragment on success.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.wellevio.hutils.file.FilePathUtils;
import com.nineoldandroids.animation.ValueAnimator;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CompassView;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.map.android.maps.api.SGMapCtrl;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.SGOverPoint;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.SGUtil;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.listener.SGSearchPoiListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.map.android.maps.api.model.SGPoiResult;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_LOCATION;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.map.MapConstants;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.map.adapter.LocationSendAdapter;

import java.io.File;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements the adapter's POI click callback, so a tapped list row recenters the map through
 * onPoiClick.
 */
@Init(id = R.layout.fragment_location_send,
        menuResId = R.menu.menu_location_send,
        titleResId = R.string.location)
public class LocationSendFragment extends ToolbarFragment implements LocationSendAdapter.IPoiClickListener {
    private static final String TAG = "LocationSendFragment";
    /**
     * Handler message that sizes the map without animation; it is queued 50 ms after the fragment
     * becomes visible.
     */
    private static final int MSG_INIT_MAP_LARGE = 0x0F00;
    /**
     * Handler message that switches to the loading state 10 ms after a search starts; if
     * updateSearchResult runs first, it removes the message and the loading state never shows.
     */
    private static final int MSG_PRE_SEARCH = 0x0F01;
    /**
     * Passed as the distance argument of every searchGeoAroundPoi call.
     */
    private static final int SEARCH_DISTANCE = 1000;
    @BindView(R.id.mapLayout)
    RelativeLayout mapLayout;
    @BindView(R.id.mapView)
    SGMapView mapView;
    @BindView(R.id.positionListView)
    RecyclerView positionListView;
    @BindView(R.id.locateMeBtn)
    ImageView locateMeBtn;
    @BindView(R.id.nowPositionImg)
    ImageView nowPositionImg;
    @BindView(R.id.compassView)
    CompassView compassView;
    @BindView(R.id.loadingProgress)
    ProgressBar loadingProgress;

    /**
     * Read from the arguments in onCreate; its getToUid() is the recipient when sending.
     */
    public Topic topic;
    /**
     * Resolved from topic in onCreate and passed to sendMessage along with the location message.
     */
    public BaseTopic baseTopic;

    public SGMapCtrl mapCtrl;
    /**
     * Latest location fix; it stays null until the first onLocationChanged, and until then
     * locateMyPosition only resets flags.
     */
    public SGLocation myLocationInfo;
    /**
     * Center of the last finished camera move; paging searches run around this point.
     */
    public SGCoordinate lastCoordinate;
    /**
     * Set by onPoiClick and used here only to log a distance.
     */
    public SGCoordinate lastChooseCoordinate;

    public CustomLinearLayoutManager linearLayoutManager;
    public LocationSendAdapter locationAdapter;
    /**
     * Direction of the most recent onScrolled call (dy > 0). The scroll-idle paging check reads
     * it.
     */
    public boolean isUpScroll;

    private ValueAnimator valueAnimator;
    /**
     * True when the map is at full height. The scroll listener flips it and adjustMapHeight reads
     * it.
     */
    public boolean isMapLarge = true;
    public boolean isMyPositionMode = true;
    public boolean isMyPositionFirstMove = true;
    public boolean isPoiClick = false;
    /**
     * Page to request next. preDealSearch resets it to 1, and list paging increments it.
     */
    public int curPageNum = 1;
    /**
     * True from the start of a request until updateSearchResult runs; while set, paging is blocked
     * so one page is not requested twice.
     */
    public boolean isSearching = false;

    /**
     * Custom action view for the send item, created on the first setSendMenuAble call that finds a
     * toolbar.
     */
    public View locationSendMenuItemView;
    public SGOverPoint moveOverPoint;

    /**
     * Stores the topic as a Serializable under "topic", the key that onCreate reads back.
     */
    public static LocationSendFragment newInstance(Topic topic) {
        LocationSendFragment fragment = new LocationSendFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("topic", topic);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic)mArguments.getSerializable("topic");
        // The fragment registers itself on the resolved topic object; the send path later hands
        // this object to sendMessage.
        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;
        // Created before the view exists, so initPositionList can attach it right away.
        locationAdapter = new LocationSendAdapter(this, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //初始化位置列表
        initPositionList();
        //初始化地图相关
        initMapView();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        // Send starts disabled and is enabled only once a search returns POIs or a POI tap
        // recenters the map.
        setSendMenuAble(false);
    }

    /**
     * Does nothing while there is no toolbar. On the first call it swaps in a custom action view,
     * then sets one enabled state on three things: the menu item, its action view and the inner
     * senderLayout.
     */
    private void setSendMenuAble(boolean isAble) {
        if(mToolbar != null) {
            MenuItem menuItem = mToolbar.getMenu().findItem(R.id.send);
            if(locationSendMenuItemView == null) {
                menuItem.setActionView(R.layout.item_location_send_menu_view);
                locationSendMenuItemView = menuItem.getActionView();
                // A menu item with a custom action view gets its clicks through that view, so this
                // forwards them to onMenuItemClick with the send item.
                locationSendMenuItemView.setOnClickListener(view -> onMenuItemClick(menuItem));
            }

            //同时设置菜单项及其ActionView的可用状态.
            locationSendMenuItemView.findViewById(R.id.senderLayout).setEnabled(isAble);
            menuItem.setEnabled(isAble);
            locationSendMenuItemView.setEnabled(isAble);
        }
    }

    private void initPositionList() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        positionListView.setHasFixedSize(true);
        positionListView.setLayoutManager(linearLayoutManager);
        positionListView.setAdapter(locationAdapter);
        positionListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged,newState=" + newState);
                //列表快到底的时候，就需要进行翻页加载了.
                int lastItem = linearLayoutManager.findLastVisibleItemPosition();
                // Loads the next page when scrolling stops after an upward drag near the end.
                // Example: 20 items with item 15 last visible gives 15 + 5 >= 20, so page 2 is
                // requested.
                if((newState == RecyclerView.SCROLL_STATE_IDLE)
                        && isUpScroll
                        && (lastItem + 5 >= linearLayoutManager.getItemCount())
                        && !isSearching) {
                    curPageNum++;
                    // The search runs around lastCoordinate, the current map center; nowTimes 0
                    // marks the first attempt.
                    searchByCoordinate(lastCoordinate, curPageNum, 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                Log.d(TAG,"onScrolled dx=" + dx + ",dy=" + dy + ",isMapLarge=" + isMapLarge + ",firstItem=" + firstItem);
                //往上拉
                isUpScroll = dy > 0;
                // The map collapses on the first upward scroll while large. It expands again only
                // on a downward scroll once item 0 is fully visible, so scrolling down in mid-list
                // leaves it small.
                if(isUpScroll && isMapLarge) {
                    isMapLarge = false;
                    adjustMapHeight(true);
                } else if(!isUpScroll && !isMapLarge) {
                    //往下拉,并且已经滑到顶部了.
                    if(firstItem == 0) {
                        isMapLarge = true;
                        adjustMapHeight(true);
                    }
                }
            }
        });
    }

    private void adjustMapHeight(boolean isNeedAnim) {
        if(mapLayout == null || mToolbar == null) {
            return;
        }
        // Full height is half the screen below the toolbar. Example: screen 1920, toolbar 168
        // gives 876, and the small height is max(300, 676) = 676; with a full height of 400, the
        // small one floors at 300.
        int height = (ViewUtils.getScreenHeight() - mToolbar.getHeight())/2;
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mapLayout.getLayoutParams();
        int destHeight = isMapLarge ? height : Math.max(300,height - 200);
        Log.d(TAG, "adjustMapHeight height=" + height
                + ",destHeight=" + destHeight + ",isMapLarge=" + isMapLarge + ",isNeedAnim=" + isNeedAnim);

        if(isNeedAnim) {
            // Ends any running animator before starting a new one, so two animators never write
            // the same layout params.
            endAnim();
            valueAnimator =
                    ValueAnimator.ofInt(layoutParams.height, destHeight)
                                 .setDuration(100);
            valueAnimator.addUpdateListener(animation -> {
                // The same LayoutParams object is mutated on every frame, then set back on the
                // view to request a layout.
                layoutParams.height = (Integer) animation.getAnimatedValue();
                if(mapLayout != null) {
                    mapLayout.setLayoutParams(layoutParams);
                }
                // The pin depends on the map height, so it is re-placed on every frame, not only
                // at the end.
                adjustPinPosition();
            });
            valueAnimator.start();
        } else {
            layoutParams.height = destHeight;
            mapLayout.setLayoutParams(layoutParams);
            adjustPinPosition();
        }
    }

    //地图高度变化后，位置指针也要对应调整
    private void adjustPinPosition() {
        if(nowPositionImg == null || mapLayout == null) {
            return;
        }
        int mapHeight = mapLayout.getHeight();
        int imgHeight = nowPositionImg.getHeight();
        RelativeLayout.LayoutParams llp =(RelativeLayout.LayoutParams) nowPositionImg.getLayoutParams();
        // Places the pin's bottom edge on the map's vertical midpoint. Example: map 876 high,
        // image 60 gives a topMargin of 378, so the bottom sits at 438.
        llp.topMargin = mapHeight/2 - imgHeight;
        nowPositionImg.setLayoutParams(llp);
    }

    private void endAnim() {
        if (valueAnimator != null) {
            valueAnimator.end();
            valueAnimator = null;
        }
    }

    private void initMapView() {
        mapCtrl = mapView.getMapCtrl();
        mapView.getGLSurfaceView();
        // Must run before the listeners, overlay settings and location setup below, which all use
        // mapCtrl.
        mapCtrl.init();

        Log.e(TAG, "initMapView isInit=" + mapCtrl.isMapInited());
        Log.e(TAG, "initMapView width=" + mapCtrl.getMapW() + ",height=" + mapCtrl.getMapH());
        mapCtrl.setSocialVisible(true);
        mapCtrl.addGestureListener(new SGMapGestureListener() {
            @Override
            public void onTouchDown(int i, int i1, int i2) {
                Log.d(TAG, "onTouchDown i=" + i + ",i1=" + i1 + ",i2=" +i2);
            }

            @Override
            public void onTouchMove(int i, int i1, int i2) {
                Log.d(TAG, "onTouchMove i=" + i + ",i1=" + i1 + ",i2=" +i2);
                // Any drag leaves my-position mode, so the camera stop that follows is treated as
                // a user move and starts a search. The view updates are posted to the handler, not
                // run inside the map callback.
                isMyPositionMode = false;
                handler.post(() -> {
                    setSendMenuAble(false);
                    if(locateMeBtn != null) {
                        locateMeBtn.setSelected(false);
                    }
                });
            }

            @Override
            public void onTouchUp(int i, int i1, int i2) {
                Log.d(TAG, "onTouchUp i=" + i + ",i1=" + i1 + ",i2=" +i2);
            }

            //甩动手势的回调
            @Override
            public boolean onFling(double v, double v1) {
                Log.d(TAG, "onFling i=" + v + ",i1=" + v1);
                return false;
            }

            @Override
            public void onFlingOver() {
                Log.d(TAG, "onFlingOver");
            }

            //点击事件的回调
            @Override
            public boolean onClick(int i, int i1) {
                Log.d(TAG, "onClick i=" + i + ",i1=" + i1);
                return false;
            }

            @Override
            public boolean onMutiTimeClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiTimeClick i=" + i + ",i1=" + i1 + ",i2=" +i2);
                return false;
            }

            @Override
            public boolean onMutiFingerClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiFingerClick i=" + i + ",i1=" + i1 + ",i2=" +i2);
                return false;
            }

            //长按
            @Override
            public boolean onLongClick(int i, int i1) {
                Log.d(TAG, "onLongClick i=" + i + ",i1=" + i1);
                return false;
            }

            @Override
            public boolean onDragInit(int i, int i1, int i2) {
                Log.d(TAG, "onDragInit i=" + i + ",i1=" + i1 + ",i2=" +i2);
                return false;
            }

            @Override
            public boolean onDrag(int i, int i1, int i2, double v, double v1) {
                Log.d(TAG, "onDrag i=" + i + ",i1=" + i1 + ",i2=" +i2 + ",v=" + v + ",v1=" + v1);
                return false;
            }

            @Override
            public boolean onDragOver() {
                Log.d(TAG, "onDragOver");
                return false;
            }

            @Override
            public void onMapGestureChange(int i, int i1) {
                Log.d(TAG, "onMapGestureChange i=" + i + ",i1=" + i1);
            }
        });

        //地图中心平面位置发生变化后都会回调该接口
        mapCtrl.addMapCameraListener(new SGMapCameraListener() {
            @Override
            public void onLocationXYChanged(double v, double v1) {
                Log.d(TAG, "onLocationXYChanged v=" + v + ",v1=" + v1);
            }

            //地图缩放级别发生改变后回调
            @Override
            public void onLocationZChanged(double v) {
                Log.d(TAG, "onLocationZChanged v=" + v);
            }

            //地图发生旋转后回调
            @Override
            public void onRotateZChanged(double angle) {
                Log.d(TAG, "onRotateZChanged angle=" + angle);
            }
        });

        //地图在缩放级别以及地图中心位置改变过程中回调的监听器，
        //通过该监听器，可获取地图当前缩放级别以及地图中心的坐标
        mapCtrl.addMapStatusListener(new SGMapStatusListener() {
            //地图状态变化开始时调用的接口方法。
            @Override
            public void onMapStatusChangeStart(double zoomLevel, SGCoordinate coord) {
                Log.d(TAG, "onMapStatusChangeStart zoomLevel=" + zoomLevel + ",coordinate=" + coord);
            }

            //地图状态正在做缩放级别以及中心点位置改变过程中调用的接口方法。
            @Override
            public void onMapStatusChanging(double zoomLevel, SGCoordinate coord) {
                Log.d(TAG, "onMapStatusChanging zoomLevel=" + zoomLevel + ",coordinate=" + coord);
            }

            //地图状态改变结束时调用的接口方法，
            @Override
            public void onMapStatusChangeFinished(double zoomLevel, SGCoordinate coord) {
                Log.d(TAG, "onMapStatusChangeFinished zoomLevel="
                        + zoomLevel + ",coordinate=" + coord + ",isMyPositionMode=" + isMyPositionMode);
                // Every finished camera move ends here, both user gestures and the animated moveTo
                // calls made by this class.
                changeToCoordinate(coord);
            }
        });
        // Each fix is passed to updateMyLocation.
        SGService.getInstance().startLocating(new SGLocListener() {

            @Override
            public void onLocationStart() {

            }

            @Override
            public void onLocationChanged(SGLocation sgLocation) {
                updateMyLocation(sgLocation);
            }

            @Override
            public void onLocationStop() {

            }
        });

        SGService.getInstance().setLocateLowCpuMode();
        mapCtrl.setGpsImg(ImageUtils.convertToBitmap(R.drawable.location_my_position_blue_dot));
        mapCtrl.setGpsAccuracy(10);
    }

    //更新我自己的位置
    private void updateMyLocation(SGLocation sgLocation) {
        // Stored before the null check, so a later locate request can still use the newest fix.
        myLocationInfo = sgLocation;
        if(mapView == null || mapCtrl == null) {
            return;
        }
        SGCoordinate coord = sgLocation.getCoordinate();
        // The GPS dot follows every fix, but the camera follows only in my-position mode. Each
        // such move ends in changeToCoordinate, where isMyPositionFirstMove makes only the first
        // one search.
        mapCtrl.moveGpsTo(coord, true, 200);
        mapCtrl.setGpsVisibility(true);

        //初始化或者手动点击定位按钮，地图要移动到我的位置中心点
        locateMeBtn.setSelected(isMyPositionMode);
        if(isMyPositionMode) {
            //将地图移到目标点坐标.
            mapCtrl.moveTo(coord.getX(), coord.getY(), mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
        }
    }

    //当地图改变后，做的一些事情.
    private void changeToCoordinate(SGCoordinate coordinate) {
        Log.d(TAG, "changeToCoordinate isMyPositionMode=" + isMyPositionMode
                + ",isMyPositionFirstMove=" + isMyPositionFirstMove
                + ",coordinate=" + coordinate);

        Log.d(TAG, "changeToCoordinate mapW=" + mapCtrl.getMapW() + ",mapH=" + mapCtrl.getMapH());

        //查看最新坐标与之前的坐标的距离.对比
        if(lastCoordinate != null) {
            double preDistance = SGUtil.getDistance(lastCoordinate.getX(), lastCoordinate.getY(), coordinate.getX(), coordinate.getY());
            Log.d(TAG, "changeToCoordinate isMyPositionMode=" + isMyPositionMode + ",preDistance=" + preDistance);
        }
        if(lastChooseCoordinate != null) {
            double lastChooseDistance = SGUtil.getDistance(lastChooseCoordinate.getX(), lastChooseCoordinate.getY(), coordinate.getX(), coordinate.getY());
            Log.d(TAG, "changeToCoordinate isMyPositionMode=" + isMyPositionMode + ",lastChooseDistance=" + lastChooseDistance);
        }

        // User drags search. In my-position mode only the first move after entering the mode
        // searches. A POI tap never searches, since the list already holds that POI. Example:
        // tapping locate-me sets first-move, moveTo finishes and one search runs; later GPS
        // recenters do not search.
        boolean isPositionChange = true;
        if(isMyPositionMode) {
            isPositionChange = isMyPositionFirstMove;
            isMyPositionFirstMove = false;
            //延迟显示指针并调整位置
            handler.postDelayed(() -> {
                // Shown 10 ms later and then positioned, so the pin appears at the midpoint of the
                // current map height.
                ViewUtils.showHideView(nowPositionImg, true);
                adjustPinPosition();
            },10);
        } else if(isPoiClick) {
            //点击POI引起的地图移动，不重新搜索
            isPoiClick = false;
            // The flag is consumed here, so only the camera move caused by this tap skips the
            // search.
            isPositionChange = false;
            handler.post(() -> {
                // The list still holds results from the previous search, so send becomes available
                // again after the drag that disabled it.
                setSendMenuAble(true);
            });
        } else {
            removeMovePoint();
        }

        //设置最后一次定位位置.
        lastCoordinate = coordinate;

        // preDealSearch runs first and resets curPageNum, so this search always asks for page 1.
        if(isPositionChange) {
            preDealSearch();
            searchByCoordinate(coordinate, curPageNum, 0);
        }
    }

    private void preDealSearch() {
        //一旦搜索,那么必须要隐藏列表.只显示 正在搜索
        curPageNum = 1;
        // Removing the pending message first collapses rapid searches into one delayed switch to
        // the loading state.
        handler.removeMessages(MSG_PRE_SEARCH);
        handler.sendEmptyMessageDelayed(MSG_PRE_SEARCH, 10);
    }

    private void searchByCoordinate(SGCoordinate coordinate, final int pageNum, final int nowTimes) {
        Log.d(TAG, "searchByCoordinate pageNum=" + pageNum + ",nowTimes=" + nowTimes);
        // Set before the request. Success and final failure both clear it through
        // updateSearchResult.
        isSearching = true;
        SGService.getInstance().searchGeoAroundPoi(getContext(), coordinate, pageNum, SEARCH_DISTANCE, new SGSearchPoiListener() {
            @Override
            public void onSearchResult(SGPoiResult sgPoiResult) {
                //切回主线程更新结果.
                handler.post(()-> {
                    // Results are applied on the handler, with the page number captured when the
                    // request was made.
                    updateSearchResult(sgPoiResult, pageNum);
                });
            }

            @Override
            public void onSearchFail() {
                // Retries come before giving up. Attempts with nowTimes 0, 1 and 2 retry, and a
                // failure at nowTimes 3 reports an empty result, so there are four attempts in
                // all.
                if(nowTimes > 2) {
                    handler.post(()-> {
                        updateSearchResult(null, pageNum);
                    });
                } else {
                    // The retry is issued straight from the failure callback, with the same
                    // coordinate and page.
                    searchByCoordinate(coordinate, pageNum, nowTimes+1);
                }
            }

            @Override
            public void onCanceled() {

            }
        });
    }

    private void updateSearchResult(SGPoiResult sgPoiResult, int pageNum) {
        Log.d(TAG, "updateSearchResult pageNum=" + pageNum + ",sgPoiResult=" + sgPoiResult);
        // Cleared before the view null check, so paging is not left blocked after the view is
        // gone.
        isSearching = false;
        if(loadingProgress == null || positionListView == null) {
            return;
        }
        //停止loading
        handler.removeMessages(MSG_PRE_SEARCH);
        loadingProgress.setVisibility(View.GONE);
        positionListView.setVisibility(View.VISIBLE);
        List<SGPoi> poiList = sgPoiResult == null ? null : sgPoiResult.getPois();
        int size = poiList == null ? 0 : poiList.size();
        // Page 1 replaces the list and resets the selection to the first row; later pages append.
        if(pageNum == 1) {
            locationAdapter.curSelectPosition =0;
            locationAdapter.poiList.clear();
        }
        //刷新后，设置发送按钮状态.
        setSendMenuAble(size != 0 || !locationAdapter.poiList.isEmpty());

        if(size == 0 && locationAdapter.poiList.isEmpty()) {
            // The toast shows only when both this result and the whole list are empty.
            ToastUtils.toast("搜索poi失败");
        } else if(size != 0) {
            locationAdapter.poiList.addAll(poiList);
        }

        locationAdapter.notifyDataSetChanged();
        if(pageNum == 1) {
            //第一页时滚动到第一个
            positionListView.scrollToPosition(0);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Replaces any queued sizing request. The map is sized 50 ms later, without animation.
        handler.removeMessages(MSG_INIT_MAP_LARGE);
        handler.sendEmptyMessageDelayed(MSG_INIT_MAP_LARGE, 50);
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops the animation and drops queued sizing and loading-state messages, so they do not
        // touch the views while hidden.
        endAnim();
        handler.removeMessages(MSG_INIT_MAP_LARGE);
        handler.removeMessages(MSG_PRE_SEARCH);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates stop first. The map control and view are then nulled, so any late
        // callback hits the null checks in updateMyLocation and removeMovePoint.
        SGService.getInstance().stopLocating();
        if(mapCtrl != null) {
            mapCtrl.removeAllOverLay(1);
            mapCtrl.removeAllMapListener();
            mapCtrl = null;
        }
        if(mapView != null) {
            mapView.destory();
            mapView = null;
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Must match the request code used when the search page is opened in onMenuItemClick.
        // -1 is Activity.RESULT_OK.
        if(requestCode == MapConstants.REQ_CODE_LOCATION_SEARCH && resultCode == Activity.RESULT_OK) {
            // -1 marks a missing value, and both values must be present to move. A real coordinate
            // of exactly -1 would be ignored.
            double coordinateX = data.getDouble("mapCoordinateX", -1);
            double coordinateY = data.getDouble("mapCoordinateY", -1);
            if(coordinateX != -1 && coordinateY!= -1) {
                // With both isMyPositionMode and isPoiClick false, the camera stop after this move
                // starts a new search at the chosen point.
                isMyPositionMode = false;
                locateMeBtn.setSelected(isMyPositionMode);
                //将地图移到目标点坐标.
                mapCtrl.moveTo(coordinateX, coordinateY, mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if(item.getItemId() == R.id.search) {
            // Its result comes back through onFragmentResult under the same request code.
            startFragmentForResult(LocationSearchFragment.newInstance(), MapConstants.REQ_CODE_LOCATION_SEARCH);
        } else if(item.getItemId() == R.id.send) {
            // Uses the adapter's current selection, which page 1 resets to the first row.
            final SGPoi sgPoi = locationAdapter.getSelectPoi();
            if(sgPoi == null) {
                ToastUtils.toast("无选中位置信息");
                return true;
            }
            //截图.
            Observable.just(1)
                    .flatMap((value) -> {
                        try {
                            // A random UUID file name keeps each screenshot from overwriting
                            // earlier ones in the image directory.
                            String filePath = new File(FilePathUtils.getImageDir(),
                                    UUID.randomUUID().toString() + ".png").getAbsolutePath();
                            //截图
                            Bitmap bitmap = mapView.capture();
                            //保存图片
                            ImageUtils.saveBitmap(filePath, bitmap, Bitmap.CompressFormat.PNG, 100);

                            //发送位置信息
                            SGCoordinate coordinate = sgPoi.getCoordinate();
                            String address = MapUtils.getSGPoiDesc(sgPoi);
                            // The pair's first and second values become the two coordinate
                            // arguments of getLocationMessage, in that order.
                            Pair<Double, Double> lonLatData = MapUtils.mercatorToLonLat(coordinate.getX(), coordinate.getY());
                            // The Boolean emitted by sendMessage decides, on the main thread,
                            // between the failure toast and closing the fragment.
                            return new XMT_CHAT_LOCATION().sendMessage(topic.getToUid(), baseTopic, XMT_CHAT_LOCATION
                                    .getLocationMessage(filePath, bitmap.getWidth(), bitmap.getHeight(), lonLatData.first, lonLatData.second,
                                            sgPoi.getName(), address));
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                            return Observable.just(false);
                        }
                    }).subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe((isSuccess) -> {
                          if(!isSuccess) {
                              ToastUtils.toast("位置发送失败");
                          } else {
                              // A successful send closes this picker.
                              pop();
                          }
                      }, (e) -> {
                        // Errors that escape the flatMap, such as those from sendMessage's own
                        // stream, are reported and show no toast.
                        SogouPlus.onException(e);
                      });
        }

        // Every item click is consumed, including items other than search and send.
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        if(msg.what == MSG_INIT_MAP_LARGE) {
            adjustMapHeight(false);
        } else if(msg.what == MSG_PRE_SEARCH) {
            //显示loading态
            loadingProgress.setVisibility(View.VISIBLE);
            // The list is hidden, send is disabled and the map returns to full height until
            // updateSearchResult restores the list.
            positionListView.setVisibility(View.GONE);
            setSendMenuAble(false);
            isMapLarge = true;
            adjustMapHeight(true);
        }
    }

    //点击了列表的一个POI
    @Override
    public void onPoiClick(SGPoi poi, int position) {
        SGCoordinate coord = poi.getCoordinate();
        // A POI without a coordinate is ignored, leaving the map and the flags unchanged.
        if(coord == null) {
            return;
        } else {
            Log.d(TAG, "onPoiClick mapW=" + mapCtrl.getMapW() + ",mapH=" + mapCtrl.getMapH() + ",coordinate=" + coord);
            isMyPositionMode = false;
            // Tells changeToCoordinate that the next camera stop comes from this tap, so the list
            // and its selection are kept instead of being replaced by a new search.
            isPoiClick = true;
            lastChooseCoordinate = coord;
            locateMeBtn.setSelected(isMyPositionMode);
            //将地图移到目标点坐标.
            mapCtrl.moveTo(coord.getX(), coord.getY(), mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
        }
    }

    //移除地图上的移动标记点
    private void removeMovePoint() {
        if(moveOverPoint == null || mapCtrl == null) {
            return;
        }
        mapCtrl.removeOverlay(moveOverPoint, 1);
        moveOverPoint = null;
    }

    @OnClick(R.id.locateMeBtn)
    public void onLocateMeBtnClick() {
        locateMyPosition();
    }

    //点击定位
    private void locateMyPosition() {
        // Both flags are reset, so the next camera stop searches once. With no fix yet, the first
        // updateMyLocation does the recentering.
        isMyPositionMode = true;
        isMyPositionFirstMove = true;
        if(myLocationInfo != null) {
            locateMeBtn.setSelected(isMyPositionMode);
            //将地图移到目标点坐标.
            removeMovePoint();
            SGCoordinate coord = myLocationInfo.getCoordinate();
            mapCtrl.moveTo(coord.getX(), coord.getY(), mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
        }
    }
}
