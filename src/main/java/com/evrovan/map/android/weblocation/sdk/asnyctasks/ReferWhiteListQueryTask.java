/*
 * Fetches a domain whitelist over HTTP on a background thread and reports the outcome to a
 * listener on the main thread. doInBackground takes the URL from the first execute argument and
 * downloads it with NetClient. It then passes the body to paresResult, which stores the server's
 * status code in queryCode and fills a WhiteListInfo from the response arrays. A network, decoding
 * or JSON failure is kept in mExcpetion instead of being thrown. onPostExecute reads both fields
 * to choose between onSuccess and onFail.
 */
package com.evrovan.map.android.weblocation.sdk.asnyctasks;

import android.os.AsyncTask;

import com.evrovan.map.android.weblocation.sdk.http.NetClient;
import com.evrovan.map.android.weblocation.sdk.safe.WhiteListInfo;
import com.evrovan.map.android.weblocation.sdk.utils.SogouMapLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReferWhiteListQueryTask extends AsyncTask<String, android.os.Process, WhiteListInfo> {

    private ReferWhiteListQueryTaskListener mListener;

    public interface ReferWhiteListQueryTaskListener {

        void onSuccess(WhiteListInfo info);

        void onFail();
    }

    public ReferWhiteListQueryTask(ReferWhiteListQueryTaskListener listener) {
        mListener = listener;
    }

    /**
     * Starts at -1, so a failure that happens before the code is parsed still counts as a failure
     * in onPostExecute.
     */
    private int queryCode = -1;
    private Throwable mExcpetion;

    @Override
    protected WhiteListInfo doInBackground(String... params) {
        String url = params[0];
        SogouMapLog.i("webLocation", "ReferWhiteListQuery---url:" + url);
        NetClient client = new NetClient();
        try {
            String response = client.httpGet(url);
            return paresResult(response);
        } catch (HttpException e) {
            e.printStackTrace();
            mExcpetion = e;
        } catch (NetClient.ParseException e) {
            e.printStackTrace();
            mExcpetion = e;
        } catch (JSONException e) {
            e.printStackTrace();
            mExcpetion = e;
        }
        // Reached only after one of the caught exceptions; the null result goes to onPostExecute,
        // where the stored exception routes it to onFail.
        return null;
    }

    @Override
    protected void onPostExecute(WhiteListInfo info) {
        super.onPostExecute(info);
        if (mListener != null) {
            // The two conditions are exact opposites, so each run calls exactly one of onSuccess
            // or onFail, and only when a listener was given.
            if (queryCode == 0 && mExcpetion == null) {
                mListener.onSuccess(info);
            }
            if (queryCode != 0 || mExcpetion != null) {
                mListener.onFail();
            }
        }

    }

    private static int S_STATUS_OK = 0;
    private static String S_KEY_CODE = "code";
    private static String S_KEY_MSG = "msg";
    private static String S_KEY_RESPONSE = "response";
    private static String S_KEY_SUFFIX = "domainSuffix";
    private static String S_KEY_ALL = "domainAll";

    private WhiteListInfo paresResult(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        // The code is stored before the response object is read, so a code of 0 with no response
        // object still ends in onFail through the JSONException.
        this.queryCode = object.getInt(S_KEY_CODE);
        WhiteListInfo info = new WhiteListInfo();
        if (queryCode == S_STATUS_OK) {
            JSONObject responseJson = object.getJSONObject(S_KEY_RESPONSE);
            JSONArray arraySuffix = responseJson.optJSONArray(S_KEY_SUFFIX);
            if (arraySuffix != null && arraySuffix.length() > 0) {
                List<String> domainList = new ArrayList<String>();
                for (int i = 0; i < arraySuffix.length(); i++) {
                    // opt returns JSONObject.NULL for a JSON null, which String.valueOf turns into
                    // the text "null"; for ["a.com", 5] the list becomes "a.com" and "5".
                    domainList.add(String.valueOf(arraySuffix.opt(i)));
                }
                info.setDomainSuffix(domainList);
            }
            JSONArray arrayAll = responseJson.optJSONArray(S_KEY_ALL);
            if (arrayAll != null && arrayAll.length() > 0) {
                List<String> domainList = new ArrayList<String>();
                for (int i = 0; i < arrayAll.length(); i++) {
                    domainList.add(String.valueOf(arrayAll.opt(i)));
                }
                info.setDomainAll(domainList);
            }
        }

        return info;

    }
}
