/*
 * Answers a "geolocation" request by taking one blocking fix from the shared LocationController
 * and returning it as JSON inside a callback call. The callback name defaults to getGeoByNative.
 * The requesting page's referer is passed to the location manager as an extra before each fix. The
 * ct value chosen at construction decides whether coordinates are returned as received or
 * converted.
 */
package com.evrovan.map.android.weblocation.sdk.response;

import com.evrovan.map.android.weblocation.sdk.location.LocationController;
import com.evrovan.map.android.weblocation.sdk.utils.LocationUtils;
import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;
import com.evrovan.map.loc.LocHelper;
import com.evrovan.map.loc.SGLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationResponse extends AbstractBaseResponse {

    public static final String KEY_CSYS_TYPE = "ct";

    private LocationController mLocationController;
    private int Csys_Type = 0;

    public LocationResponse(String callback, String referUrl, int csysType) {
        this.default_callback = "getGeoByNative";
        this.mCallback = callback;
        this.referUrl = referUrl;
        this.Csys_Type = csysType;
    }

    /**
     * @return the request_name
     */
    public static String getRequestName() {
        request_name = "geolocation";
        return request_name;
    }

    @Override
    public String getResponse() {
        return requestLoacation(mCallback);
    }

    private String requestLoacation(String callback) {
        SogouMapLog.i("webLocation", "requestLoacation");
        return makeCallback(NullUtils.isNull(callback) ? default_callback : callback,
                getLocationJson());
    }

    private String getLocationJson() {

        mLocationController = LocationController.getInstance();
        if (mLocationController == null) {
            return null;
        }
        SogouMapLog.i("webLocation", "getLocationJson");
        SGLocation sgLocation;
        // Holding the class lock keeps the referer extra and the locate call paired, so two
        // concurrent requests cannot send each other's referer.
        synchronized (LocationResponse.class) {
            LocationController.getInstance().setExtra("Referer:" + referUrl);
            sgLocation = LocationController.getCurrentLocationInfo();
        }
        // A missing fix gives makeCallback a null payload rather than an error object.
        if (sgLocation == null) {
            return null;
        }

        SogouMapLog.i("webLocation", "syncLocate");
        JSONObject jo = new JSONObject();
        try {

            boolean hasError = LocHelper.hasError(sgLocation);

            jo.put("error", LocHelper.getCode(sgLocation));
            jo.put("msg", LocHelper.getMessage(sgLocation));
            // On error only error and msg are sent, with no coords.
            if (hasError) {
                return jo.toString();
            }

            JSONObject coords = new JSONObject();
            coords.put("accuracy", sgLocation.getAccuracy());
            // Only ct 1 converts, first to WGS-84 and then to GCJ-02; any other value, such as 2,
            // takes the else branch and is reported as ct "0" with raw coordinates.
            if (Csys_Type == 1) {
                double[] location = LocationUtils.sogouToWGS84(sgLocation.getLongitude(),
                        sgLocation.getLatitude());
                location = LocationUtils.wgs84ToGcj02(location[0], location[1]);

                coords.put("longitude", location[0]);
                coords.put("latitude", location[1]);
                coords.put(KEY_CSYS_TYPE, "1");
            } else {
                coords.put("longitude", sgLocation.getLongitude());
                coords.put("latitude", sgLocation.getLatitude());
                coords.put(KEY_CSYS_TYPE, "0");
            }

            jo.put("coords", coords);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

}
