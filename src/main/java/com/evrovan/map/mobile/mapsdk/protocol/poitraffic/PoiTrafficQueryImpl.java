/*
 * Fetches POI traffic data over HTTP GET, asking for the Cache-Control header along with the body.
 * parseResponse hands the body to PoiTrafficResultParser and turns the header's max-age into an
 * expiry time in milliseconds. queryPoiTraffic then attaches a clone of the request params and
 * turns JSON errors into ParseException.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poitraffic;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import org.apache.http.HttpException;
import org.json.JSONException;

/**
 * 查询poi交通信息服务实体
 */
public class PoiTrafficQueryImpl extends AbstractQuery {

    @Override
    protected Object doQuery(AbstractQueryParams aqp, String url)
            throws HttpException, ParseException {
        return queryPoiTraffic(aqp, url);
    }

    /**
     * 设置查询的服务地址
     *
     * @param serverUrl poi交通信息查询的服务器地址
     */
    public PoiTrafficQueryImpl(String serverUrl) {
        super(serverUrl);
    }

    /**
     * 查询poi交通信息
     */
    protected PoiTrafficQueryResult queryPoiTraffic(AbstractQueryParams aqp, String url)
            throws HttpException, ParseException {
        LogUtils2.log("Query", "PoiTrafficQueryImpl url:" + url);

        PoiTrafficQueryResult result = null;

        String[] resultStr = httpUtils.httpGet(url, "Cache-Control");
        try {
            result = parseResponse(resultStr);
            if (aqp instanceof PoiTrafficQueryParams) {
                result.setRequest(((PoiTrafficQueryParams) aqp).clone());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ParseException(e.getMessage());
        }


        return result;
    }

    /**
     * response[0] is the body and response[1], when present, is the Cache-Control value; a null or
     * empty array gives null.
     */
    private PoiTrafficQueryResult parseResponse(String[] response) throws JSONException {
        PoiTrafficQueryResult result = null;
        if ((response != null) && (response.length > 0)) {

            result = PoiTrafficResultParser.parse(response[0]);
            if (response.length >= 2) {
                try {
                    String expiryStr = response[1];
                    // Example: "max-age=300" becomes "300" and then 300000 ms. The header value is
                    // set after parsing, so it replaces any expiredtime the JSON body gave. A
                    // value that is not a bare number once the prefix is removed throws inside the
                    // try and is only printed, leaving the earlier expiry in place.
                    if (expiryStr.contains("max-age=")) {
                        expiryStr = expiryStr.replace("max-age=", "");
                    }
                    long expiredTime = Long.valueOf(expiryStr) * 1000;
                    result.setExpiredTime(expiredTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
