package com.evrovan.map.mobile.mapsdk.protocol.tips;

import com.evrovan.map.mobile.mapsdk.protocol.AbstractQuery;

import org.apache.http.HttpException;

/**
 * GET for the tips service: the reply body as UTF-8 text.
 */
public class HttpClientUtil {

    public static String httpGet(String url) throws HttpException {
        return new AbstractQuery.QueryHttp().httpGet(url);
    }
}
