/*
 * Shows a list of Wi-Fi entries fetched from the service layer and returns the one the user taps
 * to the caller. onViewCreated builds the adapter, attaches it to the RecyclerView and starts
 * loadWifiList, which fills the adapter on the main thread. A tap packs the entry's ssid and
 * password into a result bundle with RESULT_OK and leaves the screen through the activity's back
 * handling.
 */
package com.evrovan.xiaop_android.mydevice.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.mydevice.adapter.WifiItemAdapter;
import com.evrovan.xiaop_android.mydevice.model.WifiInfo;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_hardware_wifilist)
public class WifiListFragment extends ToolbarFragment {
    @BindView(R.id.wifiList)
    RecyclerView wifiList;

    WifiItemAdapter wifiItemAdapter;

    /**
     * The arguments bundle is empty because the screen takes no input.
     */
    public static WifiListFragment newInstance() {
        WifiListFragment fragment = new WifiListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter must exist before the click listener and loadWifiList use it, so this order
        // has to stay.
        wifiItemAdapter = new WifiItemAdapter();

        wifiList.setHasFixedSize(true);
        wifiList.setLayoutManager(new LinearLayoutManager(this.getContext()));
        wifiList.setAdapter(wifiItemAdapter);
        wifiItemAdapter.setClickListener(wifiInfo -> {
            Bundle bundle = new Bundle();
            bundle.putString("ssid", wifiInfo.getSsid());
            bundle.putString("password",wifiInfo.getPassword());
            // The caller must read the result bundle back with the keys "ssid" and "password".
            setFragmentResult(RESULT_OK, bundle);
            _mActivity.onBackPressed();
        });
        loadWifiList();
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, "选择设备wifi", true);

    }

    /**
     * 加载wifi列表
     */
    private void loadWifiList() {
        // Results are moved to the main thread because the adapter is notified inside this
        // callback. Only a non-empty list replaces the adapter's data, so a null or empty result
        // keeps whatever is already shown. A failure goes to onException and leaves the list
        // unchanged.
        XiaopServiceWrapper.getDefault().getWifiList().compose(
                XiaopServiceWrapper.<List<WifiInfo>>transformWithoutError()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(wifiInfos -> {
            if (wifiInfos != null && wifiInfos.size() > 0) {
                wifiItemAdapter.wifiInfoList = wifiInfos;
                wifiItemAdapter.notifyDataSetChanged();
            }

        }, throwable -> {
            SogouPlus.onException(throwable);
        });
    }

}
