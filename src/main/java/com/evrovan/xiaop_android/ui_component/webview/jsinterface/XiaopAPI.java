/*
 * Lets a WebView page call native features. Each @JavascriptInterface method takes a JSON string
 * from the page and parses it with Gson into a small private bean. It then does one of these
 * things: opens a task or contact screen through the host BaseFragment, runs an upgrade check,
 * records a schedule event, or starts an asynchronous request. Answers go back through
 * CallBackListener.webviewCallBack as the page-supplied function name plus a JSON payload. The
 * host fragment and the replaceable listener are shared by every method. Auth results are observed
 * on the main thread, and location results are posted to the fragment's handler.
 */
package com.evrovan.xiaop_android.ui_component.webview.jsinterface;

import android.Manifest;
import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.andpermission.XiaopAndPermissionUtils;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.upgrade.Upgrader;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.bean.ModuleRedInfoBean;
import com.evrovan.xiaop_android.location.BDLocationHelper;
import com.evrovan.xiaop_android.location.bean.LocationOutterBean;
import com.evrovan.xiaop_android.mytask.AddNewTaskFragment;
import com.evrovan.xiaop_android.mytask.TaskDetailFragment;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ScheduleBehavior;
import com.evrovan.xiaop_android.ui_component.dialog.AuthDialog;
import com.evrovan.xiaop_android.ui_component.webview.bean.CallbackBean;
import com.evrovan.xiaop_android.utilities.XiaopUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 小p接口 xiaopAPI
 */

public class XiaopAPI extends AbsJavascriptAPI {

    private static final String TAG = "XiaopAPI";

    /**
     * Host used to start fragments, reach the Activity and post to its handler. checkVersion and
     * locationCallBack allow null here, while the other methods dereference it directly.
     */
    private final BaseFragment mFragment;
    /**
     * Request code passed with every startFragmentForResult call for the task screens.
     */
    public static final int XiaopAPI_REQUESTCODE = 984859;
    private final int SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;
    private Button locBtn;

    public XiaopAPI(BaseFragment mFragment, CallBackListener listener) {
        super();
        this.mFragment = mFragment;
        this.listener = listener;
    }

    /**
     * Receives (callback function name, JSON text) for every answer sent to the page.
     * checkPubnoAuth and locationCallBack test it for null, while checkModuleNew and selectUsers
     * call it directly.
     */
    private CallBackListener listener;


    public CallBackListener getListener() {
        return listener;
    }

    public void setListener(CallBackListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void addTask(String data) {
        // No try block here, so malformed JSON throws out of the bridge method. A missing "type"
        // becomes 0 by Gson's primitive default.
        TaskBean taskBean = new Gson().fromJson(data, TaskBean.class);
        mFragment.startFragmentForResult(AddNewTaskFragment.newInstance(0, true, taskBean.callBack, taskBean.type, taskBean
                .refcode), XiaopAPI_REQUESTCODE);
    }

    @JavascriptInterface
    public void checkVersion(String data) {
        // The parsed reason is not read afterwards.
        UpdateReasonBean updateReasonBean = new Gson().fromJson(data, UpdateReasonBean.class);
        // If there is no host fragment, the app's current Activity is used for the upgrade UI.
        Activity activity = mFragment == null ? XiaopApp.getInstance().getCurrentActivity()
                : mFragment.getActivity();
        boolean update = Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo
                (activity);
        // The cached version info is tried first. Only when that returns false is fresh info
        // fetched, and the upgrade is retried once the fetch completes on the main thread. The
        // empty onNext and onError handlers mean a failed fetch ends silently with no retry.
        if (!update) {
            Upgrader.getInstance().asyncRequestNewVersionInfo().observeOn(AndroidSchedulers
                    .mainThread()).subscribe(httpVersionInfoBean -> {
            }, throwable -> {
            }, () -> Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity));
        }
    }

    /**
     * 判断模块是否有新消息
     */
    @JavascriptInterface
    public void checkModuleNew(String data) {
        // Any failure is caught and printed, so the page gets no callback at all if parsing or
        // lookup throws.
        try {
            ModuleParamBean moduleParamBean = new Gson().fromJson(data, ModuleParamBean.class);
            CallbackBean<ModuleParamResultBean> moduleParamResultBeanCallbackBean = new
                    CallbackBean<>();
            // State 0 with "complete" is sent whether or not the module has anything new, and only
            // isNew carries the answer.
            moduleParamResultBeanCallbackBean.state = 0;
            moduleParamResultBeanCallbackBean.stateText = "complete";
            ModuleRedInfoBean moduleRedInfo = ModuleConfigUtils.getRedInfoByAppID(moduleParamBean
                    .appId);
            moduleParamResultBeanCallbackBean.data = new ModuleParamResultBean();
            // isNew is true only when red info exists for the appId and its WebView red label is
            // enabled; a null lookup gives false.
            moduleParamResultBeanCallbackBean.data.isNew = moduleRedInfo != null &&
                    moduleRedInfo.isWebViewRedLabelAble();
            listener.webviewCallBack(moduleParamBean.callBack, new Gson().toJson
                    (moduleParamResultBeanCallbackBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void taskDetail(String data) {
        try {
            TaskBean taskBean = new Gson().fromJson(data, TaskBean.class);
            // The id arrives as text. For example, "42" opens detail 42, while a missing or
            // non-numeric id throws NumberFormatException, which is caught below, so no screen
            // opens.
            int pid = Integer.valueOf(taskBean.id);
            mFragment.startFragmentForResult(TaskDetailFragment.newInstance(pid,
                    true, taskBean.callBack), XiaopAPI_REQUESTCODE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报日程行为
     *
     * @param data {"eventId":"","attrs":{attr 可选}}
     */
    @JavascriptInterface
    public void reportScheduleEvent(String data) {
        try {
            JSONObject object = new JSONObject(data);
            // optString yields an empty string when "eventId" is absent, so the event is still
            // reported.
            String eventId = object.optString("eventId");
            // "attrs" is optional: when it is absent or not an object, an empty map is reported.
            JSONObject attrs = object.optJSONObject("attrs");
            HashMap<String, String> attrMap = new HashMap<>();
            if (attrs != null) {
                Iterator<String> keys = attrs.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString also returns non-string values as text, for example {"n":3} puts
                    // "3" in the map.
                    attrMap.put(key, attrs.getString(key));
                }
            }
            UbaReport.getInstance().addUserBehavior(new ScheduleBehavior(eventId, attrMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void selectUsers(String data) {
        final CallBackContactListBean callBackContactListBean = new CallBackContactListBean();
        final Gson gson = new Gson();
        SelectUserBean selectUserBean = gson.fromJson(data, SelectUserBean.class);
        boolean isMulti = false;
        boolean isContain = false;
        // Only the value 1 turns on multi-select or search-all; 0, a missing key or any other
        // number leaves them off.
        if (selectUserBean.multiSelect == 1) {
            isMulti = true;
        }
        if (selectUserBean.searchAll == 1) {
            isContain = true;
        }
        final ConversationLoader loader = new ConversationLoader();
        final ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(loader,
                isMulti, isContain, true);

        // Runs when the chooser finishes. An empty selection answers state 2; otherwise it answers
        // state 1 with one entry per contact (name, uid from getToUid, avatar URL). The chooser is
        // popped only after the page has been answered.
        fragment.setOnContactChooseFinished((contactDatas, fragment1) -> {
            if (contactDatas.size() == 0) {
                callBackContactListBean.state = 2;
            } else {
                callBackContactListBean.state = 1;
                for (ContactData data1 : contactDatas) {
                    ContactInfoBean contactInfoBean = new ContactInfoBean();
                    contactInfoBean.realName = data1.getName();
                    contactInfoBean.uid = data1.getToUid();
                    contactInfoBean.realPath = data1.getAvatarUrl();
                    callBackContactListBean.data.add(contactInfoBean);
                }
            }
            listener.webviewCallBack(selectUserBean.callBack, gson.toJson
                    (callBackContactListBean));
            fragment1.pop();
        });

        mFragment.startFragment(fragment);
    }

    //{"pubid":"xxxx","cols":2,"callBack":"myfunction"
    @JavascriptInterface
    public void checkPubnoAuth(String data) {
        // Asks the server whether the user has authorised this account ID for the given cols, and
        // shows a consent dialog if not. State 0 tells the page it is authorised, and state 1
        // means not authorised, cancelled, no result or a request error.
        Gson gson = new Gson();
        final RequestAuthBean bean = gson.fromJson(data, RequestAuthBean.class);
        final AuthBaseBean baseBean = new AuthBaseBean();
        // The request bean itself is wrapped, not a copy, so the setAuthed calls below show up in
        // the JSON echoed back together with pubid, cols and callBack.
        baseBean.setData(bean);
        // The result is observed on the main thread because a dialog may be built and shown from
        // it.
        XiaopServiceWrapper.getDefault().checkAuth(bean.pubid, bean.cols)
                .compose(XiaopServiceWrapper.transform())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(checkAuthResultBean -> {
                    if (checkAuthResultBean != null && !checkAuthResultBean.isAuthed()) {
                        new AuthDialog.Builder(mFragment.getActivity())
                                .setAuthName(checkAuthResultBean.getPnoname())
                                .setDes(checkAuthResultBean.getMob())
                     .setIconUrl(XiaopUtils.getAvatarUrl(checkAuthResultBean.getPubid(), 160, 160))
                                .setChooseListener((choosePosition, dialog) -> {
                                    // The user's choice is saved to the server before the listener
                                    // is checked, so it is stored even when nobody is listening.
                                    saveUserAuth(bean.getPubid(), bean
                                            .getCols(), choosePosition);
                                    if (listener != null) {
                                        //1/2  授权/取消
                                        if (choosePosition == 2) {
                                            baseBean.setState(1);
                                            bean.setAuthed(false);
                                            listener.webviewCallBack(bean.getCallBack(), gson
                                                    .toJson(baseBean));
                                        } else {
                                            baseBean.setState(0);
                                            bean.setAuthed(true);
                                            listener.webviewCallBack(bean.getCallBack(), gson
                                                    .toJson(baseBean));
                                        }
                                    }
                                    dialog.dismiss();
                                }).create().show();

                    } else if (checkAuthResultBean != null && checkAuthResultBean.isAuthed()) {
                        if (listener != null) {
                            baseBean.setState(0);
                            bean.setAuthed(true);
                            listener.webviewCallBack(bean.getCallBack(), gson.toJson(baseBean));
                        }
                    } else if (checkAuthResultBean == null) {
                        baseBean.setState(1);
                        bean.setAuthed(false);
                        listener.webviewCallBack(bean.getCallBack(), gson.toJson(baseBean));
                    }
                }, throwable -> {
                    // A request error is reported, and its message is passed to the page as
                    // stateText with state 1.
                    SogouPlus.onException(throwable);
                    baseBean.setState(1);
                    baseBean.setStateText(throwable.getMessage());
                    bean.setAuthed(false);
                    listener.webviewCallBack(bean.getCallBack(), gson.toJson(baseBean));
                });
    }


    private void saveUserAuth(String pubid, int cols, int choosePosition) {
        // Fire-and-forget: runs on the io scheduler, ignores the server's reply and only reports
        // errors.
        XiaopServiceWrapper.getDefault().saveAuth(pubid, cols, choosePosition)
                .subscribeOn(Schedulers.io())
                .subscribe(baseBean -> {
                }, throwable -> SogouPlus.onException(throwable));
    }

    @JavascriptInterface
    public void fetchLocation(String data) {
        // RequestAuthBean is reused here only for its callBack field.
        final RequestAuthBean bean = new Gson().fromJson(data, RequestAuthBean.class);
        // The location is requested only from the success callback, after location, phone-state
        // and storage permissions have all been granted.
        XiaopAndPermissionUtils.Builder build = new XiaopAndPermissionUtils.Builder
                (mFragment.getActivity())
                .setFailMsg("位置、读取电话状态和外部存储写入权限没有授权")
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                                .ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE)
                .setSuccessCallback(() ->
                        BDLocationHelper.requestLocation((bdLocation) -> locationCallBack
                                (bdLocation, bean.getCallBack())));
        build.request();
    }


    private void locationCallBack(LocationOutterBean bdLocation, String callBackFunc) {
        // Serialised on the thread that delivers the location, then handed to the fragment's
        // handler so the listener is called there.
        String jsonStr = new Gson().toJson(bdLocation);
        Log.d(TAG, "locationCallBack mFragment=" + mFragment + ",listener=" + listener + "," +
                "jsonStr=" + jsonStr);
        // With no host fragment the location result is dropped. The listener is checked inside the
        // posted task, so the listener set at delivery time is the one that counts.
        if (mFragment != null) {
            mFragment.handler.post(() -> {
                if (listener != null) {
                    listener.webviewCallBack(callBackFunc, jsonStr);
                }
            });
        }
    }

    /**
     * "refCode" in the page JSON maps to refcode. id stays a string and is parsed in taskDetail.
     */
    private class TaskBean {
        @SerializedName("callBack")
        private String callBack;
        @SerializedName("refCode")
        private String refcode;
        @SerializedName("type")
        private int type;
        @SerializedName("id")
        private String id;
    }

    private class UpdateReasonBean {
        @SerializedName("reason")
        private String reason;
    }

    private class ModuleParamBean {
        @SerializedName("appId")
        private String appId;
        @SerializedName("callBack")
        private String callBack;
    }

    private class ModuleParamResultBean {
        @SerializedName("isNew")
        private boolean isNew;
    }

    /**
     * callBackFunc is the JavaScript function name supplied by the page, and jsonStr is the
     * serialised result for it.
     */
    public interface CallBackListener {
        void webviewCallBack(String callBackFunc, String jsonStr);
    }


    /**
     * state is 1 when contacts were chosen and 2 when none were. data starts as an empty list, so
     * it serialises as [] for an empty choice.
     */
    public static class CallBackContactListBean {
        public int state;
        public List<ContactInfoBean> data = new LinkedList<>();
    }

    //{"pubid":"xxxx","cols":2,"callBack":"myfunction"
    private class RequestAuthBean {

        /**
         * callBack : callBackFunc
         * authed : true
         * cols : 2
         * pubid : 公众号ID
         *
         */

        private String callBack;
        /**
         * Not expected from the page; it is set before each answer to report the outcome.
         */
        private boolean authed;
        private int cols;
        private String pubid;

        public String getCallBack() {
            return callBack;
        }

        public void setCallBack(String callBack) {
            this.callBack = callBack;
        }

        public int getCols() {
            return cols;
        }

        public void setCols(int cols) {
            this.cols = cols;
        }

        public String getPubid() {
            return pubid;
        }

        public void setPubid(String pubid) {
            this.pubid = pubid;
        }

        public boolean isAuthed() {
            return authed;
        }

        public void setAuthed(boolean authed) {
            this.authed = authed;
        }
    }

    /**
     * Server reply for checkAuth. authed decides whether the dialog appears; pnoname and mob fill
     * its text, and pubid builds a 160x160 avatar URL. pnopath is not read in this class.
     */
    public static class CheckAuthResultBean {
        private String mob;
        private String pnoname;
        private String pubid;
        private String pnopath;
        private boolean authed;

        public String getMob() {
            return mob;
        }

        public void setMob(String mob) {
            this.mob = mob;
        }

        public String getPnoname() {
            return pnoname;
        }

        public void setPnoname(String pnoname) {
            this.pnoname = pnoname;
        }

        public String getPubid() {
            return pubid;
        }

        public void setPubid(String pubid) {
            this.pubid = pubid;
        }

        public String getPnopath() {
            return pnopath;
        }

        public void setPnopath(String pnopath) {
            this.pnopath = pnopath;
        }

        public boolean isAuthed() {
            return authed;
        }

        public void setAuthed(boolean authed) {
            this.authed = authed;
        }
    }

    /**
     * Filled in selectUsers: realName from the contact name, uid from getToUid and realPath from
     * the avatar URL.
     */
    public static class ContactInfoBean {
        private String realName;
        private String uid;
        private String realPath;
    }


    /**
     * Envelope sent back by checkPubnoAuth. state is 0 or 1, stateText is set only on a request
     * error, and data is the original request with its authed flag updated.
     */
    public class AuthBaseBean {

        /**
         * state : 0/1
         * stateText : ""
         * data : {}
         */

        private int state;
        private String stateText;
        private RequestAuthBean data;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateText() {
            return stateText;
        }

        public void setStateText(String stateText) {
            this.stateText = stateText;
        }

        public RequestAuthBean getData() {
            return data;
        }

        public void setData(RequestAuthBean data) {
            this.data = data;
        }
    }


    /**
     * multiSelect and searchAll are integers where 1 enables the option. title is not read in this
     * class.
     */
    private class SelectUserBean {
        private String title;
        private int multiSelect;
        private int searchAll;
        private String callBack;
    }
}
