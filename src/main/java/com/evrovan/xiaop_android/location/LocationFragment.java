/*
 * Screen that runs Baidu and AMap location side by side for comparison. For each provider it shows
 * coordinates as "lat,lng" and the country-province-city address, or a failure text with the error
 * code or exception message. init runs when the view is created and builds both options and both
 * clients only if they are missing. The start button triggers both providers. Each listener stops
 * its client after a success. onDestroy stops and releases both clients.
 */
package com.evrovan.xiaop_android.location;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;

@Init(id = R.layout.fragment_location, titleResId = R.string.my_location)
public class LocationFragment extends ToolbarFragment {
    /**
     * Views are bound by ButterKnife to the layout ids; the listeners write results into them.
     */
    @BindView(R.id.gd_pos)
    TextView gd_pos;
    @BindView(R.id.bd_pos)
    TextView bd_pos;
    @BindView(R.id.gd_addr)
    TextView gd_addr;
    @BindView(R.id.bd_addr)
    TextView bd_addr;
    @BindView(R.id.start)
    Button start;
    /**
     * Baidu client, built in init and set back to null in onDestroy.
     */
    private LocationClient client = null;
    private LocationClientOption mOption;
    /**
     * Kept so onDestroy can unregister the same listener instance.
     */
    private BDAbstractLocationListener bdListener;
    /**
     * AMap client, built in init and destroyed in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Attaches an empty arguments bundle; the fragment reads no arguments.
     */
    public static LocationFragment newInstance() {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The Baidu client is stopped before its listener is unregistered, and the field is
        // cleared so a later init builds a new client.
        if (client != null) {
            client.stop();
            client.unRegisterLocationListener(bdListener);
            client = null;
        }
        // AMap is stopped and then destroyed; nulling the field lets init create a new client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Each null check keeps an existing option or client, so a second onViewCreated reuses what is
     * already built.
     */
    private void init() {
        if (mOption == null) {
            mOption = new LocationClientOption();
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            mOption.setCoorType("bd09ll");
            mOption.setIsNeedAddress(true);
            mOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Sport);
        }

        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setNeedAddress(true);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Sport);

        }
        if (client == null) {
            new LocationOutterBean();
            client = new LocationClient(AppEnvVars.appContext);
            client.setLocOption(mOption);
            // Assigning inside the call stores the listener for onDestroy's unregister.
            client.registerLocationListener(bdListener = new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    try {
                        // Success uses the same code rule as isLocSuccess below.
                        if (location != null && isLocSuccess(location.getLocType())) {
                            // Stopped after the first success, so one button press shows one Baidu
                            // result.
                            client.stop();
                            bd_pos.setText("" + location.getLatitude() + "," +
                                    location.getLongitude());
                            bd_addr.setText(location.getCountry() + "-" +
                                    location.getProvince() + "-" + location.getCity());
                        } else if (location != null) {
                            // A failed fix shows its Baidu result code in both Baidu text views.
                            bd_pos.setText("失败(" + location.getLocType() + ")");
                            bd_addr.setText("失败(" + location.getLocType() +
                                    ")");
                        } else {
                            bd_pos.setText("失败");
                            bd_addr.setText("失败");
                        }
                    } catch (Exception e) {
                        // Any exception puts its message into both Baidu text views instead of a
                        // result.
                        bd_pos.setText("失败(" + e.getMessage() + ")");
                        bd_addr.setText("失败(" + e.getMessage() + ")");
                    }
                }
            });
        }

        if (locationClient == null) {
            locationClient = new AMapLocationClient(AppEnvVars.appContext);
            locationClient.setLocationOption(locationOption);
            // Unlike the Baidu listener, this one is not stored; onDestroy destroys the whole AMap
            // client instead.
            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    try {
                        if (aMapLocation != null) {
                            if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                                // Normal and assistant location are both stopped after a success,
                                // so one press shows one AMap result.
                                locationClient.stopLocation();
                                locationClient.stopAssistantLocation();
                                gd_pos.setText("" + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude());
                                gd_addr.setText(aMapLocation.getCountry() + "-" + aMapLocation.getProvince() + "-" +
                                        aMapLocation.getCity());
                            } else {
                                // A failed fix shows the AMap error code in both AMap text views.
                                gd_pos.setText("失败(" + aMapLocation.getErrorCode() + ")");
                                gd_addr.setText("失败(" + aMapLocation.getErrorCode() + ")");
                            }
                        } else {
                            gd_pos.setText("失败");
                            gd_addr.setText("失败");
                        }
                    } catch (Exception e) {
                        gd_pos.setText("失败(" + e.getMessage() + ")");
                        gd_addr.setText("失败(" + e.getMessage() + ")");
                    }
                }
            });
        }
    }

    /**
     * Needs init to have run, since both clients are created there in onViewCreated; each tap
     * starts both providers again.
     */
    @OnClick(R.id.start)
    public void startLocation() {
        locationClient.startLocation();
        client.start();
    }

    // Baidu location result codes treated as failures
    private boolean isLocSuccess(int code) {
        // Same rule as in the location helper: any code outside these seven, such as 61, counts as
        // success.
        return code != 62 && code != 63 && code != 0 && code != 67 && code != 505 && code != 162 && code != 167;
    }
}
