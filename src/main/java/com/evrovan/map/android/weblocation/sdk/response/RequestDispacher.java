/*
 * Turns one incoming local HTTP request into the response object that will answer it, or null when
 * nothing should answer. It rejects requests with no URI, or with a referer that SafeManager
 * refuses when Global.NEED_VERIFY is set. It then reads callback, timeout, txt and ct from the
 * query string and applies the timeout to the client socket. Finally it picks LocationResponse or
 * ApnResponse from the path before the query.
 */
package com.evrovan.map.android.weblocation.sdk.response;

import com.evrovan.map.android.weblocation.sdk.config.Global;
import com.evrovan.map.android.weblocation.sdk.request.Request;
import com.evrovan.map.android.weblocation.sdk.safe.SafeManager;
import com.evrovan.map.android.weblocation.sdk.utils.HttpRequestParser;
import com.evrovan.map.android.weblocation.sdk.utils.NullUtils;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;

import java.net.Socket;
import java.net.SocketException;

public class RequestDispacher {

    public static final String KEY_CALLBACK = "callback";

    public static final String KEY_RESULT_TXT = "txt";

    public static final String KEY_CONNECT_TIME_OUT = "timeout";

    public static AbstractBaseResponse dispacher(Request request, Socket mSocket) {
        AbstractBaseResponse response = null;
        if (NullUtils.isNull(request)) {
            return null;
        }
        String requestUri = request.getRequestURI();
        if (NullUtils.isNull(requestUri)) {
            return null;
        }

        if (Global.NEED_VERIFY) {
            if (!SafeManager.verifyRefer(request.getReferer())) {
                // 没有通过验证
                return null;
            }
        }

        // parse request parametre
        HttpRequestParser.Request req = HttpRequestParser.parse(requestUri);

        // 1. global setting
        String callback = req.getParameter(KEY_CALLBACK);
        // A timeout is taken as milliseconds for setSoTimeout; a non-numeric value throws
        // NumberFormatException, a subclass of IllegalArgumentException. That and a negative value
        // are both caught, and the socket keeps its previous timeout.
        String timeout = req.getParameter(KEY_CONNECT_TIME_OUT);
        String strRetTxt = req.getParameter(KEY_RESULT_TXT);

        boolean isRetTxt = false;
        if (!NullUtils.isNull(strRetTxt)) {
            // parseBoolean is true only for "true" in any letter case; "1" or "yes" stay false.
            isRetTxt = Boolean.parseBoolean(strRetTxt);
        }
        try {
            if (!NullUtils.isNull(timeout)) {
                // 设置time out
                mSocket.setSoTimeout(Integer.parseInt(timeout));
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        SogouMapLog.i("webLocation", "requestUri:---" + requestUri);
        String firstPath;
        if (requestUri.indexOf("/") == 0) {
            firstPath = requestUri.substring(1);
        } else {
            firstPath = requestUri;
        }
        if (firstPath.indexOf("?") >= 0) {
            firstPath = firstPath.substring(0, firstPath.indexOf("?"));
        }
        SogouMapLog.i("webLocation", "requestName:---" + firstPath);
        // Matching is by substring and geolocation is checked first:
        // "/geolocation?ct=1&callback=cb" trims to "geolocation" and builds a LocationResponse
        // with ct 1, while a path with no match returns null.
        if (firstPath.contains(LocationResponse.getRequestName())) {
            String strCsysType = req.getParameter(LocationResponse.KEY_CSYS_TYPE);
            int csysType = 0;
            try {
                if (!NullUtils.isNull(strCsysType)) {
                    // A non-numeric ct is logged and leaves csysType at 0.
                    csysType = Integer.parseInt(strCsysType);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            response = new LocationResponse(callback, request.getReferer(), csysType);
        } else if (firstPath.contains(ApnResponse.getRequestName())) {
            response = new ApnResponse(callback);
            if (response != null) {
                // The txt flag is applied only to apn responses.
                if (isRetTxt) {
                    response.setRetTxt(isRetTxt);
                }
            }
        }
        return response;
    }
}
