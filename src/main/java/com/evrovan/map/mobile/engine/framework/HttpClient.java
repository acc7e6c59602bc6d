package com.evrovan.map.mobile.engine.framework;

/**
 * The engine's HTTP: the parameters every engine request carries come from the installed CallBack.
 */
public class HttpClient {

    public interface CallBack {
        /** Query-string parameters ("name=value&..."), "" for none. */
        String getRequstParams();
    }

    private static CallBack callBack;

    public static void setHttpClientCallBack(CallBack cb) {
        callBack = cb;
    }

    public static String getRequestParams() {
        return callBack == null ? "" : callBack.getRequstParams();
    }
}
