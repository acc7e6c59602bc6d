/*
 * Shows the user's smart devices in a two-column grid whose rows can be dragged to reorder,
 * keeping one in-memory list in the adapter in step with the local database and the server. When
 * first shown, onLazyInitView reads the database; when that read completes the first time, the
 * server list is fetched, written to the database, and the database is read again to merge the
 * result into the adapter list. EventBus events for add, remove, info change and whole-list change
 * patch or reload that same list on the main thread. When the fragment is hidden, the adapter's
 * saveSmartDeviceInfo is called.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.message.manager.message.XMT_SYS_MY_DEVICE;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.bean.SmartDeviceBean;
import com.evrovan.xiaop_android.business.model.dao.entity.SmartDevice;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.mydevice.MyDeviceUtils;
import com.evrovan.xiaop_android.mydevice.activity.MyDeviceListActivity;
import com.evrovan.xiaop_android.mydevice.adapter.MyDeviceAdapter;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceAddEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceInfoChangeEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceListChangeEvent;
import com.evrovan.xiaop_android.mydevice.event.SmartDeviceRemoveEvent;
import com.evrovan.xiaop_android.utilities.touchhelper.OnStartDragListener;
import com.evrovan.xiaop_android.utilities.touchhelper.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的设备列表页面
 */
@Init(
        id = R.layout.fragment_mydevice_list,
        showStyle = Init.ShowStyle.TRANSPARENT,
        titleResId = R.string.my_device,
        menuResId = R.menu.menu_my_device_list_add,
        eventBusType = Init.EventType.WHOLE)
public class MyDeviceListFragment extends ToolbarFragment implements OnStartDragListener {

    @BindView(R.id.bodyLayout)
    ViewGroup bodyLayout;
    @BindView(R.id.titleTxtView)
    TextView titleTxtView;
    @BindView(R.id.noteTxtView)
    TextView noteTxtView;

    @BindView(R.id.myDeviceListView)
    RecyclerView myDeviceListView;

    private MyDeviceAdapter myDeviceAdapter;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set once after the first database load completes, so the server fetch runs only once; the
     * fetch itself reloads from the database, and without this flag each reload would start
     * another fetch in an endless cycle.
     */
    private boolean hasLoadDataFromDatabase = false;

    public static MyDeviceListFragment newInstance() {
        MyDeviceListFragment fragment = new MyDeviceListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is off when hosted by MyDeviceListActivity, because there back finishes the
        // whole activity rather than popping this fragment (see onBackPressedSupport).
        isSupportSwipBack = !(_mActivity instanceof MyDeviceListActivity);
    }

    @Override
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar) {
        return super.setImmersionBar(immersionBar)
                .fitsSystemWindows(false)
                .titleBar(mToolbar)
                .fullScreen(true)
                .transparentNavigationBar()
                .navigationBarDarkIcon(false, 1.0f);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bar setup draws full screen behind a transparent navigation bar, so the body is
        // lifted by 30 dp plus the navigation bar height; e.g. on a 3x screen with a 144 px bar
        // the margin becomes 90 + 144 = 234 px.
        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
        rl.bottomMargin = ViewUtils.dpToPxInt(30.0f) + ImmersionBar.getNavigationBarHeight(_mActivity);
        bodyLayout.setLayoutParams(rl);

        initMyDeviceListView();
    }

    private void initMyDeviceListView() {
        myDeviceAdapter = new MyDeviceAdapter(this,this);

        myDeviceListView.setHasFixedSize(true);
        int spanCount = 2; // 2 columns
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        myDeviceListView.setLayoutManager(layoutManager);
        myDeviceListView.setAdapter(myDeviceAdapter);

        // The callback wraps the adapter, so drag moves made through the touch helper are handed
        // to the adapter that owns the list.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(myDeviceAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(myDeviceListView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        loadMyDeviceFromDB();
    }

    private void loadMyDeviceFromDB() {
        // Emits once on an io thread to read all rows, then merges on the main thread. The
        // completion handler runs only if no error occurred, so a failed database read also skips
        // the first server fetch.
        Observable.just(1)
                .map(i -> SmartDevice.getAllSmartDevices())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(smartDevices -> {
                    // A null result leaves the current list untouched but it is still redrawn
                    // below.
                    if (smartDevices != null) {
                        for (SmartDevice smartDevice : smartDevices) {
                            boolean isNewDevice = true;
                            // Devices are matched by MAC. A match is updated in place, so its
                            // position in the list, including any order set by dragging, is kept.
                            // Unmatched database rows are appended at the end. Entries that are no
                            // longer in the database are removed after this loop.
                            for(SmartDevice smartDeviceInList : myDeviceAdapter.smartDevices){
                                if(smartDevice.isMacEquals(smartDeviceInList)){
                                    isNewDevice = false;
                                    smartDeviceInList.setDeviceRemark(smartDevice.getDeviceRemark());
                                    smartDeviceInList.setLocation(smartDevice.getLocation());
                                    smartDeviceInList.setSn(smartDevice.getSn());
                                    smartDeviceInList.setName(smartDevice.getName());
                                    smartDeviceInList.setActive(smartDevice.isActive());
                                    smartDeviceInList.setActiveTime(smartDevice.getActiveTime());
                                    smartDeviceInList.setDeviceInfo(smartDevice.getDeviceInfo());
                                }
                            }
                            if(isNewDevice) {
                                myDeviceAdapter.smartDevices.add(smartDevice);
                            }
                        }
                        // Walks backwards so that removing index i does not shift the entries
                        // still to be checked; e.g. with three entries, removing index 2 leaves
                        // indexes 1 and 0 where they were.
                        for (int i = myDeviceAdapter.smartDevices.size() - 1; i >= 0; i--) {
                            SmartDevice smartDeviceInList = myDeviceAdapter.smartDevices.get(i);
                            boolean isInDB = false;
                            for (SmartDevice dbDevice : smartDevices) {
                                if (dbDevice.isMacEquals(smartDeviceInList)) {
                                    isInDB = true;
                                    break;
                                }
                            }
                            if (!isInDB) {
                                myDeviceAdapter.smartDevices.remove(i);
                            }
                        }
                    }
                    // Updates, appends and removals are not tracked one by one, so the whole grid
                    // is redrawn.
                    myDeviceAdapter.notifyDataSetChanged();
        }, e -> {
            SogouPlus.onException(e);
        }, ()->{
            if(!hasLoadDataFromDatabase) {
                hasLoadDataFromDatabase = true;
                loadServerDeviceList();
            }
        });
    }

    private void loadServerDeviceList() {
        // A message carrying the current uid is sent beside the HTTP request; its result is not
        // used here.
        XMT_SYS_MY_DEVICE.sendGetAllDeviceMsg(GlobalVars.uid());

        XiaopServiceWrapper.getDefault().getDeviceList(null)
                .compose(XiaopServiceWrapper.transform())
                .map(smartDeviceBeanList -> {
                    List<SmartDevice> smartDevices = new ArrayList<>();
                    // Local rows of type 2 start as candidates for deletion. Each server entry
                    // whose SN matches a candidate reuses that row and drops it from the
                    // candidates, so the rows left at the end are ones the server no longer lists.
                    List<SmartDevice> delDevies = SmartDevice.getSmartDeviceByType(2);
                    if (smartDeviceBeanList != null) {
                        for (SmartDeviceBean deviceBean : smartDeviceBeanList) {
                            SmartDevice smartDevice = null;
                            for (SmartDevice tempDevice : delDevies) {
                                if(tempDevice.isSNEquals(deviceBean.sn)){
                                    // 更新数据
                                    smartDevice = tempDevice;
                                    // Removing from the list being iterated is safe only because
                                    // the loop breaks at once.
                                    delDevies.remove(tempDevice);
                                    break;
                                }
                            }
                            if (smartDevice == null) {
                                smartDevice = new SmartDevice();
                            }
                            smartDevice.copy(deviceBean);
                            // Only air conditioners are saved and returned; a matched row of
                            // another kind has already left the candidates, so it is neither
                            // updated nor deleted.
                            if(smartDevice.isAirConditioner()) {
                                smartDevices.add(smartDevice);
                            }
                        }
                    }
                    // Deletion runs before the upsert, and both run inside map, before the result
                    // reaches the main thread.
                    SmartDevice.removeSmartDeviceByID(delDevies);
                    SmartDevice.addOrUpdateSmartDevice(smartDevices);
                    return smartDevices;
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(smartDevices -> {
                    // The returned list is ignored; reading the database again merges the saved
                    // rows into the adapter list by MAC. The flag is already set, so this reload
                    // does not fetch again.
                    loadMyDeviceFromDB();
                }, e -> {
                    SogouPlus.onException(e);
                });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // The adapter is null if the view was never created.
        if(myDeviceAdapter!=null) {
            myDeviceAdapter.saveSmartDeviceInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressedSupport() {
        if (_mActivity instanceof MyDeviceListActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            // 跳转到添加
            MyDeviceUtils.enterDeviceAddPage();
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceListChange(SmartDeviceListChangeEvent event) {
        loadMyDeviceFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceInfoChange(SmartDeviceInfoChangeEvent event) {
        if(event.smartDevice!=null){
            // Found through the list's equality lookup; an unknown device is ignored rather than
            // added.
            int index = myDeviceAdapter.smartDevices.indexOf(event.smartDevice);
            if(index!=-1) {
                myDeviceAdapter.smartDevices.set(index, event.smartDevice);
                myDeviceAdapter.notifyItemChanged(index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceRemove(SmartDeviceRemoveEvent event) {
        if(event.smartDevice != null) {
            // Only a device already in the list is removed; the database is not touched here.
            int index = myDeviceAdapter.smartDevices.indexOf(event.smartDevice);
            if (index != -1) {
                myDeviceAdapter.smartDevices.remove(index);
                myDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmartDeviceAdd(SmartDeviceAddEvent event) {
        if(event.smartDevice != null) {
            // Replaces a device that is already listed, otherwise appends it, so repeated add
            // events do not duplicate a row. Air conditioners then get their detail fetched.
            int index = myDeviceAdapter.smartDevices.indexOf(event.smartDevice);
            if (index != -1) {
                myDeviceAdapter.smartDevices.set(index, event.smartDevice);
            } else {
                myDeviceAdapter.smartDevices.add(event.smartDevice);
            }
            myDeviceAdapter.notifyDataSetChanged();
            if(event.smartDevice.isAirConditioner()) {
                refreshDetail(event.smartDevice);
            }
        }
    }

    /**
     * Copies the detail into the same object that is held in the list, saves it, and posts an
     * info-change event. This fragment receives that event and redraws just that row.
     */
    private void refreshDetail(SmartDevice smartDevice) {
        XiaopServiceWrapper.getDefault().getDeviceDetail(smartDevice.getSn()).compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(deviceDetail -> {
                    if (deviceDetail != null) {
                        smartDevice.copy(deviceDetail);
                        // 保存数据库
                        SmartDevice.addOrUpdateSmartDevice(smartDevice);
                        EventBus.getDefault().post(new SmartDeviceInfoChangeEvent(smartDevice));
                    }
        }, e->{
                    SogouPlus.onException(e);
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Starts a drag of the given row through the touch helper that is attached to the grid.
        mItemTouchHelper.startDrag(viewHolder);
    }
}
