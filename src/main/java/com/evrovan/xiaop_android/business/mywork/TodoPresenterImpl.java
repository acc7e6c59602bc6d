/*
 * Presenter for a workflow to-do detail screen: it loads the reject-button setting and the task
 * detail, fills the view's buttons and its content and flow web views, then runs the submit
 * dialogue. A button click is sent to page script through beforeSubmit, and the page answers with
 * beforeSubmitCallback. Its payload is then sent to presubmit, or first to the next-act query.
 * Each server reply is routed by its s code to a confirm dialog, an act picker or a handler
 * picker, and every pick is written into the shared mNicoleJsonForSubmit before the next round.
 * When a submit fails, its reply re-enters the same routing with submit true, so later picks go
 * straight to submit. setDetailWebView must be called before any path that evaluates JavaScript.
 */
package com.evrovan.xiaop_android.business.mywork;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wellevio.hutils.LogUtils;
import com.wellevio.hutils.file.FilePathUtils;
import com.evrovan.eid.ui.dialog.SelectDialog;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BasePresenter;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactLoader;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.contacts.select.UserContactData;
import com.evrovan.xiaop_android.business.model.XiaopService;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;
import com.evrovan.xiaop_android.ui_component.dialog.MessageDialog;
import com.evrovan.xiaop_android.ui_component.dialog.SelectTodoHandlerDialog;
import com.evrovan.xiaop_android.ui_component.webview.old.XiaopWebView;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TodoPresenterImpl extends BasePresenter<TodoContract.TodoView> implements TodoContract.TodoPresenter {
    // -->> 代办Response Status，对应s字段。
    private static final int STATUS_FEEDBACK_NEXT_ACT_PENDING      = 1100;
    /**
     * The server wants the user to pick handlers; onPresubmitResponse opens the handler dialog for
     * it, while handleCommonResponse only shows a toast for the same code.
     */
    private static final int STATUS_FEEDBACK_NEXT_HANDLER_PENDING  = 1110;

    // <<-- 代办Response Status，对应s字段。
    private static final int STATUS_FAULT_ACT_OUT_OF_RANGE          = -410;
    private static final int STATUS_FAULT_NO_NEXT_ACT               = -400;
    private static final int STATUS_FAULT_NO_TODO_SUBMIT            = -300;
    private static final int STATUS_FAULT_NO_HANDLER                = -200;
    private static final int STATUS_FAULT_IS_NOT_DRAFTER_SUBMISSION = -100;
    private static final int STATUS_FAULT_CHANNEL_FAILURE           = -110;
    private static final int STATUS_FAULT_COMMON                    = -1000;
    /**
     * Zero is a fault code here, so success is always tested as s == 1.
     */
    private static final int STATUS_FAULT_TASK_DONE_BY_OTHER        = 0;
    /**
     * Not a fault: handleCommonResponse closes the screen at once for this code.
     */
    private static final int BACKTOLIST = 2000;

    // <<-- Response Status定义

    private static final int REQUEST_OPINION        = 10001;
    /**
     * Request codes that onFragmentResult matches to route fragment results.
     */
    private static final int REQUEST_SELECT_PEOPLE  = 10003;

    /**
     * Keys of the submit payload JSON that is shared by the page script and the presubmit, next
     * and submit calls.
     */
    private static final String NICOLE_CODE           = "code";
    private static final String NICOLE_NEXT_ACT_NAME  = "nextActName";
    private static final String NICOLE_ACT_UIDS_MAP   = "actUidsMap";

    /**
     * The payload as the page script sent it; only getCode reads it.
     */
    private JSONObject mNicoleJsonFromJs = new JSONObject();
    /**
     * Working payload sent to the server; dialog picks are written into it, so each round carries
     * all earlier choices until the next beforeSubmitCallback replaces it.
     */
    private JSONObject mNicoleJsonForSubmit = new JSONObject();
    /**
     * Entity code from the detail response; it fills a missing code in the page payload and is
     * getCode's fallback.
     */
    private String mEntityCode = null;
    /**
     * Set from the clicked button's forceOpinion flag; when true, a resolved presubmit skips the
     * confirm dialog.
     */
    private boolean mForceOpinion = false;
    /**
     * Name of the page function to call after contact selection; it is checked by isCallbackName
     * before use.
     */
    private String mJsCallbackOnUsersSelected = null;
    /**
     * Built with the scalars converter, so the presubmit reply arrives as a raw String that
     * doPresubmit2 parses by hand.
     */
    private XiaopService mGetPresubmitService = XiaopServiceWrapper.create(ScalarsConverterFactory.create());
    /**
     * Bridge to the detail page; beforeSubmit, onOpinionReceived and onUsersSelected all call
     * evaluateJavascript on it.
     */
    private XiaopWebView.IViewWrapper mWebViewWrapper = null;

    @Override
    public void setDetailWebView(XiaopWebView.IViewWrapper webviewWrapper) {
        this.mWebViewWrapper = webviewWrapper;
    }

    /**
     * Fetches the task detail; rurl is not used. A null result is ignored, and exceptions from
     * handling the reply are reported to SogouPlus, so the screen is not crashed by them.
     */
    protected void doRequestTodoInfo(String rurl, String code) {
      XiaopServiceWrapper.getDefault()
                        .getTodoDetail(code)
                        .compose(XiaopServiceWrapper.<TodoDetailBean.Data>transformWithoutError())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(b -> {
                            if (b != null) {
                                try {
                                    onTodoInfoResponse(b);
                                } catch (Exception e) {
                                    SogouPlus.onException(e);
                                }
                            }

                        }, e -> {SogouPlus.onException(e);});
    }

    @Override
    public void requestTodoInfo(String rurl, String code) {
        // A cached reject-button setting is applied at once, before any network reply arrives.
        String rejectButtons = XiaopSharedPreferencesHelper.getNovaButtonReject();
        final boolean hasRejectButtons = !TextUtils.isEmpty(rejectButtons);
        if (hasRejectButtons) {
            mView.setRejectButtons(rejectButtons);
        }

        // Sets the order of requests: with a cached value, the detail is fetched at once in
        // parallel with the settings call. On a first launch with an empty cache, the detail waits
        // until the settings reply has set the buttons, so showButtons runs after
        // setRejectButtons.
        final boolean fetchInCallback = !hasRejectButtons;
        XiaopServiceWrapper.getDefault()
                .getSysSettingsDetail("nova.button.reject")
                .compose(XiaopServiceWrapper.transformWithoutError())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        // An empty reply keeps the cached value, so a blank setting never clears
                        // buttons already shown.
                        if (!TextUtils.isEmpty(s)) {
                            XiaopSharedPreferencesHelper.setNovaButtonReject(s);
                            mView.setRejectButtons(s);
                        }

                        if (fetchInCallback) {
                            doRequestTodoInfo(rurl, code);
                        }
                    } catch (Exception e) {
                        SogouPlus.onException(e);
                    }

                }, e -> {SogouPlus.onException(e);});

        if (!fetchInCallback) {
            doRequestTodoInfo(rurl, code);
        }
    }

    private void onTodoInfoResponse(TodoDetailBean.Data b) {
        // Only s == 1 loads the screen; every other code goes to the common toast handling with no
        // message.
        if (b.s == 1) {
            int minVersion = b.d.mlr;
            // Only warns the user; the buttons and pages still load below.
            if (minVersion >= 40) {
                // 不能处理的版本.
                ToastUtils.toast("升级版本才能处理");
            }
            if (mView != null) {
                mView.showButtons(b);
                String contenturl = b.d.page.contentUrl;
                String flowUrl = b.d.page.processUrl;
                mView.loadWebViews(contenturl, flowUrl);
            }
            // Stored even when the view is gone, so getCode keeps a fallback.
            mEntityCode = b.d.entity.code;
        } else {
            handleCommonResponse(b.s, "");
        }
    }

    /**
     * Shows a toast for a known status, using msg when it is non-empty and the built-in text
     * otherwise. BACKTOLIST closes the screen, and any other code, 1 included, does nothing.
     */
    private void handleCommonResponse(int status, String msg) {
        switch (status) {
            case STATUS_FAULT_NO_TODO_SUBMIT: {
                // 无待办提交, 非待办人提交
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "非待办人提交" : msg);
                break;
            }
            case STATUS_FAULT_TASK_DONE_BY_OTHER: {
                // 该任务已经被其他人处理完了
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "该任务已经被其他人处理完了" : msg);
                break;
            }
            case STATUS_FAULT_IS_NOT_DRAFTER_SUBMISSION: {
                // 非起草人提交草稿
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "非起草人提交草稿" : msg);
                break;
            }
            case BACKTOLIST: {
                if (mView != null) {
                    // A zero argument, where a successful submit passes 1500 to exit.
                    mView.exit(0);
                }
                break;
            }

            case STATUS_FAULT_ACT_OUT_OF_RANGE: {
                // 提交环节选项超出可选范围
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "提交环节选项超出可选范围" : msg);
                break;
            }
            case STATUS_FAULT_NO_HANDLER: {
                // 无法获取处理人
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "无法获取处理人" : msg);
                break;
            }
            case STATUS_FAULT_NO_NEXT_ACT: {
                // 无法获取后续环节，配置错误
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "无法获取后续环节，配置错误" : msg);
                break;
            }
            case STATUS_FAULT_CHANNEL_FAILURE: {
                // Channel方法失败回滚操作
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "Channel方法失败回滚操作" : msg);
                break;
            }
            case STATUS_FEEDBACK_NEXT_HANDLER_PENDING: {
                // 环节处理人无法确定
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "环节处理人无法确定" : msg);
                break;
            }
            case STATUS_FEEDBACK_NEXT_ACT_PENDING: {
                // 后续环节无法确定
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "后续环节无法确定" : msg);
                break;
            }
            case STATUS_FAULT_COMMON: {
                ToastUtils.longToast(TextUtils.isEmpty(msg) ? "服务端操作失败" : msg);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void handlerShowUser(String url) {
        // Opens the contact card for the uid query parameter of the link; a missing or empty uid
        // does nothing.
        Uri uri = Uri.parse(url);
        String uid = uri.getQueryParameter("uid");
        if (mView != null && !TextUtils.isEmpty(uid)) {
            mView.startFragment(ContactInfoFragment.newInstance(uid));
        }
    }

    @Override
    public void handleWPPX(String url) {
        Uri uri = Uri.parse(url);
        String urlStr = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(urlStr)) {
            Uri u = Uri.parse(urlStr);
            String filename = u.getLastPathSegment();
            urlStr = urlStr.substring(0, urlStr.length() - filename.length())
                    + Uri.encode(filename);
        } else {
            String code = uri.getQueryParameter("code");
            urlStr = Configs.getBaseUrl() + "/moa/sylla/mapi/file?id=" + code;
        }

        String name = uri.getQueryParameter("name");
        downloadFile(mView.getContext(), urlStr, name);
    }

    private void downloadFile(Context ctx, String url, String name){
        ToastUtils.toast("开始下载附件");

        try {
            URLDecoder.decode(name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        FilePathUtils.getMyWorkDir();
    }

    /**
     * Opens a downloaded file with a matching viewer app. The extension is the text after the last
     * dot, so "report.pdf" gives "pdf" and its MIME type; a name with no dot uses the whole name.
     */
    protected void fileDownloaded(File file) {
        if (mView != null) {
            Context ctx = mView.getContext();
            String ext=file.getName().substring(file.getName().lastIndexOf(".")+1);

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");

            List<ResolveInfo> resolveInfos = null;
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String type = mime.getMimeTypeFromExtension(ext);
            Uri fileUri = Uri.fromFile(file);

            // queryIntentActivities runs only for a known MIME type, so resolveInfos stays null
            // for an unknown one.
            if (type != null) {
                intent.setDataAndType(fileUri, type);
                resolveInfos = ctx.getPackageManager().queryIntentActivities(intent, 0);
            }

            // startActivity runs only when some app resolves the intent; otherwise a red message
            // dialog is shown, which avoids an ActivityNotFoundException.
            if(resolveInfos!=null && resolveInfos.size()>0){
                ctx.startActivity(intent);
            }else{
                new MessageDialog.Builder(ctx)
                        .message("附件下载完成, 文件类型不支持无法打开。")
                        .color(Color.RED)
                        .create()
                        .show();
            }
        }
    }

    /**
     * Handles s == 1 from presubmit, where the route is resolved. Unless an opinion is forced, it
     * asks for confirmation, naming the handlers of the first group and the first act. Handlers A
     * and B with act title T give "您将提交给 A、B 【T】环节，是否继续？".
     */
    private void onPresubmitResponse1(TodoPresubmitBean.Response1 response1) {
        if (mForceOpinion) {
            startOpinionFragment(getCode(), true);
        } else {
            final StringBuilder builder = new StringBuilder();
            builder.append("您将提交给 ");

            // Expects at least one handler group and one act; an empty list throws, and
            // onPresubmitResponse catches it.
            final ArrayList<TodoPresubmitBean.Handler> handlers = response1.d.handlers.get(0);
            for (int i = 0; i < handlers.size(); ++i) {
                builder.append(handlers.get(i).name);
                if (i < handlers.size() - 1) {
                    builder.append("、");
                } else {
                    builder.append(" ");
                }
            }

            builder.append("【").append(response1.d.acts.get(0).act_title).append("】")
                    .append("环节，是否继续？");
            final android.app.Dialog dialog = new ConfirmDialog.Builder(mView.getContext())
                    .description(builder.toString())
                    .confirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submits the working payload as it stands, carrying every act and
                            // handler pick made in earlier rounds.
                            final String submitNicoleString = mNicoleJsonForSubmit.toString();
                            doSubmit(submitNicoleString);
                        }
                    }).create();
            dialog.show();
        }
    }

    /**
     * Records the picked act. With submit true, because the pick came from a failed submit, it
     * submits at once; otherwise it runs another presubmit round.
     */
    private void onSelectNextAct(final String actName, final boolean submit) {
        try {
            mNicoleJsonForSubmit.put(NICOLE_NEXT_ACT_NAME, actName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (submit) {
            doSubmit(mNicoleJsonForSubmit.toString());
        } else {
            doPresubmit2(mNicoleJsonForSubmit);
        }
    }

    /**
     * Shows one entry per act, labelled by act_title; picking one passes that act's act_name on.
     */
    private void selectNextAct(final ArrayList<TodoPresubmitBean.Act> acts,
                               final boolean submit) {
        final SelectDialog.Builder selectDialogBuilder = new SelectDialog.Builder(mView.getContext());
        final int color = mView.getContext().getResources().getColor(R.color.btn_default);
        for (final TodoPresubmitBean.Act a : acts) {
            selectDialogBuilder.addSelector(a.act_title, color,
                    new SelectDialog.OnSelectItemListener() {
                        @Override
                        public void onSelect(View v) {
                            final String actName = a.act_name;
                            onSelectNextAct(actName, submit);
                        }
                    });
        }
        selectDialogBuilder.description("请指定下一环节处理流程")
                .showCancel(Color.BLACK)
                .create().show();
    }

    /**
     * A null or empty act list opens no dialog.
     */
    private void onPresubmitResponse1100(final TodoPresubmitBean.Response100 response100, final boolean submit) {
        final ArrayList<TodoPresubmitBean.Act> acts = response100.d;
        if (acts != null && acts.size() > 0) {
            selectNextAct(acts, submit);
        }
    }

    /**
     * Writes the picked handlers as actUidsMap {actName: [uid, ...]}; act "n2" with users u1 and
     * u2 gives {"n2":["u1","u2"]}. A null set gives an empty array. The map is replaced each time,
     * so only the latest act's handlers are sent.
     */
    private void onSelectHandlers(final String actName, final Set<SelectTodoHandlerDialog.Handler> handlerSet, final boolean submit) {
        try {
            JSONObject jo = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            if (handlerSet != null) {
                for (SelectTodoHandlerDialog.Handler h : handlerSet) {
                    jsonArray.put(h.uid);
                }
            }
            // putOpt leaves jo empty when actName is null.
            jo.putOpt(actName, jsonArray);

            mNicoleJsonForSubmit.put(NICOLE_NEXT_ACT_NAME, actName);
            mNicoleJsonForSubmit.put(NICOLE_ACT_UIDS_MAP, jo);
            if (submit) {
                doSubmit(mNicoleJsonForSubmit.toString());
            } else {
                doPresubmit2(mNicoleJsonForSubmit);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the handler picker; multiSelect decides whether one handler or several can be chosen.
     */
    private void selectHandler(final String actName,
                              final String actTitle,
                              final ArrayList<SelectTodoHandlerDialog.Handler> handlerList,
                              final boolean multiSelect,
                              final boolean submit) {
        new SelectTodoHandlerDialog.Builder(mView.getContext())
                .description(String.format("请选择【%s】处理人", actTitle))
                .multiple(multiSelect)
                .handlers(handlerList)
                .onSelect(new SelectTodoHandlerDialog.OnSelectListener() {
                    @Override
                    public void onSelect(Set<SelectTodoHandlerDialog.Handler> handlers) {
                        TodoPresenterImpl.this.onSelectHandlers(actName, handlers, submit);
                    }
                })
                .create()
                .show();
    }

    /**
     * Reads only the first pending act and the first handler node of it, copying its handlers into
     * dialog entries.
     */
    private void onPresubmitResponse1110(final TodoPresubmitBean.Response1110 response1110, final boolean submit) {
        final ArrayList<SelectTodoHandlerDialog.Handler> handlerList = new ArrayList<>(
                response1110.d.get(0).node.handlerNodeList.get(0).handlerList.size());
        for (TodoPresubmitBean.Handler oh : response1110.d.get(0).node.handlerNodeList.get(0).handlerList) {
            final SelectTodoHandlerDialog.Handler h = new SelectTodoHandlerDialog.Handler();
            h.name = oh.name;
            h.uid = oh.uid;
            handlerList.add(h);
        }
        // A handle_type of 20 or more allows several handlers to be picked.
        final boolean multiSelect = response1110.d.get(0).act.handlerRule.handle_type >= 20;
        final String actName = response1110.d.get(0).act.act_name;
        final String actTitle = response1110.d.get(0).act.act_title;
        selectHandler(actName, actTitle, handlerList, multiSelect, submit);

    }

    /**
     * Parses an envelope like {"status":0,"data":{"s":...,"m":...}}. A non-zero status or a
     * missing data object is only logged, and a missing s counts as STATUS_FAULT_COMMON. The
     * submit flag is passed on so that picks made from this reply go straight to submit.
     */
    private void onPresubmitResponse(final JSONObject presubmitResult, boolean submit) {
        final int innerStatus = presubmitResult.optInt("status", -1);

        if (innerStatus != 0) {
            LogUtils.e("presubmit result status: " + innerStatus);

        } else {
            final JSONObject data = presubmitResult.optJSONObject("data");
            if (data == null) {
                LogUtils.e("presubmit result has no data.");

            } else {
                int s = data.optInt("s", STATUS_FAULT_COMMON);
                    try {
                        // Gson maps the data object onto the typed bean for each code; a parse
                        // error, or a missing list behind a get(0) chain, ends in the catch below.
                        final GsonBuilder gb = new GsonBuilder();
                        final Gson gson = gb.create();
                        switch (s) {
                            case 1: {
                                final TodoPresubmitBean.Response1 response1 =
                                        gson.fromJson(data.toString(), TodoPresubmitBean.Response1.class);
                                onPresubmitResponse1(response1);
                                break;
                            }
                            case STATUS_FEEDBACK_NEXT_ACT_PENDING: {
                                final TodoPresubmitBean.Response100 responseOK =
                                        gson.fromJson(data.toString(), TodoPresubmitBean.Response100.class);
                                onPresubmitResponse1100(responseOK, submit);
                                break;
                            }
                            case STATUS_FEEDBACK_NEXT_HANDLER_PENDING: {
                                final TodoPresubmitBean.Response1110 response1110 =
                                        gson.fromJson(data.toString(), TodoPresubmitBean.Response1110.class);
                                onPresubmitResponse1110(response1110, submit);
                                break;
                            }
                            default: {
                                final String msg = data.optString("m");
                                handleCommonResponse(s, msg);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }

    /**
     * Sends the payload to presubmit on the IO scheduler and handles the reply on the main thread.
     * bindToLifecycle ties the request to the view's lifecycle.
     */
    private void doPresubmit2(final JSONObject nicole) {
        if (mView != null) {
            mView.showLoading();
            mGetPresubmitService.getTodoPresubmit(nicole.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.<String>bindToLifecycle())
                    .subscribe(s -> {
                        try {
                            if (mView != null) {

                                mView.hideLoading();

                                try {
                                    JSONObject jo = new JSONObject(s);
                                    // Always passes submit false, so a pick made from a presubmit
                                    // reply leads to a further presubmit round.
                                    onPresubmitResponse(jo, false);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }

                    }, e -> {
                                SogouPlus.onException(e);
                                if (mView != null) {
                                    mView.hideLoading();
                                    mView.showMessage(e.getMessage());
                                }
                            }

                    );
        }
    }

    @Override
    public void beforeSubmitCallback(int isSuccessful, JSONObject buttonJSON, JSONObject nicole) {
        if (isSuccessful == 1) {
            if (!nicole.has(NICOLE_CODE)) {
                try {
                    nicole.put(NICOLE_CODE, mEntityCode);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                mNicoleJsonFromJs = new JSONObject(nicole.toString());
                mNicoleJsonForSubmit = new JSONObject(nicole.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mForceOpinion = buttonJSON.optBoolean("forceOpinion", false);

            // The button value is a comma-separated list of act names. Empty lets presubmit
            // choose. "a" sets nextActName to "a" unless the page already set one. "a,b" first
            // asks the server which of those acts apply.
            final String value = buttonJSON.optString("value", "");
            if (TextUtils.isEmpty(value)) {
                doPresubmit2(mNicoleJsonForSubmit);

            } else {
                final String[] values = value.split(",");
                if (values.length == 1) {
                    if (!mNicoleJsonForSubmit.has(NICOLE_NEXT_ACT_NAME)) {
                        try {
                            mNicoleJsonForSubmit.put(NICOLE_NEXT_ACT_NAME, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    doPresubmit2(mNicoleJsonForSubmit);

                } else { // 有多个后续环节
                    doNext2(values);
                }
            }
        }
    }

    @Override
    public void selectUsers(String[] uids, boolean searchAll, boolean multiple, String callbackJsName, String description) {
        if (mView != null) {
            mJsCallbackOnUsersSelected = callbackJsName;
            final ContactLoader loader = new UserListLoader(uids);
            mView.startFragmentForResult(ContactSelectFragment.newInstance(loader, multiple, searchAll, description),
                    REQUEST_SELECT_PEOPLE);
        }
    }

    /**
     * Gson gives a JSON object, which is also a valid JS literal, so the call reads
     * beforeSubmit({...}, 0); and the page answers through beforeSubmitCallback.
     */
    protected void beforeSubmit(TodoDetailBean.Button b) {
        final GsonBuilder gb = new GsonBuilder();
        final Gson gson = gb.create();
        final String buttonJson = gson.toJson(b);
        final String beforeSubmit = "beforeSubmit(" + buttonJson + ", 0);";
        mWebViewWrapper.evaluateJavascript(beforeSubmit);
    }

    @Override
    public void onButtonClick(TodoDetailBean.Button b) {
        beforeSubmit(b);
    }

    @Override
    public void onOpinionReceived(Bundle bundle) {
        // With submit_opinion set, the comment joins the working payload and is submitted
        // directly; otherwise the text goes back to the page.
        final String opinionString = bundle.getString("comment");
        if (bundle.getBoolean("submit_opinion", false)) {
            try {
                mNicoleJsonForSubmit.put("comment", opinionString);
                doSubmit(mNicoleJsonForSubmit.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // quoted as a JS string literal so the opinion text cannot break out of the call
            mWebViewWrapper.evaluateJavascript(String.format("addOpinion(%s);", JSONObject.quote(opinionString)));
        }
    }

    @Override
    public void onUsersSelected(Bundle bundle) {
        if (!isCallbackName(mJsCallbackOnUsersSelected)) {
            LogUtils.e("invalid js callback name: " + mJsCallbackOnUsersSelected);
            return;
        }
        final StringBuilder sb = new StringBuilder();
        sb.append(mJsCallbackOnUsersSelected).append("(");
        if (bundle != null) {
            @SuppressWarnings("unchecked")
            final ArrayList<ContactData> result =
                    (ArrayList<ContactData>) bundle.getSerializable("select_result");

            final List<User> u = new ArrayList<>(result.size());
            for (ContactData d : result) {
                if (d instanceof UserContactData) {
                    u.add(((UserContactData)d).getUser());
                }
            }
            String json = new GsonBuilder().create().toJson(u);
            sb.append(json);
        }
        sb.append(");");
        mWebViewWrapper.evaluateJavascript(sb.toString());
    }

    /**
     * Accepts only a dot-separated path of identifiers. The -1 limit keeps empty pieces, so "a.",
     * ".a" and "a..b" fail, "page.onPick" passes, and "f(1)" fails at "(".
     */
    private static boolean isCallbackName(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String part : name.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); ++i) {
                final char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getCode() {
        // Prefers the page's code and falls back to the entity code from the detail response.
        return mNicoleJsonFromJs.optString(NICOLE_CODE, mEntityCode);
    }

    @Override
    public void startOpinionFragment(String json, boolean submit) {
        if (mView != null) {
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle bundle) {
        switch (requestCode) {
            case REQUEST_OPINION: {
                if (resultCode == Activity.RESULT_OK) {
                    onOpinionReceived(bundle);
                }
                break;
            }
            case REQUEST_SELECT_PEOPLE: {
                // The selection result is always forwarded, with a null bundle on cancel, so the
                // page callback still fires; an opinion is used only on RESULT_OK, and unknown
                // request codes are ignored.
                onUsersSelected(resultCode == Activity.RESULT_OK ? bundle : null);
                break;
            }
        }
    }

    /**
     * Keeps only the server acts named in the button value, in server order, removing them in
     * place. Server acts [a,b,c] with value "a,c" leave [a,c] for the picker.
     */
    private void onNextResponse(final String[] nextActs, final ArrayList<TodoPresubmitBean.Act> acts) {
        final List<String> nextActsList = Arrays.asList(nextActs);
        {
            int idx = 0;
            while (idx < acts.size()) {
                final TodoPresubmitBean.Act act = acts.get(idx);
                if (!nextActsList.contains(act.act_name)) {
                    acts.remove(idx);
                } else {
                    ++idx;
                }
            }
        }

        // With one act left, it is set as nextActName; with none, acts.get(0) throws, the catch
        // absorbs it, and presubmit runs with nextActName unchanged.
        if (acts.size() <= 1) {
            try {
                mNicoleJsonForSubmit.put(NICOLE_NEXT_ACT_NAME, acts.get(0).act_name);

            } catch (JSONException | IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            doPresubmit2(mNicoleJsonForSubmit);

        } else {
            selectNextAct(acts, false);
        }
    }

    /**
     * Asks the server for the possible next acts of the current payload; s == 1 filters them
     * against the button's list, and any other code gets a toast.
     */
    private void doNext2(final String[] nextActs) {
        if (mView != null) {
            mView.showLoading();
            XiaopServiceWrapper.getDefault()
                    .getTodoNext(mNicoleJsonForSubmit.toString())
                    .compose(XiaopServiceWrapper.transform())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(next -> {
                        try {
                            if (mView != null) {
                                mView.hideLoading();
                            }
                            if (next.s == 1) {
                                onNextResponse(nextActs, next.d);
                            } else {
                                handleCommonResponse(next.s, next.m);
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }

                    }, e -> {
                                SogouPlus.onException(e);
                                if (mView != null) {
                                    mView.hideLoading();
                                    mView.showMessage(e.getMessage());
                                }
                            }

                    );
        }
    }

    /**
     * Submits the payload. On s == 1 it shows a toast and closes the screen with 1500 passed to
     * exit. Any other code goes back through onPresubmitResponse with submit true, so the act or
     * handler picks it triggers submit directly instead of running presubmit again.
     */
    private void doSubmit(String nicole) {
        if (mView != null) {
            mView.showLoading();

            XiaopServiceWrapper.getDefault()
                    .getTodoSubmit(nicole)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mView.bindToLifecycle())
                    .subscribe(jo -> {
                        try {
                            if (mView != null) {
                                mView.hideLoading();
                                if (jo != null) {
                                    try {
                                        JSONObject j = new JSONObject(jo.toString());
                                        // A reply with no data object throws here and ends in the
                                        // inner catch.
                                        final int s = j.optJSONObject("data").optInt("s", STATUS_FAULT_COMMON);
                                        if (s == 1) {
                                            ToastUtils.toast("处理成功！");
                                            mView.exit(1500);
                                        } else {
                                            onPresubmitResponse(j, true);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            SogouPlus.onException(e);
                        }

                    }, e -> {
                                SogouPlus.onException(e);
                                mView.hideLoading();
                                mView.showMessage(e.getMessage());
                            }
                    );
        }
    }

}
