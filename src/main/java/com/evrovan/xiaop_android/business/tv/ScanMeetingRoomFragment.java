/*
 * Lists nearby meeting rooms by matching Wi-Fi scan results against a room list from the server,
 * and connects to the chosen room's screen. Each time the page becomes visible, onSupportVisible
 * fetches the list, fills meetingSSIDMap and starts a Wi-Fi scan. WifiScanReceiver, registered in
 * onViewCreated and unregistered in onDestroyView, rebuilds the adapter rows from scan results
 * whose SSID is in the map. Tapping a row connects with connectByAirCode using the stored PIN and
 * opens RemoteTVFragment on success. Row status is set to 1 when connecting starts, 2 on success
 * and 0 on error.
 */
package com.evrovan.xiaop_android.business.tv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrebex.maxhub.screensharesdk.ServerConnectCallback;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.tv.adapter.SsidItemAdapter;
import com.evrovan.xiaop_android.business.tv.bean.MettingSimpleInfoBean;
import com.evrovan.xiaop_android.business.tv.bean.SSIDInfoBean;
import com.evrovan.xiaop_android.utilities.GpsUtil;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_meeting_search, titleResId = R.string.xptv_title)
public class ScanMeetingRoomFragment extends ToolbarFragment implements SsidItemAdapter.ISSIDClickListener {

    SsidItemAdapter ssidItemAdapter;


    /**
     * Maps SSID to [PIN, room name]. Entries are added or overwritten but never removed, so rooms
     * from earlier loads still match.
     */
    private HashMap<String, List<String>> meetingSSIDMap;

    @BindView(R.id.ssidList)

    RecyclerView ssidList;
    @BindView(R.id.loading)
    AVLoadingIndicatorView loading;

    private WifiManager mWifiManager;

    /**
     * The last tapped SSID, which the success callback marks with status 2.
     */
    private String currentSSID;


    /**
     * Created in init, so it exists before onViewCreated registers it.
     */
    private WifiScanReceiver mWifiScanReceiver;

    public static ScanMeetingRoomFragment newInstance() {
        ScanMeetingRoomFragment fragment = new ScanMeetingRoomFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than with the view, so it survives view recreation.
        meetingSSIDMap = new HashMap<>();


    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first because it creates the receiver and WifiManager used next.
        init();
        getActivity().registerReceiver(mWifiScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated.
        getActivity().unregisterReceiver(mWifiScanReceiver);
        // The same rule as RemoteTVFragment: the connection is kept only while mirroring.
        if (!TransferScreenHelper.getInstance().isMirrorScreen()) {
            ScreenShare.getInstance().disconnect();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Hidden again in both the success and the error branch.
        loading.setVisibility(View.VISIBLE);
        // Reloads the room list every time the fragment becomes visible. A scan starts only if the
        // list is non-empty, and errors show a message.
        XiaopServiceWrapper.getDefault()
                .meetingSSIDList()
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        list -> {
                            loading.setVisibility(View.GONE);
                            if (list != null && list.size() > 0) {
                                for (SSIDInfoBean ssidInfoBean : list) {

                                    List<String> stringList = new LinkedList<>();
                                    stringList.add(ssidInfoBean.getPIN());
                                    stringList.add(ssidInfoBean.getRNAME());
                                    // For example, an item with SSID R1, PIN 1234 and RNAME Room1
                                    // becomes R1 → [1234, Room1]. If an SSID repeats, the later
                                    // item wins.
                                    meetingSSIDMap.put(ssidInfoBean.getSSID(), stringList);

                                }
                                scanSSID();

                            }
                        },
                        e -> {
                            loading.setVisibility(View.GONE);
                            showMessage("获取会议室列表失败");
                        }
                );
    }

    private void scanSSID() {
        // With location off, a dialog is shown and no scan starts, so the list stays as it was.
        if (!GpsUtil.isOPen(getContext())) {

            new MaterialDialog.Builder(getActivity()).content("手机定位功能未打开，无法查找附近的会议室，请进入系统设置手动开启").negativeText("确定").canceledOnTouchOutside(false)
                    .show();
        } else {
            boolean success = false;

            // A true result only means the request was accepted. Results arrive later through
            // WifiScanReceiver.
            success = mWifiManager.startScan();
            if (!success) {
                // scan failure handling
                showMessage("扫描wifi失败");

            }
        }

    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            List<ScanResult> scanResultList = mWifiManager.getScanResults();
            scanResultList.size();

        }
    };


    private void init() {
        ssidItemAdapter = new SsidItemAdapter(getContext(), this);
        ssidList.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ssidList.setLayoutManager(layoutManager);
        ssidList.setAdapter(ssidItemAdapter);
        // Taken from the application context, so the manager does not hold this fragment's
        // activity.
        mWifiManager = (WifiManager) XiaopApp.getInstance().getApplication().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        mWifiScanReceiver = new WifiScanReceiver();


    }


    @Override
    public void onClick(String ssid) {
        // Only SSIDs from the server list can connect. Element 0 of the value, the PIN, is used as
        // the air code.
        if (meetingSSIDMap.containsKey(ssid)) {
            currentSSID = ssid;
            String Aircode = meetingSSIDMap.get(ssid).get(0);
            ssidItemAdapter.updateStatus(ssid, 1);
            ScreenShare.getInstance().setShowNotification(false,
                    getActivity().getClass());
            ScreenShare.getInstance().connectByAirCode(Aircode, new ServerConnectCallback() {

                @Override
                public void onSuccess(String ssid) {
                    final Activity activity = getActivity();
                    // The fragment may be detached by the time the callback fires, and then
                    // nothing is updated.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This already runs on the UI thread, where runOnUiThread executes at
                            // once, so the row is marked before start() runs.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ssidItemAdapter.updateStatus(currentSSID, 2);

                                }
                            });
                            // 跳转投屏页面
                            start(RemoteTVFragment.newInstance());

                        }
                    });


                }

                @Override
                public void onSyncWifi(String s) {

                }

                @Override
                public void onError(String msg, int code) {
                    showMessage("错误信息：" + msg + "/错误码:" + code);
                    // Resets the row of the tapped ssid, not currentSSID.
                    ssidItemAdapter.updateStatus(ssid, 0);
                }
            });


        } else {
            // Reached when the tapped SSID is not a key of the map.
            showMessage("没有找到会议室，请重新搜索");
        }
    }

    private class WifiScanReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint("MissingPermission")
        public void onReceive(Context c, Intent intent) {

            // Each scan broadcast rebuilds the whole visible list.
            List<ScanResult> scanResults = mWifiManager.getScanResults();

            if (scanResults != null) {
                // Clearing first removes rooms that are no longer in range.
                ssidItemAdapter.ssidList.clear();
                ssidItemAdapter.notifyDataSetChanged();
                for (int i = 0; i < scanResults.size(); i++) {

                    ScanResult scanResult = scanResults.get(i);

                    // Hidden networks with an empty SSID, and networks not on the room list, are
                    // skipped.
                    if (!TextUtils.isEmpty(scanResult.SSID) && meetingSSIDMap.containsKey(scanResult.SSID)) {

                        List<String> stringList = meetingSSIDMap.get(scanResult.SSID);

                        MettingSimpleInfoBean mettingSimpleInfoBean;
                        // The name is index 1 when present and non-empty. For example, [1234, ""]
                        // gives a row with an empty name.
                        if (stringList.size() >= 2 && !TextUtils.isEmpty(stringList.get(1))) {
                            mettingSimpleInfoBean = new MettingSimpleInfoBean(scanResult.SSID, stringList.get(1));

                        } else {


                            mettingSimpleInfoBean = new MettingSimpleInfoBean(scanResult.SSID, "");
                        }
                        ssidItemAdapter.ssidList.add(mettingSimpleInfoBean);
                        ssidItemAdapter.notifyDataSetChanged();

                    }
                }
            }

        }
    }
}
