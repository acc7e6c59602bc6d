/*
 * JavaScript bridge between a WebView page and the native my-work screens. Each
 * @JavascriptInterface method takes the page's argument, usually a JSON string parsed with Gson
 * into a model bean, and posts it on the default EventBus inside a WebpageCreateElementEvent. An
 * integer code in that event tells subscribers which request it is. Two methods work differently:
 * tabbarIndexChanged posts a TabbarItemChangeEvent, and showShare calls the registered
 * ShareFireListener directly. In the other direction, xiaopTodoAPILoaded runs script in the page,
 * and exit pops the owning fragment. Most methods catch parse or post failures and report them, so
 * a malformed call from the page does not throw back into the WebView.
 */
package com.evrovan.xiaop_android.business.mywork.jsinterface;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.mywork.event.TabbarItemChangeEvent;
import com.evrovan.xiaop_android.business.mywork.event.WebpageCreateElementEvent;
import com.evrovan.xiaop_android.business.mywork.model.ActionSheetBean;
import com.evrovan.xiaop_android.business.mywork.model.OpinionBean;
import com.evrovan.xiaop_android.business.mywork.model.OpinionResultBean;
import com.evrovan.xiaop_android.business.mywork.model.SetButtonBean;
import com.evrovan.xiaop_android.business.mywork.model.SetUrlBean;
import com.evrovan.xiaop_android.business.mywork.model.ShareItemBean;
import com.evrovan.xiaop_android.business.mywork.model.ShowTabBean;
import com.evrovan.xiaop_android.business.mywork.model.ToastBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBackBean;
import com.evrovan.xiaop_android.business.mywork.model.UserSelectBean;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AbsJavascriptAPI;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaopTodoAPI extends AbsJavascriptAPI implements Serializable {

    /**
     * Receives parsed share data from showShare; it is the only page request here that goes to a
     * listener instead of the event bus.
     */
    public interface ShareFireListener {
        public void share(ShareItemBean shareItemBean);
    }
    /**
     * Resolved once from the weak reference at construction; exit relies on it to set a result and
     * pop the screen.
     */
    private BaseFragment mFragment;

    /**
     * May stay null; showShare then parses its argument and drops it.
     */
    private ShareFireListener shareFireListener;

    public void setShareFireListener(ShareFireListener shareFireListener) {
        this.shareFireListener = shareFireListener;
    }

    /**
     * The weak reference is read only here, so the fragment has to be alive when the bridge is
     * built.
     */
    public XiaopTodoAPI(WeakReference<BaseFragment> baseFragmentWeakReference){
        mFragment = baseFragmentWeakReference.get();
    }

    /**
     * Native-to-page call: it runs the page's xiaopTodoAPILoaded function through the inherited
     * web view, and does nothing when no web view is attached.
     */
    public void xiaopTodoAPILoaded() {
        if (mWebview != null) {
            mWebview.executeJs("xiaopTodoAPILoaded()");
        }
    }

    /**
     * Reports RESULT_OK with no data to the previous fragment and then pops this one; isRefresh
     * does not change that path.
     */
    @JavascriptInterface
    public void exit(boolean isRefresh){
        mFragment.setFragmentResult(BaseFragment.RESULT_OK,null);
        mFragment.pop();
    }

    /**
     * Code 0 carries an ActionSheetBean. The parse and post sit inside the try, so invalid JSON is
     * reported and nothing is posted.
     */
    @JavascriptInterface
    public void actionSheet(String jsonStr) {
        try {
            Gson gson = new Gson();
            ActionSheetBean actionSheetBean = gson.fromJson(jsonStr, ActionSheetBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    0,actionSheetBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 1 carries the decision buttons and operations described by SetButtonBean.
     */
    @JavascriptInterface
    public void setButtons(String jsonStr) {
        try {
            Gson gson = new Gson();
            SetButtonBean setButtonBean = gson.fromJson(jsonStr, SetButtonBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    1,setButtonBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 2 carries a SetUrlBean.
     */
    @JavascriptInterface
    public void setSecondUrl(String jsonStr) {
        try {
            Gson gson = new Gson();
            SetUrlBean setUrlBean = gson.fromJson(jsonStr, SetUrlBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    2,setUrlBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 3 carries a ShowTabBean; the raw JSON is logged before parsing.
     */
    @JavascriptInterface
    public void showTab(String jsonStr) {
        try {
            Log.e("error",jsonStr);
            Gson gson = new Gson();
            ShowTabBean showTabBean = gson.fromJson(jsonStr, ShowTabBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    3,showTabBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 5 carries a UserSelectBean parsed from JSON; selectUsers builds the same kind of event
     * from a flatter parameter format.
     */
    @JavascriptInterface
    public void userSelect(String jsonStr) {
        try {
            Gson gson = new Gson();
            UserSelectBean userSelectBean = gson.fromJson(jsonStr, UserSelectBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    5,userSelectBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }


    /**
     * Code 6 carries an OpinionBean, whose relatedUsers field is a list of string maps.
     */
    @JavascriptInterface
    public void opinion(String jsonStr){
        try {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            OpinionBean opinionBean = gson.fromJson(jsonStr, OpinionBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    6,opinionBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Posts the option string as it is, with no parsing; any exception is discarded without being
     * reported.
     */
    @JavascriptInterface
    public void tabbarIndexChanged(String option) {
        try {
            EventBus.getDefault().post(new TabbarItemChangeEvent(option));
        }catch (Exception e){

        }
    }


    /**
     * Code 4 carries a ToastBean.
     */
    @JavascriptInterface
    public void toast(String jsonStr) {
        try {
            Gson gson = new Gson();
            ToastBean toastBean = gson.fromJson(jsonStr, ToastBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    4,toastBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 7 has a null payload, so subscribers must not read the payload for this code; there is
     * no try here, so any exception from post reaches the caller.
     */
    @JavascriptInterface
    public void closeUserSelectorView() {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    7,null));
    }

    /**
     * Code 8 returns the users picked in the page, as a UserSelectBackBean.
     */
    @JavascriptInterface
    public void selectUsersDone(String jsonStr) {
        try {
            Gson gson = new Gson();
            UserSelectBackBean userSelectBackBean = gson.fromJson(jsonStr, UserSelectBackBean.class);
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    8,userSelectBackBean));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 9 wraps the boolean in an OpinionResultBean.
     */
    @JavascriptInterface
    public void opinionResult(boolean result) {
        try {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    9,new OpinionResultBean(result)));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Codes 10, 11 and 12 (loaded, setError, reset) all carry a null payload; the code alone is
     * the signal.
     */
    @JavascriptInterface
    public void loaded() {
        try {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    10,null));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }


    @JavascriptInterface
    public void setError() {
        try {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    11,null));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }


    @JavascriptInterface
    public void reset() {
        try {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    12,null));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * Code 13 carries the boolean itself, boxed, not a bean.
     */
    @JavascriptInterface
    public void submitLoading(boolean result) {
        try {
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    13,result));
        }catch (Exception e){
            SogouPlus.onException(e);
        }
    }

    /**
     * No try here: a parse exception reaches the caller, and without a listener the parsed bean is
     * dropped.
     */
    @JavascriptInterface
    public void showShare(String shareItems){
        Gson gson = new Gson();
        ShareItemBean shareItemBean = gson.fromJson(shareItems, ShareItemBean.class);
        if (shareFireListener != null) {
            shareFireListener.share(shareItemBean);
        }
    }

    /**
     * Builds a UserSelectBean from flat parameters. For example,
     * {"users":"a;;b","multiSelect":"1","title":"T"} gives title T, multi true and two users, a
     * and b, each with id and uid equal to that string. The result is posted as code 5, like
     * userSelect.
     */
    @JavascriptInterface
    public void selectUsers(String params) {
        try {
            // Only JSONException is caught, so a params string that is not a JSON object is
            // printed and nothing is posted.
            JSONObject jo = new JSONObject(params);
            // A missing users key gives "", which splits to a single empty entry; the loop skips
            // it and leaves an empty user list.
            String[] users = jo.optString("users","").split(";");
            boolean searchAll = false;
            if (jo.optString("searchAll","0").endsWith("0")) {
                searchAll = true;
            } else{
                searchAll = false;
            }
            boolean multiSelect = false;
            // Only the last character is tested: "1" and "true" enable multi-select, while "0" and
            // "10" disable it, and so does a missing key, which defaults to "0".
            if (jo.optString("multiSelect","0").endsWith("0")) {
                multiSelect = false;
            } else{
                multiSelect = true;
            }
            String callBack = jo.optString("callBack","");
            String title = jo.optString("title","");
            UserSelectBean userSelectBean = new UserSelectBean();
            userSelectBean.setTitle(title);
            userSelectBean.setCallback(callBack);
            userSelectBean.setMulti(multiSelect);
            userSelectBean.setUsers(new LinkedList<UserSelectBean.User>());
            for (int i = 0;i< users.length;i++){
                // Empty entries from doubled or trailing separators, as in "a;;b;", are skipped,
                // so they never become blank users.
                if (users[i].isEmpty()) {
                    continue;
                }
                UserSelectBean.User u = new UserSelectBean.User();
                u.setId(users[i]);
                u.setUid(users[i]);
                userSelectBean.getUsers().add(u);
            }
            EventBus.getDefault().post(new WebpageCreateElementEvent(
                    5,userSelectBean));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
