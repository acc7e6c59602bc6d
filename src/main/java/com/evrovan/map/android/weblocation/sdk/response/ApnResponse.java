/*
 * Answers an "apn" request with the device's current network type, wrapped in a call to the page's
 * callback. The payload is a JSON object with error "0" and the apn string from SysUtils. When no
 * callback name is given, getApnCallback is used.
 */
package com.evrovan.map.android.weblocation.sdk.response;

import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;
import com.evrovan.map.android.weblocation.sdk.utils.SysUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApnResponse extends AbstractBaseResponse {

    public ApnResponse(String callback) {

        this.default_callback = "getApnCallback";
        this.mCallback = callback;
    }

    @Override
    public String getResponse() {
        return requestApn(mCallback);
    }

    /**
     * 
     * 返回apn请求名
     * 
     * @return
     */
    public static String getRequestName() {
        // Writes into the static request_name shared through the base class, so that field holds
        // whichever subclass's getRequestName ran last.
        request_name = "apn";
        return request_name;
    }

    private String requestApn(String callback) {
        SogouMapLog.i("webLocation", "requestApn");
        return makeCallback(NullUtils.isNull(callback) ? default_callback : callback, getApn());
    }

    private String getApn() {
        SogouMapLog.i("webLocation", "getApn");
        String apn = SysUtils.getCurrentNetType(SysUtils.getContext());
        SogouMapLog.i("webLocation", "getApn:" + apn);
        JSONObject jo = new JSONObject();
        try {

            jo.put("error", "0");

            jo.put("apn", apn);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();

    }
}
