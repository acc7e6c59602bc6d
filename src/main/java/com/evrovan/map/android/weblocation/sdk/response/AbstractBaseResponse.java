package com.evrovan.map.android.weblocation.sdk.response;

/**
 * An answer of the web-location server: JSON, wrapped in the page's callback (JSONP) unless plain
 * text was asked for.
 */
public abstract class AbstractBaseResponse {
    protected static String request_name;
    protected String mCallback;
    protected String default_callback;
    protected String referUrl;
    private boolean retTxt;

    public abstract String getResponse();

    public void setRetTxt(boolean retTxt) {
        this.retTxt = retTxt;
    }

    protected String makeCallback(String callback, String json) {
        return retTxt ? json : callback + "(" + json + ")";
    }
}
