/*
 * Shows one chat location message on a map: it marks the shared point, tracks the device position,
 * and offers to forward or save the message from the toolbar menu. onCreate reads the message and
 * topic and converts the message's longitude and latitude to a Mercator coordinate. onViewCreated
 * fills the bottom text and sets up the map and location updates. onLazyInitView then centers the
 * map, so it relies on mapCtrl already being set. The locate button sets isMyPositionMode and a
 * map drag clears it. onDestroyView stops locating and releases the map.
 */
package com.evrovan.xiaop_android.map.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ResUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.ui.widget.CompassView;
import com.evrovan.map.android.maps.api.SGMapCtrl;
import com.evrovan.map.android.maps.api.SGMapView;
import com.evrovan.map.android.maps.api.SGOverPoint;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.listener.SGLocListener;
import com.evrovan.map.android.maps.api.listener.SGMapCameraListener;
import com.evrovan.map.android.maps.api.listener.SGMapGestureListener;
import com.evrovan.map.android.maps.api.listener.SGMapStatusListener;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGLocation;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_CHAT_LOCATION;
import com.evrovan.xiaop_android.business.model.XiaopServiceException;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.map.MapUtils;
import com.evrovan.xiaop_android.myfavor.MyFavorHelper;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//位置详情

@Init(
        id = R.layout.fragment_location_info,
        titleResId = R.string.location_info,
        menuResId = R.menu.menu_more)
public class LocationInfoFragment extends ToolbarFragment implements ContactSelectFragment.ContactChooseFinishedListener {
    private static final String TAG="LocationInfoFragment";
    @BindView(R.id.mapLayout)
    RelativeLayout mapLayout;
    @BindView(R.id.mapView)
    SGMapView mapView;
    @BindView(R.id.compassView)
    CompassView compassView;
    @BindView(R.id.locateMeBtn)
    ImageView locateMeBtn;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.nameTxt)
    TextView nameTxt;
    @BindView(R.id.descTxt)
    TextView descTxt;

    /**
     * Set in initMapView and set to null in onDestroyView.
     */
    public SGMapCtrl mapCtrl;

    /**
     * The message argument is required because onCreate dereferences it. The topic may be null, in
     * which case onCreate looks it up by the message's sid.
     */
    public static LocationInfoFragment newInstance(Topic topic, Message locationMessage){
        LocationInfoFragment fragment = new LocationInfoFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("topic", topic);
        arguments.putSerializable("message", locationMessage);

        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationMessage=(Message)mArguments.getSerializable("message");
        // Parses the location from the message content returned by getOz, passing a new empty
        // LocationInfo as the second argument.
        locationInfo=XMT_CHAT_LOCATION.LocationInfo.getLocationInfo(locationMessage.getOz(),
                new XMT_CHAT_LOCATION.LocationInfo());
        // The map works in Mercator x/y, so longitude and latitude are converted once here and
        // reused for the marker in initMapView and for the camera move in onLazyInitView.
        Pair<Double,Double> mercatorPair=MapUtils.lonLatToMercator(locationInfo.longitude,locationInfo.latitude);
        locationCoordinate=new SGCoordinate(mercatorPair.first,mercatorPair.second);
        topic=(Topic)mArguments.getSerializable("topic");
        // Falls back to the single chat topic for the message's sid when the caller passed no
        // topic; saveFavorMessage later passes this topic along with the message.
        if(topic==null){
            topic=Topic.getSingleTopicBySid(locationMessage.getSid());
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBottomDesc();
        initMapView();
    }

    private void initBottomDesc(){
        // With no address, the name becomes the description under a fixed placeholder title.
        // Otherwise the name is the title and the address is the description.
        if(TextUtils.isEmpty(locationInfo.address)){
            nameTxt.setText("[位置]");
            descTxt.setText(locationInfo.name);
        }else{
            nameTxt.setText(locationInfo.name);
            descTxt.setText(locationInfo.address);
        }

    }

    /**
     * True after the locate button is pressed and false once the user drags the map;
     * updateMyLocation copies it onto the button's selected state.
     */
    public boolean isMyPositionMode;
    /**
     * Marker for the shared location, added to overlay layer 1, the layer onDestroyView clears.
     */
    public SGOverPoint mpLocationOverPoint;
    /**
     * Latest device fix. It stays null until the first location update arrives, and until then the
     * locate button only sets the mode.
     */
    public SGLocation myLocationInfo;
    public SGCoordinate locationCoordinate;

    private void initMapView(){
        mapCtrl=mapView.getMapCtrl();
        mapCtrl.init();
        Log.e(TAG, "initMapView isInit=" + mapCtrl.isMapInited());
        Log.e(TAG, "initMapView width=" + mapCtrl.getMapW()+",height="+mapCtrl.getMapH());

        mapCtrl.setSocialVisible(true);

        // Only onTouchMove changes state; the other callbacks just log and return false.
        mapCtrl.addGestureListener(new SGMapGestureListener() {
            @Override
            public void onTouchDown(int i, int i1, int i2) {
                Log.d(TAG, "onTouchDown i=" + i + ",i1=" + i1+",i2="+i2);
            }

            @Override
            public void onTouchMove(int i, int i1, int i2) {
                Log.d(TAG, "onTouchMove i=" + i + ",i1=" + i1+",i2="+i2);
                // Any drag leaves follow-my-position mode. The button update is posted to handler
                // rather than done here, and it checks locateMeBtn for null because unbind sets
                // that field to null and the post can run after that.
                isMyPositionMode=false;
                handler.post(()->{
                    if(locateMeBtn!=null) {
                        locateMeBtn.setSelected(false);
                    }
                });
            }

            @Override
            public void onTouchUp(int i, int i1, int i2) {
                Log.d(TAG, "onTouchUp i=" + i + ",i1=" + i1+",i2="+i2);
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
                return false;
            }

            @Override
            public boolean onMutiTimeClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiTimeClick i=" + i + ",i1=" + i1+",i2="+i2);
                return false;
            }

            @Override
            public boolean onMutiFingerClick(int i, int i1, int i2) {
                Log.d(TAG, "onMutiFingerClick i=" + i + ",i1=" + i1+",i2="+i2);
                return false;
            }

            @Override
            public boolean onLongClick(int i, int i1) {
                Log.d(TAG, "onLongClick i=" + i + ",i1=" + i1);
                return false;
            }

            @Override
            public boolean onDragInit(int i, int i1, int i2) {
                Log.d(TAG, "onDragInit i=" + i + ",i1=" + i1+",i2="+i2);
                return false;
            }

            @Override
            public boolean onDrag(int i, int i1, int i2, double v, double v1) {
                Log.d(TAG, "onDrag i=" + i + ",i1=" + i1+",i2="+i2+",v="+v+",v1="+v1);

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

        // The camera and status listeners only log; isMyPositionMode is included in the finish log
        // for tracing.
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

        mapCtrl.addMapStatusListener(new SGMapStatusListener() {
            @Override
            public void onMapStatusChangeStart(double zoomLevel, SGCoordinate sgCoordinate) {
                Log.d(TAG, "onMapStatusChangeStart zoomLevel=" + zoomLevel + ",coordinate=" + sgCoordinate);
            }

            @Override
            public void onMapStatusChanging(double zoomLevel, SGCoordinate sgCoordinate) {
                Log.d(TAG, "onMapStatusChanging zoomLevel=" + zoomLevel + ",coordinate=" + sgCoordinate);

            }

            @Override
            public void onMapStatusChangeFinished(double zoomLevel, SGCoordinate sgCoordinate) {
                Log.d(TAG, "onMapStatusChangeFinished zoomLevel=" + zoomLevel + ",coordinate=" + sgCoordinate+",isMyPositionMode="+isMyPositionMode);
            }
        });

        //定位服务初始化
        SGService.getInstance().startLocating(new SGLocListener() {
            @Override
            public void onLocationStart() {

            }

            @Override
            public void onLocationStop() {

            }

            // Each fix is passed to updateMyLocation; start and stop need no action.
            @Override
            public void onLocationChanged(SGLocation sgLocation) {
                updateMyLocation(sgLocation);
            }
        });
         // Locating is switched to low-CPU mode right after it starts; stopLocating in
         // onDestroyView ends it.
         SGService.getInstance().setLocateLowCpuMode();

        // The GPS point image is a transparent drawable, so the device position is shown through
        // the direction image.
        mapCtrl.setGpsImg(ImageUtils.convertToBitmap(R.drawable.transparent_drawable));
        mapCtrl.setGpsDirectionImg(BitmapFactory.decodeResource(getResources(), R.drawable.location_my_position_direction_blue));
        mapCtrl.setGpsAccuracy(10);

        // The marker goes at the Mercator coordinate from onCreate. It gets order 2 and is added
        // to layer 1, the same layer removeAllOverLay(1) clears in onDestroyView.
        mpLocationOverPoint=mapCtrl.createOverPoint(locationCoordinate.getX(),locationCoordinate.getY(),
                BitmapFactory.decodeResource(getResources(),R.drawable.map_now_position),0.5,1.0);
        mpLocationOverPoint.setOrder(2);
        mapCtrl.addOverlay(mpLocationOverPoint, 1);

    }

    /**
     * Ignores null fixes. Each fix is stored for the locate button, the button's selected state is
     * synced with isMyPositionMode, and the device marker is moved with animation and made
     * visible. The map camera itself is not recentered here.
     */
    private void updateMyLocation(SGLocation sgLocation){
        if(sgLocation!=null){
            myLocationInfo=sgLocation;
            SGCoordinate current = myLocationInfo.getCoordinate();
            locateMeBtn.setSelected(isMyPositionMode);
            mapCtrl.moveGpsTo(current,true,200);
            mapCtrl.setGpsVisibility(true);
            mapCtrl.setGpsDirectionVisibility(true);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Centers the shared location in the middle of the map content area with an animated move.
        // It needs mapCtrl from initMapView, so it must run after onViewCreated.
        mapCtrl.moveTo(locationCoordinate.getX(),locationCoordinate.getY(),mapCtrl.getMapContentW()/2,mapCtrl.getMapContentH()/2,true,260L);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Updates are stopped before mapCtrl is set to null below, so no new fix reaches
        // updateMyLocation after the map is released.
        SGService.getInstance().stopLocating();
        if(mapCtrl!=null){
            mapCtrl.removeAllOverLay(1);
            mapCtrl.removeAllMapListener();
            mapCtrl=null;
        }

        if(mapView!=null){
            mapView.destory();
            mapView=null;
        }
    }

    /**
     * Set in onCreate from the arguments: locationInfo is parsed from locationMessage, and topic
     * falls back to a lookup by sid.
     */
    public Message locationMessage;
    public XMT_CHAT_LOCATION.LocationInfo locationInfo;
    public Topic topic;

    @Override
    public boolean onMenuItemClick(MenuItem item){
        // Only the more item opens the sheet with the forward and favorite choices, yet every item
        // is reported as handled by returning true.
        if(item.getItemId() == R.id.menu_more) {
            new SelectDialog.Builder(getActivity())
                    .addSelector("发送给朋友", v -> fwMessage())
                    .addSelector("收藏", v -> saveFavorMessage())
                    .showCancel(ResUtils.getColor(R.color.style_black))
                    .create()
                    .show();
        }
        return true;
    }

    /**
     * Opens conversation selection with this fragment as the listener, so the chosen contacts come
     * back through onChooseFinished.
     */
    private void fwMessage(){
        ConversationSelectFragment fragment=ConversationSelectFragment.newInstance(
                new ConversationLoader(),false,true,true);
        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    private void saveFavorMessage(){
        // The save runs on the io scheduler and its result is handled on the main thread, and both
        // branches hide the loading view. On failure, a service exception's status is appended in
        // parentheses, e.g. status 500 gives the failure text followed by (500).
        showLoading();
        MyFavorHelper.saveFavorMessage(locationMessage,topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    hideLoading();
                    ToastUtils.toast("收藏成功");
                },e -> {
                    hideLoading();
                    SogouPlus.onException(e);
                    StringBuilder errorMsg=new StringBuilder("收藏失败");
                    if(e instanceof XiaopServiceException){
                        XiaopServiceException serviceException=(XiaopServiceException)e;
                        errorMsg.append("(").append(serviceException.status).append(")");
                    }
                    ToastUtils.toast(errorMsg.toString());
                });
    }

    @Override
    public void onChooseFinished(List<ContactData> selectedData, BaseFragment fragment) {
        // A null or empty selection returns without sending anything.
        if ((selectedData == null ? 0 : selectedData.size()) == 0) {
            return;
        }

        // Only the shown location message is forwarded, with send type 1, to all selected
        // contacts.
        List<Message> fwdMessageList=new ArrayList<>();
        fwdMessageList.add(locationMessage);

        new MessageSendDialog.Builder(getActivity())
                .setSendType(1)
                .setSendContent(selectedData, fwdMessageList)
                .setStartAction(() -> showLoading())
                .setError((e) -> {
                    hideLoading();
                    ToastUtils.toast("转发失败");
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    hideLoading();
                    ToastUtils.toast("已转发");
                    // After success, the selection fragment is asked to pop back to
                    // LocationInfoFragment.
                    fragment.popTo(LocationInfoFragment.class,false);
                })
                .create()
                .show();
    }

    @OnClick(R.id.locationNavigationImg)
    public void onLocationNavigationImgClick(){

    }

    @OnClick(R.id.locateMeBtn)
    public void onLocateMeBtnClick(){
        locateMyPosition();
    }

    /**
     * Sets follow mode even without a fix. The button and camera change only once myLocationInfo
     * exists, so a press before the first fix only marks the mode, and updateMyLocation later
     * shows it on the button.
     */
    private void locateMyPosition(){
        isMyPositionMode=true;
        if(myLocationInfo!=null){
            locateMeBtn.setSelected(true);
            SGCoordinate current = myLocationInfo.getCoordinate();
            mapCtrl.moveTo(current.getX(), current.getY(), mapCtrl.getMapContentW() / 2, mapCtrl.getMapContentH() / 2, true, 260L);
        }

    }

}
