/*
 * Runs a live location-sharing screen for one topic: a map with the local user's GPS fix, markers
 * for other participants, optional avatar pop-ups above located participants, and a horizontal
 * avatar strip of everyone sharing. Participant and position data come from static state in
 * MapReporter. Each own fix is reported through MapReporter.checkAndReport. As MapReporter's
 * registered share listener, onShareUserChange rebuilds the strip, markers and pop-ups. onCreate
 * must run before onViewCreated, because the adapter it builds is attached by initUserList. The
 * map controller exists only between initMapView and onDestroyView, so callbacks check it for
 * null.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gyf.barlibrary.ImmersionBar;
import com.wellevio.hutils.ui.recyclerview.CommonAdapter;
import com.wellevio.hutils.ui.recyclerview.CommonViewHolder;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.widget.CustomLinearLayoutManager;
import com.evrovan.map.android.maps.api.SGAnnotationView;
import com.evrovan.map.android.maps.api.SGMapCtrl;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.message.manager.TopicManager;
import com.evrovan.xiaop_android.business.message.manager.topic.BaseTopic;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.map.MapReporter;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.map.bean.LocationInfoBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout comes from the Init annotation, and views and clicks are wired by
 * LocationShareFragment_ViewBinding.
 */
@Init(id = R.layout.fragment_location_share)
public class LocationShareFragment extends BaseFragment implements MapReporter.IShareUserChangeListener, CommonAdapter.OnItemClickListener<User> {

    private static final String TAG = "LocationShareFragment";

    @BindView(R.id.topView)
    View topView;
    @BindView(R.id.mapView)
    SGMapView mapView;
    /**
     * Set in initMapView and nulled in onDestroyView; callbacks that arrive after that return
     * early on the null.
     */
    public SGMapCtrl mapCtrl;
    @BindView(R.id.topOperateLayout)
    RelativeLayout topOperateLayout;
    @BindView(R.id.userListView)
    RecyclerView userListView;
    @BindView(R.id.noteTxt)
    TextView noteTxt;
    @BindView(R.id.locateMeBtn)
    ImageView locateMeBtn;

    public Topic topic;
    public BaseTopic baseTopic;
    public CustomLinearLayoutManager linearLayoutManager;
    public CommonAdapter<User> userAdapter;
    /**
     * This is the adapter's backing list, so it is only changed in place with clear and addAll;
     * replacing the reference would leave the adapter showing the old list.
     */
    public List<User> shareUserList = new ArrayList<>();
    /**
     * Holds the order in which addMapHeadView adds pop-ups, with each uid once; a tapped
     * participant is moved to the end.
     */
    public List<String> orderUidList = new ArrayList<>();
    /**
     * Whether avatar pop-ups are on the map; taps on the map toggle it and onShareUserChange
     * follows it.
     */
    private boolean isPopViewShow = true;
    /**
     * Maps each uid to its pop-up now on the map, so updates can move an existing pop-up instead
     * of recreating it.
     */
    private Map<String, SGAnnotationView> popViewMap = new HashMap<>();

    /**
     * Stores the topic as a Serializable argument under "topic", the key that onCreate reads back.
     */
    public static LocationShareFragment newInstance(Topic topic) {
        LocationShareFragment fragment = new LocationShareFragment();
        Bundle args = new Bundle();
        args.putSerializable("topic", topic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        topic = (Topic) mArguments.getSerializable("topic");

        baseTopic = TopicManager.getInstance().getTopicBySidType(topic);
        baseTopic.mFragment = this;

        // Seeds the strip from MapReporter's participants and appends the local user when
        // MapReporter lacks them. If no stored User exists for the local uid, a placeholder built
        // from the uid is used.
        shareUserList.clear();
        shareUserList.addAll(MapReporter.userList);
        if (!MapReporter.hasMySelf()) {
            User myUser = User.getSingleUserByUid(GlobalVars.uid());
            if (myUser == null) {
                myUser = new User(GlobalVars.uid(), "");
            }
            shareUserList.add(myUser);
        }
        fillOrderUidList();

        userAdapter = new CommonAdapter<User>(shareUserList) {
            @Override
            protected int getLayoutId(int viewType) {
                return R.layout.item_location_share_user;
            }

            @Override
            protected void bindView(CommonViewHolder<User> holder, User data, int position) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.avatarImg);
                // Fresco loads the avatar and auto-plays animated images; every item except the
                // first gets a 5dp left margin, so items are spaced with no leading gap.
                simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(getUserHeadUrl(data)).setAutoPlayAnimations(true).build());
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) simpleDraweeView.getLayoutParams();
                rlp.leftMargin = position != 0 ? ViewUtils.dpToPxInt(5) : 0;
                simpleDraweeView.setLayoutParams(rlp);
            }
        };
        userAdapter.setOnItemClickListener(this);

        MapReporter.setShareListener(this);
    }

    /**
     * Brings orderUidList in line with shareUserList while keeping the existing order. Stale uids
     * are removed by walking backwards, so removals don't shift indices still to be visited; new
     * uids are then appended in list order. Example: order [a,b,c] and users [c,d,a] give [a,c]
     * after removal and [a,c,d] after appending.
     */
    private void fillOrderUidList() {
        List<String> tempList = new ArrayList<>();
        for (User user : shareUserList) {
            tempList.add(user.getUid());
        }
        for (int i = orderUidList.size() - 1; i >= 0; i--) {
            if (!tempList.contains(orderUidList.get(i))) {
                orderUidList.remove(i);
            }
        }
        for (String uid : tempList) {
            if (!orderUidList.contains(uid)) {
                orderUidList.add(uid);
            }
        }
    }

    /**
     * With an empty real path the avatar URL is derived from the uid; otherwise the stored image
     * path is used. Both are requested at 160x160.
     */
    private String getUserHeadUrl(User data) {
        String path = data.getRealPath();
        return TextUtils.isEmpty(path) ? XiaopUtils.getAvatarUrl(data.getUid(), 160, 160) : XiaopUtils.getImgPath(path, 160, 160);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        // Content is not inset for system windows; topView is registered as the title bar, so the
        // library offsets it below the status bar.
        return super.setImmersionBar(immersionBar).fitsSystemWindows(false).titleBar(topView).navigationBarDarkIcon(false, 1.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter already exists from onCreate, so the strip can be attached before the map
        // starts delivering location fixes.
        initUserList();
        initMapView();
    }

    private void initUserList() {
        linearLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        userListView.setHasFixedSize(true);
        userListView.setLayoutManager(linearLayoutManager);
        userListView.setAdapter(userAdapter);
    }

    /**
     * Most registered listener methods only log. The ones that act are: touch-move leaves follow
     * mode, a tap toggles pop-ups, and a status-change finish records the camera position.
     */
    private void initMapView() {
        mapCtrl = mapView.getMapCtrl();
        mapCtrl.init();
        Log.e(TAG, "initMapView isInit=" + mapCtrl.isMapInited());
        Log.e(TAG, "initMapView width=" + mapCtrl.getMapW() + ",height=" + mapCtrl.getMapH());

        mapCtrl.setSocialVisible(true);

        //地图手势交互监听接口
        mapCtrl.addGestureListener(new SGMapGestureListener() {
            @Override
            public void onTouchDown(int i, int i1, int i2) {
                Log.d(TAG, "onTouchDown i=" + i + ",i1=" + i1 + ",i2=" + i2);
            }

            @Override
            public void onTouchMove(int i, int i1, int i2) {
                Log.d(TAG, "onTouchMove i=" + i + ",i1=" + i1 + ",i2=" + i2);
                // Dragging the map ends follow mode, so later fixes no longer recentre the camera.
                // The button update runs later through handler, and the null check covers views
                // unbound by then.
                isMyPositionMode = false;
                handler.post(() -> {
                    if (locateMeBtn != null) {
                        locateMeBtn.setSelected(false);
                    }
                });
            }

            @Override
            public void onTouchUp(int i, int i1, int i2) {
                Log.d(TAG, "onTouchUp i=" + i + ",i1=" + i1 + ",i2=" + i2);
            }

            @Override
            public boolean onFling(double v, double v1) {
                Log.d(TAG, "onFling i=" + v + ",i1=" + v1);
                return false;
            }

            @Override
            public void onFlingOver() {
                Log.d(TAG, "onFlingOver");
            }

            @Override
            public boolean onClick(int i, int i1) {
                Log.d(TAG, "onClick i=" + i + ",i1=" + i1);
                // Toggling is posted through handler instead of running inside the map callback.
                handler.post(() -> {
                    onMapClick();
                });
                return false;
            }

            @Override
            public boolean onMutiTimeClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiTimeClick i=" + i + ",i1=" + i1 + ",i2=" + i2);
                return false;
            }

            @Override
            public boolean onMutiFingerClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiFingerClick i=" + i + ",i1=" + i1 + ",i2=" + i2);
                return false;
            }

            @Override
            public boolean onLongClick(int i, int i1) {
                Log.d(TAG, "onLongClick i=" + i + ",i1=" + i1);
                return false;
            }

            @Override
            public boolean onDragInit(int i, int i1, int i2) {
                Log.d(TAG, "onDragInit i=" + i + ",i1=" + i1 + ",i2=" + i2);
                return false;
            }

            @Override
            public boolean onDrag(int i, int i1, int i2, double v, double v1) {
                Log.d(TAG, "onDrag i=" + i + ",i1=" + i1 + ",i2=" + i2 + ",v=" + v + ",v1=" + v1);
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

        //地图视角改变监听接口
        mapCtrl.addMapCameraListener(new SGMapCameraListener() {
            @Override
            public void onLocationXYChanged(double v, double v1) {
                Log.d(TAG, "onLocationXYChanged v=" + v + ",v1=" + v1);
            }

            @Override
            public void onLocationZChanged(double v) {
                Log.d(TAG, "onLocationZChanged v=" + v);
            }

            @Override
            public void onRotateZChanged(double v) {
                Log.d(TAG, "onRotateZChanged angle=" + v);
            }
        });

        //地图状态改变监听接口
        mapCtrl.addMapStatusListener(new SGMapStatusListener() {
            @Override
            public void onMapStatusChangeStart(double zoomLeve, SGCoordinate coordinate) {
                Log.d(TAG, "onMapStatusChangeStart zoomLevel=" + zoomLeve + ",coordinate=" + coordinate);
            }

            @Override
            public void onMapStatusChanging(double zoomLevel, SGCoordinate coordinate) {
                Log.d(TAG, "onMapStatusChanging zoomLevel=" + zoomLevel + ",coordinate=" + coordinate);
            }

            @Override
            public void onMapStatusChangeFinished(double zoomLevel, SGCoordinate coordinate) {
                Log.d(TAG, "onMapStatusChangeFinished zoomLevel=" + zoomLevel + ",coordinate=" + coordinate);
                // Keeps the camera coordinate reached after the last status change.
                moveEndCoordinate = coordinate;
            }
        });

        // Fixes keep arriving until endLocationShare or onDestroyView stops locating.
        SGService.getInstance().startLocating(new SGLocListener() {
            @Override
            public void onLocationChanged(SGLocation sgLocation) {
                updateMyLocation(sgLocation);
            }

            @Override
            public void onLocationStart() {
            }

            @Override
            public void onLocationStop() {
            }
        });

        SGService.getInstance().setLocateLowCpuMode();

        // A transparent GPS image hides the position icon, leaving the blue direction image as the
        // visible own-position marker.
        mapCtrl.setGpsImg(ImageUtils.convertToBitmap(R.drawable.transparent_drawable));
        mapCtrl.setGpsDirectionImg(BitmapFactory.decodeResource(this.getResources(), R.drawable.location_my_position_direction_blue));
        mapCtrl.setGpsAccuracy(10);

        // Marker bitmap that onShareUserChange places for every other participant.
        moveBitmap = ImageUtils.convertToBitmap(R.drawable.location_other_position_direction_yellow);
    }

    private void onMapClick() {
        if (mapCtrl == null || mapView == null) return;

        // Each tap flips visibility: the first tap removes all pop-ups and the next adds them back
        // from current locations.
        isPopViewShow = !isPopViewShow;
        if (isPopViewShow) {
            addMapHeadView();
        } else {
            removeMapHeadView();
        }
    }

    /**
     * Follow mode: while true, each new fix recentres the map. It starts true, is cleared by
     * dragging and is set again by locateMyPosition.
     */
    public boolean isMyPositionMode = true;

    private void updateMyLocation(SGLocation sgLocation) {
        // The fix is stored even when the map is gone, so locateMyPosition can still use the last
        // known position.
        myLocationInfo = sgLocation;
        if (mapView != null && mapCtrl != null) {
            SGCoordinate sgCoordinate = sgLocation.getCoordinate();
            // The GPS marker glides to the new fix over 200, and the fix is then passed to
            // MapReporter for this topic.
            mapCtrl.moveGpsTo(sgCoordinate, true, 200);
            mapCtrl.setGpsVisibility(true);
            mapCtrl.setGpsDirectionVisibility(true);

            //上报位置
            MapReporter.checkAndReport(topic, sgCoordinate);

            //跟随模式
            if (isMyPositionMode) {
                locateMyPosition();
            }
        }
    }

    private void locateMyPosition() {
        // Follow mode is switched on even without a fix, so the first fix that arrives centres the
        // map.
        isMyPositionMode = true;
        if (myLocationInfo != null) {
            locateMeBtn.setSelected(true);
            SGCoordinate sgCoordinate = myLocationInfo.getCoordinate();
            // Puts the fix at the middle of the map content; for content of 1080x1920 that is
            // screen point 540,960, animated over 260.
            mapCtrl.moveTo(sgCoordinate.getX(), sgCoordinate.getY(), mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
        }
    }


    public SGLocation myLocationInfo;
    public SGCoordinate moveEndCoordinate;
    public Bitmap moveBitmap;

    /**
     * removeMapHeadView must run before mapCtrl is nulled, because it does nothing without a
     * controller. The flag is reset so a recreated view starts with avatars shown. Locating started
     * in initMapView stops here; the nulled fields make later callbacks return early.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SGService.getInstance().stopLocating();
        if (mapCtrl != null) {
            // Overlay layer 1 holds the other participants' markers added in onShareUserChange.
            mapCtrl.removeAllOverLay(1);
            removeMapHeadView();
            isPopViewShow = true;
            mapCtrl.removeAllMapListener();
            mapCtrl = null;
        }

        if (mapView != null) {
            mapView.destory();
            mapView = null;
        }
    }

    /**
     * Does nothing without a controller. Otherwise it removes every pop-up and empties the map, so
     * the next addMapHeadView recreates all of them.
     */
    private void removeMapHeadView() {
        if (mapCtrl != null) {
            for (SGAnnotationView view : popViewMap.values()) {
                mapCtrl.removePopwin(view);
            }
            popViewMap.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener set in onCreate, so MapReporter stops calling a destroyed
        // fragment.
        MapReporter.setShareListener(null);
    }

    @Override
    public void onShareUserChange() {
        // Updates that arrive while the view is gone are dropped; onViewCreated doesn't replay
        // them.
        if (userListView == null || mapView == null || mapCtrl == null) return;

        // The strip and order list are rebuilt only when MapReporter's list differs. This replaces
        // the list outright, so the local user appended in onCreate stays only if MapReporter
        // includes it.
        if (!Objects.equals(shareUserList, MapReporter.userList)) {
            shareUserList.clear();
            shareUserList.addAll(MapReporter.userList);
            fillOrderUidList();
            userAdapter.notifyDataSetChanged();
        }

        // Markers are cleared and redrawn in full on each update. The local user is skipped
        // because the GPS marker already shows them, and anchor 0.5,0.5 centres each bitmap on its
        // point.
        mapCtrl.removeAllOverLay(1);

        for (LocationInfoBean locationInfoBean : MapReporter.locationInfoList) {
            if (!GlobalVars.isMySelf(locationInfoBean.uid)) {
                Pair<Double, Double> point = MapUtils.lonLatToMercator(locationInfoBean.getLongitude(), locationInfoBean.getLatitude());
                mapCtrl.addOverlay(mapCtrl.createOverPoint(point.first, point.second, moveBitmap, 0.5, 0.5), 1);
            }
        }

        //光标view
        if (isPopViewShow) {
            addMapHeadView();
        } else {
            removeMapHeadView();
        }
    }

    /**
     * Syncs pop-ups with current locations without recreating them. It works on a copy of
     * popViewMap, and each located uid in orderUidList either moves its pop-up (animated) or gets
     * a new one. Whatever stays in the copy belongs to uids no longer located or listed, and those
     * pop-ups are removed. Example: pop-ups {a,b} with order [a,c], both located, move a, create c
     * and remove b.
     */
    private void addMapHeadView() {
        if (mapCtrl != null) {
            Map<String, SGAnnotationView> bakMap = new HashMap<>(popViewMap);
            for (String uid : orderUidList) {
                LocationInfoBean locationInfoBean = MapReporter.findLocationByUid(uid);
                if (locationInfoBean != null) {
                    SGAnnotationView annotationView = bakMap.remove(locationInfoBean.uid);
                    if (annotationView == null) {
                        annotationView = createAnnotationView(locationInfoBean);
                        mapCtrl.addPopwin(annotationView);
                        popViewMap.put(locationInfoBean.uid, annotationView);
                    } else {
                        Pair<Double, Double> pair = MapUtils.lonLatToMercator(locationInfoBean.getLongitude(), locationInfoBean.getLatitude());
                        annotationView.movePop(pair.first, pair.second, true);
                    }
                }
            }
            // iterate over a copy, since entries are removed from bakMap inside the loop
            for (String key : new ArrayList<>(bakMap.keySet())) {
                SGAnnotationView view = bakMap.remove(key);
                mapCtrl.removePopwin(view);
                popViewMap.remove(key);
            }
        }
    }

    /**
     * Returns null for a null bean. The 66dp square pop-up is offset by minus half its width and
     * minus its full height, so its bottom centre sits on the point. At 3px per dp that is 198px
     * with offsets -99,-198.
     */
    private SGAnnotationView createAnnotationView(LocationInfoBean locationInfoBean) {
        if (locationInfoBean == null) return null;
        Pair<Double, Double> pair = MapUtils.lonLatToMercator(locationInfoBean.getLongitude(), locationInfoBean.getLatitude());
        int annotationWidth = ViewUtils.dpToPxInt(66);
        int annotationHeight = ViewUtils.dpToPxInt(66);
        int offsetX = -annotationWidth / 2;
        int offsetY = -annotationHeight;
        View annotationView = getLayoutInflater().inflate(R.layout.item_location_user_head, null);
        SimpleDraweeView simpleDraweeView = annotationView.findViewById(R.id.avatarImg);
        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setUri(getUserHeadUrl(getUserByUid(locationInfoBean.uid))).setAutoPlayAnimations(true).build());
        return mapCtrl.createPopWin(annotationView, annotationWidth, annotationHeight, pair.first.floatValue(), pair.second.floatValue(), offsetX, offsetY);
    }

    /**
     * Falls back to a placeholder User built from the uid, so an avatar URL can still be derived
     * for participants not in the strip.
     */
    private User getUserByUid(String uid) {
        for (User user : shareUserList) {
            if (Strings.equals(uid, user.getUid())) {
                return user;
            }
        }
        return new User(uid, "");
    }

    /**
     * Centres the map on the first location matching the tapped user. If one exists and pop-ups
     * are shown, that user's pop-up is removed and added again, and the uid moves to the end of
     * orderUidList so later rebuilds add it last. A user with no location only leaves the map
     * unchanged.
     */
    @Override
    public void onListItemClick(User data, int position) {
        String uid = data.getUid();
        LocationInfoBean locationInfoBean = null;
        for (LocationInfoBean locationInfo : MapReporter.locationInfoList) {
            if (Strings.equals(uid, locationInfo.uid)) {
                locationInfoBean = locationInfo;
                Pair<Double, Double> pair = MapUtils.lonLatToMercator(locationInfo.getLongitude(), locationInfo.getLatitude());
                mapCtrl.moveTo(pair.first, pair.second, mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260);
                break;
            }
        }

        if (locationInfoBean != null) {
            if (isPopViewShow) {
                SGAnnotationView annotationView = popViewMap.remove(uid);
                if (annotationView != null) {
                    mapCtrl.removePopwin(annotationView);
                }
                annotationView = createAnnotationView(locationInfoBean);
                mapCtrl.addPopwin(annotationView);
                popViewMap.put(uid, annotationView);
            }
            orderUidList.remove(uid);
            orderUidList.add(uid);
        }
    }

    @OnClick(R.id.closeBtn)
    public void onCloseBtnClick() {
        // Sharing ends only on the positive button; cancelling or tapping outside keeps it
        // running.
        new MaterialDialog.Builder(getActivity())
                .content("是否结束位置共享?")
                .positiveText("确定")
                .negativeText("取消")
                .canceledOnTouchOutside(true)
                .onPositive((dialog, which) -> {

                    endLocationShare();

                })
                .show();
    }

    /**
     * Unlike minimising, this stops reporting for the topic as well as locating before leaving the
     * screen.
     */
    private void endLocationShare() {
        MapReporter.stopReport(topic);
        SGService.getInstance().stopLocating();
        pop();

    }

    /**
     * Closes the screen only; the topic stays shared, and locating stops with the view.
     */
    @OnClick(R.id.minBtn)
    public void onMinBtnClick() {
        pop();
    }

    @OnClick(R.id.locateMeBtn)
    public void onLocateMeBtnClick() {
        locateMyPosition();
    }
}
