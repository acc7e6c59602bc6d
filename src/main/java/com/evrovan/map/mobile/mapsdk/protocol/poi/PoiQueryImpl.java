/*
 * Sends a nearby-POI query and decodes the reply into a PoiQueryResult. doQuery passes each call
 * to queryPoi. queryPoi POSTs a form when the params are PoiQueryParams asking for an online POST.
 * Otherwise it GETs the URL and decodes the body either as JSON text or as a protobuf
 * ServiceResult. The JSON-or-protobuf choice for GETs is fixed in the constructor and kept in
 * jsonResponse.
 */
package com.evrovan.map.mobile.mapsdk.protocol.poi;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.protos.PoiSearchMessage.ServiceResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

/**
 * 查询poi服务实体
 */
public class PoiQueryImpl extends AbstractQuery {
    private boolean jsonResponse;

    @Override
    protected Object doQuery(AbstractQueryParams aqp, String url)
            throws HttpException, ParseException {
        return queryPoi(aqp, url);
    }

    /**
     * 设置查询的服务地址
     *
     * @param serverUrl 周边poi查询的查询服务器地址
     */
    public PoiQueryImpl(String serverUrl) {
        super(serverUrl);
        // Case-sensitive substring test on the whole address, so an address like
        // ".../poi?format=json" selects JSON decoding for every later GET.
        if (serverUrl.contains("json")) {
            jsonResponse = true;
        } else {
            jsonResponse = false;
        }
    }

    /**
     * 查询周边poi
     */
    protected PoiQueryResult queryPoi(AbstractQueryParams aqp, String url)
            throws HttpException, ParseException {
        LogUtils2.print("Query", "PoiQueryImpl url:" + url);


        // Any other params type, or a PoiQueryParams with the POST flag off, falls through to the
        // GET path below.
        if (aqp instanceof PoiQueryParams) {


            PoiQueryParams params = (PoiQueryParams) aqp;

            if (params.isOnLinePostRequest()) {

                try {
                    Map<String,String> queryParamsMap= params.getQueryParamsMap();
                    List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                    for (Map.Entry<String,String> entry : queryParamsMap.entrySet()) {
                        formparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
                    }


                    // The form body is URL-encoded in GBK, with one pair per map entry.
                    UrlEncodedFormEntity sendentity = new UrlEncodedFormEntity(formparams, "GBK");


                    //以上初始化sendentity
                    httpUtils.setContentType("application/x-www-form-urlencoded");
                    byte[] postResultBytes = httpUtils.httpPostBytes(url, sendentity);


                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(postResultBytes);
                    // The POST reply is always decoded as protobuf, whatever jsonResponse says.
                    ServiceResult serverResult = ServiceResult.parseFrom(byteArrayInputStream);
                    PoiQueryResult poiResult = PoiResultParser.parseServiceResult(serverResult,params);
                    return poiResult;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building, sending or decoding, checked or not, reaches the
                    // caller as a ParseException that carries only the message.
                    throw new ParseException(e.getMessage());
                }

            }


        }

        PoiQueryResult result;
        if (jsonResponse) {
            String resultStr = httpUtils.httpGet(url);
            result = PoiResultParser.parseJsonResult(url, resultStr);
        } else {
            InputStream input = httpUtils.httpGetInputStream(url);
            try {
                // A clone of the params is attached, so later changes to the caller's object do
                // not alter what the result records.
                result = PoiResultParser.parseServiceResult(ServiceResult.parseFrom(input), aqp);
                if (aqp instanceof PoiQueryParams) {
                    result.setRequest(((PoiQueryParams) aqp).clone());
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new ParseException(e.getMessage());
            } finally {
                // The stream is closed on success and on failure; an error while closing is only
                // printed and does not replace the result or the earlier exception.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

}
