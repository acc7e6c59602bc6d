/*
 * Creates short links. A form is POSTed or a URL is fetched with GET, depending on the content
 * type of the params, and the JSON or JSONP reply is parsed into a restore or no-restore result.
 * fetchTinyUrl picks the path, postForm and postTraceForm build GBK form bodies, and the parse
 * methods read the reply into result objects and add the params' URL prefix.
 */
package com.evrovan.map.mobile.mapsdk.protocol.tinyurl.creater;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;
import com.evrovan.map.mobile.mapsdk.protocol.AbstractQueryParams;
import com.evrovan.map.mobile.mapsdk.protocol.utils.LogUtils2;
import com.evrovan.map.mobile.mapsdk.protocol.utils.StringUtils2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短链地址查询。
 */
public class TinyUrlCreateQuery extends AbstractQuery{

    /**
     * The URL given to super is null because each call to doQuery supplies its own URL.
     */
    protected TinyUrlCreateQuery() {
        super(null);
    }

    @Override
    protected Object doQuery(AbstractQueryParams params,String url)
            throws HttpException, ParseException {
        return fetchTinyUrl(params,url);
    }

    /**
     * Returns null when the params are not TinyQueryParams, when the content type matches no
     * branch, or when a POST gives no text. The only JSONException that reaches the catch is the
     * "No JSON object" one thrown in parseNoRestoreResult, and it turns into a ParseException.
     */
    protected TinyUrlResultBase fetchTinyUrl(AbstractQueryParams params,String url)
            throws HttpException, ParseException {

        LogUtils2.log("Query", "TinyUrlQueryImpl url:" + url);
        try {
            String text = null;

            if (params instanceof TinyQueryParams) {
                // A trace request of type NAVITRACE that gets an empty reply falls through to the
                // generic branches below. None of them match NAVITRACE, so the method ends up
                // returning null.
                if (params instanceof  TinyTraceQueryParams) {
                    TinyTraceQueryParams traceParams = (TinyTraceQueryParams) params;
                    if(traceParams.getTinyContentType()== TinyContentType.NAVITRACE){
                        text = postTraceForm(traceParams, url);
                        if(!StringUtils2.isEmpty(text)) {
                            return parseRestoreResult(traceParams, text, traceParams.getTinyContentType());
                        }
                    }
                }

                // BUS, DRIVE and NAVSUM are POSTed and parsed as restore results. FEATRUE, POI,
                // BUSLINE and WEBURL are fetched with GET and parsed as no-restore results.
                TinyQueryParams tinyParams = (TinyQueryParams) params;
                if (tinyParams.getTinyContentType() == TinyContentType.BUS) {
                    text = postForm(tinyParams, url);
                    if(!StringUtils2.isEmpty(text)) {
                        return parseRestoreResult(tinyParams, text, tinyParams.getTinyContentType());
                    }
                } else if (tinyParams.getTinyContentType() == TinyContentType.DRIVE) {
                    text = postForm(tinyParams,url);
                    if(!StringUtils2.isEmpty(text)) {
                        return parseRestoreResult(tinyParams, text, tinyParams.getTinyContentType());
                    }
                } else if (tinyParams.getTinyContentType() == TinyContentType.FEATRUE
                        || tinyParams.getTinyContentType() == TinyContentType.POI
                        || tinyParams.getTinyContentType() == TinyContentType.BUSLINE
                        || tinyParams.getTinyContentType() == TinyContentType.WEBURL) {
                    text = httpGetText(tinyParams,url);
                    return parseNoRestoreResult(tinyParams, text, tinyParams.getTinyContentType());
                } else if(tinyParams.getTinyContentType() == TinyContentType.NAVSUM){
                    // No emptiness check is needed here because parseRestoreResult returns null
                    // for empty text.
                    text = postForm(tinyParams,url);
                    return parseRestoreResult(tinyParams, text, tinyParams.getTinyContentType());
                }
            }

        } catch (JSONException je) {
            je.printStackTrace();
            throw new ParseException(je.getMessage());
        }
        return null;
    }

    /**
     * Sends the same four fields as postForm. deviceId, userId and ucNavigateId are added only
     * when they are non-empty. An UnsupportedEncodingException is only printed and leaves the
     * empty string, which callers treat as no reply.
     */
    private String postTraceForm(TinyTraceQueryParams p,String url) throws HttpException,ParseException {
        String resultText = "";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            list.add(new BasicNameValuePair("type", p.getType()));
            list.add(new BasicNameValuePair("request", p.getTinyRequest()));
            list.add(new BasicNameValuePair("response", p.getResponse()));
            list.add(new BasicNameValuePair("fromurl", p.getFromurl()));
            if(!StringUtils2.isEmpty(p.getDeviceId())){
                list.add(new BasicNameValuePair("deviceId", p.getDeviceId()));
            }
            if (!StringUtils2.isEmpty(p.getUserId())) {
                list.add(new BasicNameValuePair("userId", p.getUserId()));
            }
            if (!StringUtils2.isEmpty(p.getUcNavigateId())) {
                list.add(new BasicNameValuePair("ucNavigateId", p.getUcNavigateId()));
            }
            // The token is a random integer from 0 to 100000 inclusive, rounded from Math.random()
            // times 100000. A new one is made for every request.
            String token = String.valueOf(Math.round(Math.random()*100000));
            list.add(new BasicNameValuePair("token", token));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"GBK");
            // The content type is set on the shared httpClient just before the post, so it applies
            // to this request.
            httpClient.setContentType("application/x-www-form-urlencoded");
            resultText = httpClient.httpPost(url, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return resultText;
    }

    /**
     * Takes the URL as given; the params are not used to build the request.
     */
    private String httpGetText(TinyQueryParams p, String url) throws HttpException,ParseException{
        return httpClient.httpGet(url);
    }

    /**
     * Posts type, request, response and fromurl, plus a random token, as a GBK-encoded form. It
     * returns an empty string if the encoding cannot be used.
     */
    private String postForm(TinyQueryParams p, String url) throws HttpException,ParseException {
        String resultText = "";
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        try {
            list.add(new BasicNameValuePair("type", p.getType()));
            list.add(new BasicNameValuePair("request", p.getTinyRequest()));
            list.add(new BasicNameValuePair("response", p.getResponse()));
            list.add(new BasicNameValuePair("fromurl", p.getFromurl()));
            String token = String.valueOf(Math.round(Math.random()*100000));
            list.add(new BasicNameValuePair("token", token));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(list,"GBK");
            httpClient.setContentType("application/x-www-form-urlencoded");
            resultText = httpClient.httpPost(url, entity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return resultText;
    }

    /**
     * Returns null for empty text. If the JSON cannot be parsed, the error is only printed and an
     * empty TinyUrlForRestoreResult is still returned, with no fields set.
     */
    private TinyUrlForRestoreResult parseRestoreResult(TinyQueryParams params, String text, TinyContentType tinyContentType) throws JSONException {
        TinyUrlForRestoreResult result = null;
        if(StringUtils2.isEmpty(text)){
            return null;
        }

        result = new TinyUrlForRestoreResult();
        text = TinyUrlCreateQuery.stripJsonpWrapper(text);
        try {
            JSONObject root = new JSONObject(text);
            // optString gives an empty string for missing keys, so an absent tinyurl, type or
            // imgURL leaves that field empty and raises no error.
            result.setTinyUrlKey(root.optString("tinyurl"));
            result.setTinyContentType(tinyContentType);
            result.setType(root.optString("type"));
            result.setImgURL(root.optString("imgURL"));
            if(params!=null){
                result.setTinyUrlPrefix(params.getTinyUrlPreFix());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private TinyUrlForNoRestoreResult parseNoRestoreResult(TinyQueryParams params, String text, TinyContentType tinyContentType) throws JSONException {
        TinyUrlForNoRestoreResult result = null;

        if(StringUtils2.isEmpty(text)){
            return null;
        }

        result = new TinyUrlForNoRestoreResult();
        // Keeps the text from the first "{" to the last "}". For example, cb({"tinyurl":"k"})
        // becomes {"tinyurl":"k"}. If there is no such pair, it throws, and fetchTinyUrl turns
        // that into a ParseException.
        int start = text.indexOf("{");
        int end = text.lastIndexOf("}");
        if (start < 0 || end < start) {
            throw new JSONException("No JSON object in response");
        }
        text = text.substring(start, end + 1);
        // A parse failure after this point is only printed, and the returned result keeps whatever
        // fields were set before the failure.
        try {
            JSONObject root = new JSONObject(text);
            result.setTinyUrlKey(root.optString("tinyurl"));
            result.setUrl(root.optString("url"));

            if(params!=null){
                result.setTinyUrlPrefix(params.getTinyUrlPreFix());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 去掉json字串外面的jsonp回调函数脚本部分
     *
     * @param jsonP jsonp的字串
     * @return json部分的字串
     */
    public static String stripJsonpWrapper(String jsonP) {
        // Cuts out the text between the first "(" and the last ")". For example, cb({"a":1})
        // becomes {"a":1}. Text without a "(" that comes before a ")" is returned unchanged.
        int posOpen = jsonP.indexOf('(');
        int posClose = jsonP.lastIndexOf(')');

        if ((posOpen >= 0) && (posOpen < posClose) && (posClose < jsonP.length())) {
            posOpen++;
            return jsonP.substring(posOpen, posClose);
        }

        return jsonP;
    }
}
