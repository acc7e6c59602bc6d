/*
 * Runs a reverse-geocoding request by reading the HTTP response as a stream, parsing it as a
 * protobuf ServiceResult and turning it into a ReGeocodeQueryResult through
 * ReGeocodeResultConverter. The inherited query flow calls doQuery with the params and the final
 * URL, and doQuery hands both straight to fetchReGeocode.
 */
package com.evrovan.map.mobile.mapsdk.protocol.regeocode;

import com.evrovan.map.mobile.bus.view.pb.ReGeocodeMessage;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpException;

/**
 * 逆地理编码查询类。
 */
public class ReGeocodeQuery extends AbstractQuery {

    public ReGeocodeQuery(String url) {
        super(url);
    }

    @Override
    protected Object doQuery(AbstractQueryParams params,String url)
            throws HttpException, ParseException {
        return fetchReGeocode(params,url);
    }

    /**
     * Uses the httpClient inherited from AbstractQuery. An IOException while parsing becomes a
     * ParseException carrying the same message. HttpException from the GET passes through
     * unchanged.
     */
    protected ReGeocodeQueryResult fetchReGeocode(
            AbstractQueryParams params,String url) throws HttpException, ParseException {

        LogUtils2.log("Query", "ReGeocodeQueryImpl url:" + url);

        InputStream in = httpClient.httpGetInputStream(url);

        try {
            ReGeocodeQueryResult result = null;
            ReGeocodeMessage.ServiceResult response = ReGeocodeMessage.ServiceResult.parseFrom(in);

            // The converter builds the POI, nearby stops and nearby POIs, whatever the return code
            // is, so a non-zero code still yields a filled result object.
            result = ReGeocodeResultConverter.parseResult(response);

            //设置请求对象
            if (params instanceof ReGeocodeQueryParams) {
                result.setRequest((ReGeocodeQueryParams) params.clone());
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            throw new ParseException(e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
