/*
 * Turns two JavaScript calls from a page into calls on a host-supplied Callback. Each method
 * parses its single JSON string argument, pulls out fields with defaults, and forwards them only
 * when a callback was given. Malformed JSON is caught and only printed, so the page gets no error
 * back.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaopTodoAPI extends AbsJavascriptAPI {
    private final Callback mCallback;

    public XiaopTodoAPI(Callback callback) {
        mCallback = callback;
    }

    @JavascriptInterface
    public void beforeSubmitCallBack(String params) {
        try {
            JSONObject jo = new JSONObject(params);
            // A missing buttonJSON or nicole defaults to "{}" so the JSONObjects built below still
            // parse; a present value that is not an object throws JSONException inside this try.
            String buttonJSON = jo.optString("buttonJSON", "{}");
            jo.optInt("index");
            int isSuccessful = jo.optInt("isSuccessful");
            String nicole = jo.optString("nicole", "{}");

            if (mCallback != null) {
                mCallback.beforeSubmitCallback(isSuccessful, new JSONObject(buttonJSON), new JSONObject(nicole));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selectUsers(String params) {
        try {
            JSONObject jo = new JSONObject(params);
            // Users arrive as one ;-separated string; an absent key gives a one-element array
            // holding an empty string, since "".split(";") yields [""].
            String[] users = jo.optString("users", "").split(";");
            // A flag is true when its string does not end in 0: "1" or "true" gives true, while a
            // missing key, "0" or "10" gives false.
            boolean searchAll = !jo.optString("searchAll", "0").endsWith("0");
            boolean multiSelect = !jo.optString("multiSelect", "0").endsWith("0");
            String callBack = jo.optString("callBack", "");
            String title = jo.optString("title", "");

            if (mCallback != null) {
                mCallback.selectUsers(users, searchAll, multiSelect, callBack, title);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public interface Callback {
        void selectUsers(String[] selectedMails, boolean searchAll, boolean multiSelect, String callBackFunction, String title);

        void beforeSubmitCallback(int isSuccessful, JSONObject buttonJSON, JSONObject nicole);
    }
}
