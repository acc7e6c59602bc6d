/*
 * Helpers for the map SDK: they start and stop SGService behind the isOpen switch and build a
 * default Baidu location request option. They also turn an SGPoi address into display text or a
 * city name, and convert between WGS84 longitude and latitude and SG coordinates through SGUtil.
 */
package com.evrovan.xiaop_android.map;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.location.LocationClientOption;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.map.android.maps.api.SGService;
import com.evrovan.map.android.maps.api.SGUtil;
import com.evrovan.map.android.maps.api.model.SGAddress;
import com.evrovan.map.android.maps.api.model.SGCoordinate;
import com.evrovan.map.android.maps.api.model.SGPoi;
import com.evrovan.plus.SogouPlus;

public final class MapUtils {
    private static final String TAG = "MapUtils";

    public static boolean isOpen = false;

    /**
     * Does nothing unless isOpen is true; a Throwable from SDK setup goes to SogouPlus.onException
     * instead of propagating.
     */
    public static void init() {
        if (isOpen) {
            String key = "YOUR_SOGOU_MAP_KEY";
            String privateKey = "YOUR_SOGOU_MAP_PRIVATE_KEY";

            try {
                SGService.getInstance()
                        .init(
                                AppEnvVars.appContext,
                                FilePathUtils.getMapDir().getAbsolutePath(),
                                true,
                                key,
                                privateKey);
            } catch (Throwable e) {
                SogouPlus.onException(e);
            }
        }
    }

    public static void destroy() {
        if (isOpen) {
            try {
                SGService.getInstance().destroy();
            } catch (Throwable e) {
                SogouPlus.onException(e);
            }
        }
    }


    /**
     * A new option is built on each call, so callers can change it without affecting others.
     */
    public static LocationClientOption getDefaultBDOption() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系

        option.setScanSpan(1000);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//需要地址信息
        option.setIsNeedLocationDescribe(true);//需要地址描述
        option.setNeedDeviceDirect(false);//不需要设备方向结果
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIgnoreKillProcess(true);//stop的时候不杀死定位进程
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果

        option.SetIgnoreCacheException(false);//收集CRASH信息
        option.setOpenGps(true);//开启Gps定位
        option.setIsNeedAltitude(false);//不需要海拔信息
        option.setTimeOut(12000);
        return option;
    }

    /**
     * Returns null when the POI or its address is missing, or when both the address name and the
     * road are empty.
     */
    public static String getSGPoiDesc(SGPoi sgPoi) {
        String desc = null;
        SGAddress sgAddress = sgPoi == null ? null : sgPoi.getAddress();
        if (sgAddress != null)
        {
            String addressName = sgAddress.getAddress();
            if (TextUtils.isEmpty(addressName))
            {
                addressName = sgAddress.getRoad();
            }
            if (!TextUtils.isEmpty(addressName))
            {
                // Prefix district, city and province unless the address already contains them
                StringBuilder builder = new StringBuilder(addressName);
                String temp;

                // Each part is inserted at the front, so the result reads province, city,
                // district, name: for address Road 5, district D, city C and province P it is
                // PCDRoad 5. Containment is checked against the original name, not the text built
                // so far.
                temp = sgAddress.getDistrict();
                if (!TextUtils.isEmpty(temp) && addressName.indexOf(temp) == -1)
                {
                    builder.insert(0, temp);
                }

                temp = sgAddress.getCity();
                if (!TextUtils.isEmpty(temp) && addressName.indexOf(temp) == -1)
                {
                    builder.insert(0, temp);
                }

                temp = sgAddress.getProvince();
                if (!TextUtils.isEmpty(temp) && addressName.indexOf(temp) == -1)
                {
                    builder.insert(0, temp);
                }

                desc = builder.toString();
            }
        }

        return desc;
    }

    /**
     * Falls back to whatever getProvince returns when the city is empty, and returns null when
     * there is no address.
     */
    public static String getSGPoiCity(SGPoi sgPoi) {
        String city = null;
        SGAddress sgAddress = sgPoi == null ? null : sgPoi.getAddress();
        if (sgAddress != null) {
            city = sgAddress.getCity();
            if (TextUtils.isEmpty(city)) {
                city = sgAddress.getProvince();
            }

        }

        return city;
    }

    /**
     * The pair holds x as first and y as second; mercatorToLonLat is the reverse conversion, and
     * MapReporter uses it before sending positions to the server.
     */
    public static Pair<Double, Double> lonLatToMercator(double x, double y) {
        SGCoordinate sgCoordinate = SGUtil.WGS84_to_SG(x, y);
        return Pair.create(sgCoordinate.getX(), sgCoordinate.getY());
    }

    public static Pair<Double, Double> mercatorToLonLat(double x, double y) {
        SGCoordinate sgCoordinate = SGUtil.SG_to_WGS84(x, y);
        return Pair.create(sgCoordinate.getX(), sgCoordinate.getY());
    }
}
