/*
 * Hosts a web page in a fragment and bridges it to native screens and device features.
 * onViewCreated builds the web view and attaches JavaScript bridge objects, signed request headers
 * and an app user agent; onLazyInitView registers an ordered list of URL interceptors that turn
 * custom-scheme and special links into native pages, pickers, payments and file handling.
 * onEnterAnimationEnd offers the start URL to those interceptors before loading it. Page callbacks
 * queue debounced work on a shared Handler (file-type checks, meta-tag parsing, toolbar
 * restyling), and results from pickers, scans, Bluetooth and payments go back to the page as
 * JavaScript callback calls.
 */
package com.evrovan.xiaop_android.business.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.wellevio.hutils.FileUtils;
import com.wellevio.hutils.data.encryption.md5.MD5Util;
import com.wellevio.hutils.data.network.URLHelper;
import com.wellevio.hutils.file.FilePathUtils;
import com.skyline.widget.dialog.ActionDialog;
import com.evrovan.eid.ui.dialog.GridFunctionDialog;
import com.evrovan.eid.ui.utils.ImageUtils;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.android.AndroidUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Booleans;
import com.evrovan.util.basic.Ints;
import com.evrovan.util.basic.Longs;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseActivity;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.ImagePickerFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.event.DelayRunEvent;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.contacts.ContactInfoFragment;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.event.VPNStatusChangedEvent;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.magicbox.bean.BlueDataCallBackEvent;
import com.evrovan.xiaop_android.business.magicbox.bean.BluetoothDataCallBackResult;
import com.evrovan.xiaop_android.business.magicbox.bean.ScanResultBean;
import com.evrovan.xiaop_android.business.magicbox.event.GetBlueDeviceEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.event.BackToMainEvent;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.controller.ServiceNoInfoFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.message.model.FileOperateParams;
import com.evrovan.xiaop_android.business.message.model.HtmlBean;
import com.evrovan.xiaop_android.business.message.model.ServiceNoArticleInfoBean;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.mywork.MyWorkFragment;
import com.evrovan.xiaop_android.business.mywork.NewTodoDetailFragment;
import com.evrovan.xiaop_android.business.mywork.model.ShareItemBean;
import com.evrovan.xiaop_android.business.webview.event.WXPayEvent;
import com.evrovan.xiaop_android.business.webview.model.MetaInfoBean;
import com.evrovan.xiaop_android.business.webview.model.WXPayInfoBean;
import com.evrovan.xiaop_android.calendar.fragment.CalendarMainFragment;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.config.Configs;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.editor.bean.DailyInfoBean;
import com.evrovan.xiaop_android.file.FileOpenUtils;
import com.evrovan.xiaop_android.file.load.IFileDownloadResultListener;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.location.BDLocationHelper;
import com.evrovan.xiaop_android.media.MediaUtils;
import com.evrovan.xiaop_android.media.model.MediaCodeOperateParams;
import com.evrovan.xiaop_android.media.model.MediaCustomOperateParams;
import com.evrovan.xiaop_android.media.model.MediaOperateParams;
import com.evrovan.xiaop_android.myfavor.bean.BaseFavorContent;
import com.evrovan.xiaop_android.myfavor.bean.FavorBean;
import com.evrovan.xiaop_android.mytask.TaskDetailFragment;
import com.evrovan.xiaop_android.qrcode.QRCodeHelper;
import com.evrovan.xiaop_android.qrcode.event.ScanResultEvent;
import com.evrovan.xiaop_android.redpackage.bean.RedpCreateBean;
import com.evrovan.xiaop_android.redpackage.event.CloseRedpackageDialogEvent;
import com.evrovan.xiaop_android.redpackage.fragment.OpenRedpackageFragment;
import com.evrovan.xiaop_android.shake.SignCenterManager;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.CustomEventBehavior;
import com.evrovan.xiaop_android.ui_component.dialog.MessageSendDialog;
import com.evrovan.xiaop_android.ui_component.webview.ICommonCallBackListener;
import com.evrovan.xiaop_android.ui_component.webview.IWebView;
import com.evrovan.xiaop_android.ui_component.webview.WebViewStatusListener;
import com.evrovan.xiaop_android.ui_component.webview.WebviewUrlInterceptors;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AbsJavascriptAPI;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.AndroidAPI;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopAPI;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopAPIUI;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopNearBy;
import com.evrovan.xiaop_android.ui_component.webview.jsinterface.XiaopScan;
import com.evrovan.xiaop_android.ui_component.webview.model.WebUiConfig;
import com.evrovan.xiaop_android.utilities.HttpFileTypeChecker;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.regex.HttpUrlUtils;
import com.evrovan.xiaop_android.vpn.DynamicCodeManager;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.yokeyword.fragmentation.SwipeBackLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements the status, long-press, contact-choice, bridge and download listener interfaces, so
 * the web view wrapper, the bridge objects, the contact picker and the file opener all call back
 * into this one fragment; the fields below are the state that those callbacks and the handler
 * messages share with each other.
 */
@Init(id = R.layout.fragment_webview, menuResId = R.menu.menu_webview_more, navigationResId = R.drawable.window_close)
public class WebViewFragment extends ImagePickerFragment implements IWebviewLongClickListener,
        WebViewStatusListener,
        ContactSelectFragment.ContactChooseFinishedListener,
        XiaopAPIUI.CallBackListener,
        XiaopAPI.CallBackListener,
        ICommonCallBackListener,
        IFileDownloadResultListener {

    private static final String TAG = "WebViewFragment";

    /**
     * webType only changes exit behavior here: WEB_TYPE_REDPACKAGE makes the close button and the
     * back key pop to OpenRedpackageFragment and makes swipe drags post close events, while every
     * other value takes the normal exit path of finishing WebViewActivity or popping.
     */
    public static final int WEB_TYPE_NORMAL = 0;
    public static final int WEB_TYPE_REDPACKAGE = 1;
    public static final int WEB_TYPE_HAPPY_REWARD = 2;

    /**
     * What codes for the inherited handler. Each kind is removed before it is sent again, so only
     * the latest pending message of a kind runs, and all four kinds are removed in
     * onSupportInvisible so no delayed work fires while the page is hidden.
     */
    private static final int MSG_HTTP_URL_CHECK = 2;
    private static final int MSG_LOCK_SHOW = 3;
    private static final int MSG_NAVIGATION_COLOR_CHANGE = 4;
    private static final int MSG_UPDATE_UI_CONFIG = 5;
    public static final int FILECHOOSER_RESULTCODE = 9654;
    @BindView(R.id.progressbar)
    protected ProgressBar progressbar;
    @BindView(R.id.webviewContainer)
    RelativeLayout webViewContainer;
    /**
     * Starts as the URL argument; onPageFinished overwrites it with the web view's current URL,
     * and it is then the fallback share link in showLock and the URL that refreshHandler reloads.
     */
    protected String mUrl;
    private String mTitle;
    /**
     * Share data for the current page. onPageFinished replaces it with a fresh instance; showLock
     * and the local_obj callbacks then fill it, and the share sheet and contact sharing read it at
     * tap time.
     */
    public HtmlBean htmlBean;
    public IWebView mWebView;
    public XiaopAPIUI xiaopAPIUI;
    public XiaopAPI xiaopAPI;
    /**
     * Full agent built once by initUserAgent, including the xiaoq token; userAgentFor strips the
     * token for URLs that are not company pages.
     */
    protected String userAgaent;
    private ActionDialog dialog;
    /**
     * Maps an image URL to the long-press dialog opened for it, so a QR decode that finishes later
     * can add its action to the dialog still on screen; cleared when any such dialog is dismissed.
     */
    HashMap<String, ActionDialog> currentShowDialogHash = new HashMap<String, ActionDialog>();
    /**
     * Decoded QR text per image URL; once an entry exists, later long-presses on the same URL
     * offer the recognize action at once instead of decoding again.
     */
    HashMap<String, String> hasQrCode = new HashMap<>();
    /**
     * Bitmaps loaded by checkQRCode, keyed by image URL; the save action fails with a message
     * until the bitmap for its URL has been loaded here.
     */
    HashMap<String, Bitmap> loadedBitmap = new HashMap<String, Bitmap>();
    private XiaopNearBy xiaopNearBy;
    private XiaopScan xiaopScan;
    /**
     * Last non-empty meta JSON reported by the page; updateUiConfig only applies rotation and menu
     * settings from webUiConfig while this is still empty.
     */
    private String metaInfo;
    private int webType;
    private RedpCreateBean redpCreateBean;
    private WXPayInfoBean wxPayInfoBean;
    private boolean isChooseTime = false;
    /**
     * Set when a red-package page sees a swipe drag; onDestroyView then posts one more
     * CloseRedpackageDialogEvent with state 3. Reset to false on every view creation.
     */
    private boolean isSwipe = false;


    public static WebViewFragment newInstance(String url) {
        return newInstance(url, null, 0);
    }

    public static WebViewFragment newInstance(String url, String title) {
        return newInstance(url, title, 0);
    }

    public static WebViewFragment newInstance(String url, int webType) {
        return newInstance(url, null, webType);
    }

    /**
     * All URL factories store their values as Bundle arguments, which the platform keeps across
     * fragment recreation; onCreate reads them back, and a missing webType reads as
     * WEB_TYPE_NORMAL.
     */
    public static WebViewFragment newInstance(String url, String title, int webType) {
        WebViewFragment frag = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putInt("webType", webType);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Creates a fragment with no URL argument, so onEnterAnimationEnd falls through to loading the
     * bean's redirect URL, and webType stays WEB_TYPE_NORMAL.
     */
    public static WebViewFragment newInstance(RedpCreateBean redpCreateBean) {
        WebViewFragment frag = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("redpCreate", redpCreateBean);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Article to show when no URL is given; it also makes the share sheet offer the
     * service-account entry, built from its pubid.
     */
    private ServiceNoArticleInfoBean serviceNoArticleInfoBean;

    /**
     * Like the red-package factory, no URL is stored; onEnterAnimationEnd builds the page address
     * from the bean.
     */
    public static WebViewFragment newInstance(ServiceNoArticleInfoBean bean) {
        WebViewFragment frag = new WebViewFragment();
        Bundle args = new Bundle();
        args.putSerializable("ServiceNoArticleInfo", bean);
        frag.setArguments(args);
        return frag;
    }

    /**
     * getArguments() is read without a null check, so this fragment has to be created through one
     * of the newInstance factories.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back is turned off inside WebViewActivity, where leaving the page finishes the
        // whole activity instead of popping a fragment.
        isSupportSwipBack = !(_mActivity instanceof WebViewActivity);
        Bundle args = getArguments();
        mUrl = args.getString("url");
        mTitle = args.getString("title");
        webType = args.getInt("webType", WEB_TYPE_NORMAL);
        serviceNoArticleInfoBean = (ServiceNoArticleInfoBean) args.getSerializable("ServiceNoArticleInfo");
        redpCreateBean = (RedpCreateBean) args.getSerializable("redpCreate");

    }


    /**
     * Order matters here: the web view must exist before the listener, bridge objects, headers and
     * agent are attached, and initUserAgent reads the web view's own default agent before
     * setUserAgent replaces it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isSwipe = false;
        // A new UI config per view, so colors and flags set by a previous view do not carry over
        // to the rebuilt toolbar.
        webUiConfig   = new WebUiConfig();
        mWebView      = WebViewUtils.getWebView(getActivity(), webViewContainer, this);

        mWebView.setOnLongClickListener(this);
        // Calling the event handler directly applies the debug flag now, without waiting for the
        // first ModuleInfoListChangeEvent.
        onModuleInfoListChange(new ModuleInfoListChangeEvent());
        if (getActivity() instanceof BaseActivity) {
            mWebView.setOpenFileCallBack((BaseActivity) getActivity());
        }
        addJavascriptInterface();
        //自定义的webview请求头
        addHeaders();
        //设置UserAgent
        initUserAgent();
        mWebView.setUserAgent(userAgaent);

        mWebView.setStatusListener(this);
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.OnSwipeListener() {
            @Override
            public void onDragScrolled(float scrollPercent) {
                Log.e("webview_state", "onDragScrolled");
            }

            @Override
            public void onEdgeTouch(int oritentationEdgeFlag) {

            }

            @Override
            public void onDragStateChange(int state) {
                // Only red-package pages react: every drag state is forwarded as a
                // CloseRedpackageDialogEvent and isSwipe is set, so onDestroyView posts a final
                // event too. Other page types only log drags.
                if (webType == WEB_TYPE_REDPACKAGE) {
                    Log.e("webview_state", state + "");
                    isSwipe = true;
                    EventBus.getDefault().post(new CloseRedpackageDialogEvent(state));
                }
            }
        });

    }

    /**
     * Sets the title from arguments, wires the close icon to the same exit rules the back key uses
     * at its last step, and hides both menu items until page data decides whether to show them.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle(0, mTitle, true);
        // Exceptions thrown while popping are swallowed, so a failed pop leaves the page open
        // without a crash.
        mToolbar.setNavigationOnClickListener(v -> {
            try {
                if (webType == WEB_TYPE_REDPACKAGE) {
                    popTo(OpenRedpackageFragment.class, true);
                } else {
                    exitWebView();
                }
            } catch (Exception ex) {
            }
        });

        // Both menu items start hidden; showLock and updateUiConfig make them visible after a page
        // finishes loading.
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_lock);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }

        // Queues a toolbar restyle 200 ms later; it is skipped if the fragment is not yet visible,
        // in which case only the default styling applies.
        onNavigationInfoChange();
    }

    /**
     * Inside WebViewActivity the activity holds only this page, so it is finished; in any other
     * host the fragment is popped from the stack.
     */
    private void exitWebView() {
        if (_mActivity instanceof WebViewActivity) {
            _mActivity.finish();
        } else {
            pop();
        }
    }

    /*-----------------------------------JavaScript 回调方法在这里注册--------------------------------------------*/
    protected void addJavascriptInterface() {
        // Each bridge object is registered under the global name that page scripts call, such as
        // xiaopAPI or local_obj. The scan and nearby objects are also kept in fields so later scan
        // events and onSupportInvisible can reach them.
        mWebView.addJs(new AndroidAPI(), "android");

        xiaopScan = new XiaopScan(this);
        mWebView.addJs(xiaopScan, "xiaopAPI_ScanCode");

        // Both constructor arguments are this fragment, which implements the listener interfaces
        // the bridge calls back through.
        xiaopNearBy = new XiaopNearBy(this, this);
        mWebView.addJs(xiaopNearBy, "xiaopAPI_Nearby");

        // local_obj receives the results of scripts this class injects: meta JSON from
        // onPageFinished and reGetMetaInfo, and description text and first image from showLock.
        mWebView.addJs(new InJavaScriptLocalObj(), "local_obj");

        xiaopAPIUI = new XiaopAPIUI(this);
        mWebView.addJs(xiaopAPIUI, "xiaopAPI_UI");

        xiaopAPI = new XiaopAPI(this, this);
        mWebView.addJs(xiaopAPI, "xiaopAPI");
    }

    /**
     * Signs requests with fixed headers. The timestamp is read once here, so every request from
     * this view carries the same ts and token until the view is rebuilt.
     */
    private void addHeaders() {
        String ts = String.valueOf(GlobalVars.getCalibrationTime());
        String uid = GlobalVars.uid();
        String ssn = GlobalVars.ssn;
        String token = GlobalVars.token();

        mWebView.addHeaders("uid", GlobalVars.uid());
        mWebView.addHeaders("ts", ts);
        // The token header is the MD5 of uid, ssn, login token and ts joined by colons; for uid 7,
        // ssn s, token t and ts 1000 the hashed string is 7:s:t:1000.
        mWebView.addHeaders("token", new MD5Util().hash(uid + ":" + ssn + ":" + token + ":" + ts).toString());
        mWebView.addHeaders("mtp", "2");
        mWebView.addHeaders("version", "4.3.4");
        mWebView.addHeaders("buildno", "2020040242");
        mWebView.addHeaders("ssn", GlobalVars.ssn);
    }

    /**
     * Appends app tags to the web view's default agent, falling back to the JVM http.agent
     * property if reading it throws. Brand and model failures are ignored, leaving just the xiaod/
     * tag.
     */
    protected void initUserAgent() {
        // 设置UserAgent
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(mWebView.getUserAgent());
        } catch (Exception ex) {
            builder.append(System.getProperty("http.agent"));
        }
        builder.append(" xiaod/");
        try {
            // Spaces become plus signs so brand and model each stay a single token; brand Foo and
            // model Bar X give xiaod/Foo/Bar+X.
            builder.append(Build.BRAND.replace(" ", "+"));
            builder.append("/");
            builder.append(Build.MODEL.replace(" ", "+"));
        } catch (Exception e) {
        }
        builder.append(" xiaop/");
        builder.append("4.3.4");
        builder.append(" xiaoq/");
        // The token is read once when the agent is built; a token issued later is not reflected
        // until initUserAgent runs again with a new view.
        builder.append(DynamicCodeManager.getToken());
        userAgaent = builder.toString();
    }

    /**
     * The user agent for a page at url: the token ("xiaoq/" part) goes to the company's own pages only.
     */
    private String userAgentFor(String url) {
        // replaceFirst removes only the text after xiaoq/ up to the next whitespace; since the
        // token is appended last, an agent ending in xiaoq/abc ends in xiaoq/ instead, with
        // everything before it unchanged.
        return WebViewUtils.isCompanyUrl(url) ? userAgaent : userAgaent.replaceFirst(" xiaoq/\\S*", " xiaoq/");
    }
    /*-----------------------------------JavaScript 回调方法在这里注册end--------------------------------------------*/

    @Override
    public void onSupportVisible() {
        // Resumes web content and allows free rotation unless the user locked orientation;
        // onSupportInvisible forces portrait again, so each return here reapplies the stored lock
        // choice.
        super.onSupportVisible();
        mWebView.onContentResume();
        boolean isLock = XiaopSharedPreferencesHelper.getWebviewIsLock();
        if (!isLock) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Interceptors are registered once here. isInterceptionJump walks getInterceptor() in
        // index order and stops at the first regex found anywhere in the URL, so the position of
        // each entry decides which handler a URL reaches.
        addUrlInterceptor();
    }


    /**********************************url interceptor****************************************/

    private void addUrlInterceptor() {
        // Matching uses find, so a URL with tel: anywhere hits this entry. The dialer opens only
        // when digits follow tel:, as in tel:12345; tel:+1 finds no match. Both cases count as
        // handled.
        mWebView.addInterceptor(new WebviewUrlInterceptors("tel:", (url, isFirst) -> {
            final Pattern pattern = Pattern.compile("tel\\:([0-9]+)");
            final Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                getActivity().startActivity(dialIntent);
            }

            return true;
        }));

        // xiaop://pay-reward
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://pay-reward", (url, isFirst) -> {
            // Copies the original arguments into the fragment result with RESULT_OK and closes, so
            // the fragment that started this page for a result receives them.
            Bundle bundle = new Bundle(getArguments());
            setFragmentResult(RESULT_OK, bundle);
            pop();
            return true;
        }));

        // xiaop://pay-redpackage
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://pay-redpackage", (url, isFirst) -> {
            Pattern pattern = Pattern.compile("xiaop://pay-redpackage/{0,1}\\?redPackageId=(.+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                Bundle bundle = new Bundle(getArguments());
                bundle.putString("code", matcher.group(1));
                setFragmentResult(RESULT_OK, bundle);

                pop();
            }
            return true;
        }));

        // 时间选择器
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://date-picker", (url, isFirst) -> handleDatePicker(url, isFirst)));

        // 图片多选器
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://images-picker", (url, isFirst) -> {
            //xiaop://images-picker?callback=callback方法
            String[] ps;
            Map<String, String> params;
            try {
                URL u = new URL(url.replace("xiaop://", "http://"));
                ps = u.getQuery().split("&");

                params = new HashMap<String, String>();
                for (String s : ps) {
                    int idx = s.indexOf("=");
                    params.put(URLDecoder.decode(s.substring(0, idx), "UTF-8"), URLDecoder.decode(s.substring(idx + 1), "UTF-8"));
                }


                // The callback name is stored for uploadImg, and multi-callback is turned off so
                // every picked image comes back in one JavaScript call.
                imageCallBackFunctionName = params.get("callback");
                isImageMultipleCallBack = false;

                chooseMultipleImages(9, new ArrayList<String>());

            } catch (Exception e) {
                SogouPlus.onException(e);
            }
            return true;
        }));

        // xiaop://image-picker?multiple=true&callback=callback方法&crop=false&position=f&type=10&limit=9
        // position = f  前置, position = b 后置,不填默认后置
        // limit 可选数量 1 - 9,不填默认 1
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://image-picker", (url, isFirst) -> {
            String[] ps;
            Map<String, String> params;
            try {
                // Same query parsing as the images-picker entry, with the same failure when the
                // query is missing or a pair has no '='.
                URL u = new URL(url.replace("xiaop://", "http://"));
                ps = u.getQuery().split("&");

                params = new HashMap<String, String>();
                for (String s : ps) {
                    int idx = s.indexOf("=");
                    params.put(URLDecoder.decode(s.substring(0, idx), "UTF-8"), URLDecoder.decode(s.substring(idx + 1), "UTF-8"));
                }


                imageCallBackFunctionName = params.get("callback");
                // multiple=true makes uploadImg run the callback once per image; otherwise all
                // images go into one call.
                isImageMultipleCallBack = Booleans.parseBoolean(params.get("multiple"), false);

                // Cropping is on unless crop parses as false, and the camera defaults to b (rear)
                // when position is empty, per the format notes above.
                boolean isCrop = Booleans.parseBoolean(params.get("crop"), true);

                String cameraIndex = params.get("position");
                if (TextUtils.isEmpty(cameraIndex)) {
                    cameraIndex = "b";
                }
                int type = Ints.parseInt(params.get("type"), 10, 0);
                int limit = Ints.parseInt(params.get("limit"), 10, 1);
                // Whatever limit is parsed, a value outside 1 to 9 becomes 1: limit=12 gives 1,
                // limit=0 gives 1, limit=4 stays 4.
                if (limit < 1 || limit > 9) {
                    limit = 1;
                }

                chooseImage(isCrop, cameraIndex, type, limit);

            } catch (Exception e) {
                SogouPlus.onException(e);
            }
            return true;
        }));

        // xiaop://exit2root
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://exit2root", (url, isFirst) -> {
            if (_mActivity instanceof MainActivity) {
                EventBus.getDefault().post(new BackToMainEvent(Activity.RESULT_OK));
            } else {
                pop();
            }

            return true;
        }));

        // xiaop://exit
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://exit", (url, isFirst) -> {
            exitWebView();

            return true;
        }));

        // xiaop://myworkdetail
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://myworkdetail", (url, isFirst) -> {
            //myworkdetail?url=
            Pattern pattern = Pattern.compile("xiaop://myworkdetail\\?url=(.+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // The captured value is percent-decoded before use; if decoding fails, the raw
                // value is opened. The capture is greedy, so it runs to the end of the URL.
                String workurl = matcher.group(1);
                try {
                    workurl = URLDecoder.decode(workurl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // This page is popped first when the link was the start URL or when jumpself=1
                // appears anywhere in it, so the detail page replaces this one in the stack.
                if (isFirst || url.indexOf("jumpself=1") != -1) {
                    pop();
                }
                startFragment(NewTodoDetailFragment.newInstance(workurl));
            }
            return true;
        }));

        // xiaop://myworklist
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://myworklist", (url, isFirst) -> {
            // Popping only on the start URL keeps a page the user browsed to below the new list.
            if (isFirst) {
                pop();
            }
            startFragment(MyWorkFragment.newInstance());
            return true;
        }));

        // xiaop://wxpay
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://wxpay", (url, isFirst) -> {
            // Without the WeChat app installed only a message is shown. Otherwise the opt value is
            // decoded as JSON, kept in wxPayInfoBean for onPayResultBack, and copied field by
            // field into a PayReq sent through the app-wide API instance.
            if (!XiaopApp.getInstance().getmIwxapi().isWXAppInstalled()) {
                showMessage("未安装微信客户端");
            } else {
                Pattern pattern = Pattern.compile("xiaop://wxpay\\?opt=(.+)");
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String wxpayjson = matcher.group(1);
                    try {
                        wxpayjson = URLDecoder.decode(wxpayjson, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    // Decoding failure leaves the raw opt text, which Gson then parses as is.
                    wxPayInfoBean = gson.fromJson(wxpayjson, WXPayInfoBean.class);
                    PayReq req = new PayReq();
                    req.appId = "YOUR_WECHAT_APP_ID";
                    req.partnerId = wxPayInfoBean.getPartnerid();
                    req.prepayId = wxPayInfoBean.getPrepayid();
                    req.nonceStr = wxPayInfoBean.getNoncestr();
                    req.timeStamp = wxPayInfoBean.getTimestamp();
                    req.packageValue = wxPayInfoBean.getMypackage();
                    req.sign = wxPayInfoBean.getSign();
                    XiaopApp.getInstance().getmIwxapi().sendReq(req);
                }
            }
            return true;
        }));

        // xiaop://show-user
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://show-user", (url, isFirst) -> {
            Pattern pattern = Pattern.compile("xiaop://show-user/\\?uid=(.+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                // The pop on the start URL is skipped when the parent fragment is a
                // NewTodoDetailFragment, leaving that parent's child web view in place.
                if (isFirst && !(getParentFragment() instanceof NewTodoDetailFragment)) {
                    pop();
                }
                startFragment(ContactInfoFragment.newInstance(matcher.group(1)));
            }
            return true;
        }));

        // xiaop://wppx?url=&code=&name=
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://wppx", (url, isFirst) -> {
            // Uri.getQueryParameter decodes the values; when url is empty the path is derived from
            // code by XiaopUtils.getFilePath, and the result opens in a new WebViewFragment.
            Uri uri = Uri.parse(url);
            String code = uri.getQueryParameter("code");
            String path = uri.getQueryParameter("url");
            String name = uri.getQueryParameter("name");
            if (TextUtils.isEmpty(path)) {
                path = XiaopUtils.getFilePath(code);
            }

            if (isFirst && !(getParentFragment() instanceof NewTodoDetailFragment)) {
                pop();
            }

            startFragment(WebViewFragment.newInstance(path));
            return true;
        }));

        // xiaop://myschedule
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://myschedule?.+", (interceptUrl, isFirst) -> {

            BaseFragment fragment;
            Pattern pattern = Pattern.compile("xiaop://myschedule\\?timestamp=(.+)");
            Matcher matcher = pattern.matcher(interceptUrl);
            if (matcher.find()) {
                //xiaop://myschedule?timestamp=154658878
                String timestamp = matcher.group(1);
                fragment = CalendarMainFragment.newInstance(Longs.parseLong(timestamp, 10, System.currentTimeMillis()));
            } else {
                //xiaop://myschedule
                fragment = CalendarMainFragment.newInstance();
            }

            int count = mWebView.returnHistoryCount();
            if (count > 0) {
                startFragment(fragment);
                mWebView.gotoBack();
            } else {
                startFragmentWithPop(fragment, false);
            }

            return true;
        }));

        // xiaop://todo
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://todo?.+", (interceptUrl, isFirst) -> {
            Pattern pattern = Pattern.compile("xiaop://todo\\?.+code=(.+)");
            Matcher matcher = pattern.matcher(interceptUrl);

            if (matcher.find()) {
                String code = matcher.group(1);
                // Same history rule as the schedule route: push and step back when the web view
                // has history, startFragmentWithPop when it has none.
                BaseFragment fragment = TaskDetailFragment.newInstance(Ints.parseInt(code), false);
                int count = mWebView.returnHistoryCount();
                if (count > 0) {
                    startFragment(fragment);
                    mWebView.gotoBack();
                } else {
                    startFragmentWithPop(fragment, false);
                }
            }
            return true;
        }));

        // xiaop://pic-preview?code=图片code&url=图片url&index=启动显示的索引
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://pic-preview", (interceptUrl, isFirst) -> {
            // Decoded urls are listed first and each comma-separated code after them, so index
            // counts across both; url=a&url=b&code=c,d with index=2 starts at code c.
            String code = HttpUrlUtils.parseHttpParam(interceptUrl, "code");
            List<String> urls = HttpUrlUtils.parseHttpParams(interceptUrl, "url");
            String index = HttpUrlUtils.parseHttpParam(interceptUrl, "index");
            int pos = Ints.parseInt(index);
            List<MediaOperateParams> mediaList = new LinkedList<>();
            for (String s : urls) {
                mediaList.add(new MediaCustomOperateParams(URLDecoder.decode(s)));
            }

            if (!TextUtils.isEmpty(code)) {
                String codes[] = code.split(",");
                for (int i = 0; i < codes.length; i++) {
                    mediaList.add(new MediaCodeOperateParams(codes[i]));
                }
            }
            // Nothing opens when neither url nor code is given. Inside a NewTodoDetailFragment the
            // viewer opens without popping; elsewhere the page is popped first only when this was
            // the start URL.
            if (mediaList.size() > 0) {
                if (getParentFragment() instanceof NewTodoDetailFragment) {
                    MediaUtils.enterMediaViewPage(mediaList, pos, "WebViewFragment");
                } else {
                    if (isFirst) {
                        pop();
                    }
                    MediaUtils.enterMediaViewPage(mediaList, pos, "WebViewFragment");
                }
            }
            return true;
        }));

        // xiaop://meetingdetail
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://meetingdetail", (url, isFirst) -> {
            ToastUtils.toast("暂不支持跳转会议室,请联系8000");
            return true;
        }));

        // xiaop://set-title
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://set-title", (interceptUrl, isFirst) -> {
            // The title is decoded only when present; an empty or missing title leaves the toolbar
            // as it is.
            Map<String, String> params = HttpUrlUtils.parseHttpParamMap(interceptUrl);
            String title = params.get("title");
            if (!TextUtils.isEmpty(title)) {
                title = HttpUrlUtils.decode(title);
            }
            //xiaop://set-title?title=ttt
            if (!TextUtils.isEmpty(title)) {
                // A non-empty mTitle also stops onReceiveTitle from replacing this title with the
                // document title on later pages.
                mTitle = title;
                setTitle(0, mTitle, true);
            }
            return true;
        }));

        // xiaop://act-signup
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://act-signup", (interceptUrl, isFirst) -> {
            // code must be Base64 that decodes to exactly 16 bytes, otherwise an error toast is
            // shown. flag=on starts signing with those bytes, flag=off stops it, and any other
            // flag does nothing. Any Throwable, including a missing code, is reported.
            Map<String, String> params = HttpUrlUtils.parseHttpParamMap(interceptUrl);
            String code = params.get("code");
            String flag = params.get("flag");
            if (!TextUtils.isEmpty(code)) {
                code = HttpUrlUtils.decode(code);
            }
            //xiaop://act-signup?code=xxxx&flag=off
            try {
                byte[] tmp = Base64.decode(code, Base64.DEFAULT);
                int len = tmp != null ? tmp.length : 0;
                if (len != 16) {
                    ToastUtils.toast("数据异常");
                } else {
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < tmp.length; i++) {
                        // & 0xFF prints each byte as unsigned, so a byte of -1 is logged as 255
                        // and bytes 1 and -1 log as 1:255:.
                        builder.append(tmp[i] & 0xFF).append(":");
                    }

                    Log.d(TAG, "raw data = " + builder.toString());

                    if ("on".equals(flag)) {
                        // The manager is initialised and given toast listeners on every on
                        // request, before startSign receives the decoded bytes.
                        SignCenterManager.getInstance().init(_mActivity);
                        SignCenterManager.getInstance().setSignListener(
                                new SignCenterManager.SignListener() {
                                    @Override
                                    public void notSupport(String msg) {
                                        ToastUtils.toast(msg);
                                    }

                                    @Override
                                    public void startSign() {
                                        ToastUtils.toast("开始签到");
                                    }

                                    @Override
                                    public void signErr() {
                                        ToastUtils.toast("开始签到错误");
                                    }
                                }
                        );
                        SignCenterManager.getInstance().startSign(tmp);
                    } else if ("off".equals(flag)) {
                        SignCenterManager.getInstance().stopSign();
                    }
                }
            } catch (Throwable ex) {
                SogouPlus.onException(ex);
            }

            return true;
        }));

        // xiaop://pubno
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://pubno", (url, isFirst) -> {

            //xiaop://pubno/?pubid=&pubname=&backToWebSuperVC=
            Map<String, String> params = HttpUrlUtils.parseHttpParamMap(url);
            // The pubid is passed through XiaopUtils.appendKHead to form the topic sid; pubname is
            // decoded and used as the display name for the lookup.
            String pubID = params.get("pubid");
            String pubName = HttpUrlUtils.decode(params.get("pubname"));
            boolean backToWebSuperVC = Booleans.parseBoolean(params.get("backToWebSuperVC"));
            String sid = XiaopUtils.appendKHead(pubID);

            // The lookup answers asynchronously; the service info page opens only if a topic comes
            // back, and this page stays in the stack below it.
            TopicUtils.checkTopic(sid, pubName, (t, isMember, e) -> {
                if (t != null) {
                    BaseFragment fragment = ServiceNoInfoFragment.newInstance(t);
                    start(fragment);
                }
            });

            return true;
        }));

        // xiaop://open-stanza
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://open-stanza", (url, isFirst) -> {
            //xiaop://open-stanza?tp=0&id=1
            Map<String, String> params = HttpUrlUtils.parseHttpParamMap(url);
            // tp picks the route: 0 opens a chat through checkChatTopic, 1 and 2 look up a topic
            // (2 after appendKHead). A missing tp reads as the fallback -1, and any tp outside 0
            // to 2 or an empty id does nothing.
            int tp = Ints.parseInt(params.get("tp"), 10, -1);
            String id = params.get("id");
            Log.d(TAG, "open-stanza type=" + tp + ",id=" + id);

            if (tp >= 0 && tp <= 2 && !TextUtils.isEmpty(id)) {
                if (tp == 0) {
                    TopicUtils.checkChatTopic(id, "", (t, b, e) -> {
                        if (t != null) {
                            new ChatUtils.Launcher(t)
                                    .fire();
                        }
                    });

                } else {
                    // For tp 1 and 2, members go straight into the chat and non-members see the
                    // service info page.
                    TopicUtils.checkTopic(tp == 2 ? XiaopUtils.appendKHead(id) : id, "", (t, isMember, e) -> {
                        if (t != null) {
                            if (isMember) {
                                new ChatUtils.Launcher(t)
                                        .fire();
                            } else {
                                BaseFragment fragment = ServiceNoInfoFragment.newInstance(t);
                                start(fragment);
                            }
                        }
                    });
                }
            }

            return true;
        }));

        // xiaop://journal?id=10
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://journal", (url, isFirst) -> {
            boolean intercept = false;
            if (url.startsWith("xiaop://journal")) {
                intercept = true;
                Map<String, String> params = HttpUrlUtils.parseHttpParamMap(url);
                long id = Longs.parseLong(params.get("id"), 10, -1L);
                if (id < 0) {
                    ToastUtils.toast("无效的简报地址");
                    if (isFirst) {
                        pop();
                    }
                } else {
                    // The brief is fetched from the service, and results are handled on the main
                    // thread; a null result only shows a toast and leaves the page open.
                    XiaopServiceWrapper.getDefault().getDailyInfo(id)
                            .compose(XiaopServiceWrapper.transform())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<DailyInfoBean>() {
                                @Override
                                public void call(DailyInfoBean dailyInfoResult) {
                                    if (dailyInfoResult == null) {
                                        ToastUtils.toast("简报内容为空");
                                    } else {
                                        // The pop is queued under a fresh UUID tag that is also
                                        // handed to the editor, so closing this page waits for a
                                        // DelayRunEvent rather than happening at once; onDelayRun
                                        // passes those events to the base class.
                                        String tag = UUID.randomUUID().toString();
                                        EditUtils.enterDailyEditPage(dailyInfoResult, tag);
                                        addDelayRun(tag, () -> {
                                            if (isFirst) {
                                                pop();
                                            }
                                        });
                                    }
                                }
                            }, e -> {
                                ToastUtils.toast("获取简报内容失败");
                                SogouPlus.onException(e);
                                if (isFirst) {
                                    pop();
                                }
                            });
                }
            }
            return intercept;
        }));

        // 其它暂不支持的 xiaop:// 协议
        mWebView.addInterceptor(new WebviewUrlInterceptors("xiaop://.+", (url, isFirst) -> {
            Log.d(TAG, "not support url=" + url + ",isFirst=" + isFirst);
            ToastUtils.toast("此版本暂不支持，请升级到最新版小P后使用");
            if (isFirst) {
                pop();
            }
            return true;
        }));

        // Links ending in .apk, or containing apk?id= as in the next entry, are handed to the
        // system VIEW intent instead of loading in the page.
        mWebView.addInterceptor(new WebviewUrlInterceptors(".+\\.apk$", (url, isFirst) -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            return true;
        }));

        mWebView.addInterceptor(new WebviewUrlInterceptors(".+apk\\?id=.+", (url, isFirst) -> {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
            return true;
        }));

        //扫取任务 http(s)://xxxx/pub/qrcode/notxp_teamtask.html?tkid=1080660
        final String taskExpression = "http.+pub/qrcode/notxp_teamtask.html\\?tkid\\=([0-9]+)";
        // Only an all-digit tkid matches, as in the path shown above with tkid=1080660, which
        // opens task 1080660. A digit run too large for an int makes parseInt throw, which is
        // swallowed, and the URL still counts as handled.
        mWebView.addInterceptor(new WebviewUrlInterceptors(taskExpression, (url, isFirst) -> {
            Pattern pattern = Pattern.compile(taskExpression);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                try {
                    startFragmentWithPop(TaskDetailFragment.newInstance(Integer.parseInt(matcher.group(1)), false), false);
                } catch (Exception ex) {
                }
            }
            return true;
        }));

        // alipay
        mWebView.addInterceptor(new WebviewUrlInterceptors("alipay.com", (url, firstLoad) -> {
            // The payment SDK decides whether the URL is a payment page it can take over; when it
            // does, the return URL from its result is loaded back into this web view. The dot in
            // alipay.com matches any character.
            PayTask task = new PayTask(getActivity());
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, result -> {
                final String returnUrl = result == null ? null : result.getReturnUrl();
                if (!TextUtils.isEmpty(returnUrl)) {
                    mWebView.jumpToUrl(returnUrl);
                }
            });
            // When the SDK declines, the URL loads normally, so its user agent is set here because
            // this entry may be the one that matched it.
            if (!isIntercepted) {
                mWebView.setUserAgent(userAgentFor(url));
            }
            return isIntercepted;
        }));
        mWebView.addInterceptor(new WebviewUrlInterceptors(".+://", (url, isFirst) -> {
            boolean intercept = false;
            if (!url.startsWith("http")
                    && !url.startsWith("ftp")
                    ) {
                intercept = true;
            } else {
                mWebView.setUserAgent(userAgentFor(url));
            }
            return intercept;
        }));
    }

    /**********************************url interceptor****************************************/

    /**
     * 日期时间组件
     */
    private TimePickerView pvDateTime;
    /**
     * 日期组件
     */
    private TimePickerView pvDate;

    /**
     * 时间组件
     */
    private TimePickerView pvTime;

    /**
     * Reads callback, mode, start, end and date from the query. Mode empty or 2 shows
     * year/month/day, 1 hour/minute, 0 both; any other mode shows nothing. The chosen time reaches
     * the page as callback(milliseconds), for example onPick(86400000).
     */
    private boolean handleDatePicker(String url, boolean isFirst) {
        Map<String, String> parameters = URLHelper.URLRequest(url);
        String mode = "";
        String start = "", end = "", date = "";
        if (parameters.containsKey("callback")) {
            // The stored name is only replaced when callback is present, so a URL without it
            // reuses the previous picker's callback name.
            timeCallBackFunctionName = parameters.get("callback");
        }
        if (parameters.containsKey("mode")) {
            mode = parameters.get("mode");
        }
        if (parameters.containsKey("start")) {
            start = parameters.get("start");
        }
        if (parameters.containsKey("end")) {
            end = parameters.get("end");
        }
        if (parameters.containsKey("date")) {
            date = parameters.get("date");
        }

        TimePickerView tmpPickerView = null;

        if (TextUtils.isEmpty(mode) || mode.equals("2")) {
            // The cached picker is cleared first, so a new picker is built on every call with this
            // URL's date, range and callback.
            pvDate = null;
            if (pvDate == null) {
                //日期选择器
                TimePickerBuilder tempTimeBuilder = new TimePickerBuilder(getContext(), (date1, v) -> {
                    // isChooseTime records that a value was confirmed; the Date is sent as
                    // milliseconds since the epoch, which the page must read as such.
                    isChooseTime = true;
                    mWebView.executeJs(timeCallBackFunctionName + "(" + date1.getTime() + ")");
                })
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, false, false, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleBgColor(0xFFF8F8F8)
                        .setBgColor(0xFFFFFFFF)
                        .setSubmitColor(0xFF40A1FA)
                        .setTextColorCenter(0xFF272727)
                        .setCancelColor(0xFF9C9CAB)
                        .setLabel("年", "月", "日", "", "", "")
                        .isCenterLabel(false)
                        .isDialog(true)
                        .setDividerColor(0xFF444444)
                        .setBackgroundId(0xFFFFFF);

                // date must be epoch milliseconds; an unparsable value skips setDate and leaves
                // the picker library's own default, while an empty date starts the picker at now.
                if (!TextUtils.isEmpty(date)) {
                    try {
                        long timeStamp = Long.parseLong(date);
                        Date mDate = new Date(timeStamp);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mDate);
                        tempTimeBuilder.setDate(calendar);
                    } catch (Exception e) {
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    tempTimeBuilder.setDate(calendar);
                }

                // The range is applied only when both start and end are given and both parse; one
                // bad value drops the whole range.
                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    try {
                        long start_timestamp = Long.parseLong(start);
                        long end_timestamp = Long.parseLong(end);

                        Date mstart = new Date(start_timestamp);
                        Date mend = new Date(end_timestamp);

                        Calendar mstart_Calendar = Calendar.getInstance();
                        mstart_Calendar.setTime(mstart);
                        Calendar mend_Calendar = Calendar.getInstance();
                        mend_Calendar.setTime(mend);
                        tempTimeBuilder.setRangDate(mstart_Calendar, mend_Calendar);

                    } catch (Exception e) {
                    }
                }

                pvDate = tempTimeBuilder.build();
            }
            tmpPickerView = pvDate;
        } else if (mode.equals("1")) {
            pvTime = null;
            if (pvTime == null) {
                // Hours and minutes only, but the callback still receives full epoch milliseconds
                // from the picked Date.
                TimePickerBuilder tempTimeBuilder = new TimePickerBuilder(getContext(), (date12, v) -> {//choose the date
                    isChooseTime = true;
                    mWebView.executeJs(timeCallBackFunctionName + "(" + date12.getTime() + ")");
                })
                        .setType(new boolean[]{false, false, false, true, true, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleBgColor(0xFFF8F8F8)
                        .setBgColor(0xFFFFFFFF)
                        .setSubmitColor(0xFF40A1FA)
                        .setTextColorCenter(0xFF272727)
                        .setCancelColor(0xFF9C9CAB)
                        .setLabel("", "", "", "时", "分", "")
                        .isCenterLabel(false)
                        .isDialog(true)
                        .setDividerColor(0xFF444444)
                        .setBackgroundId(0xFFFFFF);

                if (!TextUtils.isEmpty(date)) {
                    try {
                        long timeStamp = Long.parseLong(date);
                        Date mDate = new Date(timeStamp);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mDate);
                        tempTimeBuilder.setDate(calendar);
                    } catch (Exception e) {
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    tempTimeBuilder.setDate(calendar);
                }

                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    try {
                        long start_timestamp = Long.parseLong(start);
                        long end_timestamp = Long.parseLong(end);

                        Date mstart = new Date(start_timestamp);
                        Date mend = new Date(end_timestamp);

                        Calendar mstart_Calendar = Calendar.getInstance();
                        mstart_Calendar.setTime(mstart);
                        Calendar mend_Calendar = Calendar.getInstance();
                        mend_Calendar.setTime(mend);
                        tempTimeBuilder.setRangDate(mstart_Calendar, mend_Calendar);

                    } catch (Exception e) {
                    }
                }

                pvTime = tempTimeBuilder.build();
            }
            tmpPickerView = pvTime;
        } else if (mode.equals("0")) {
            pvDateTime = null;
            if (pvDateTime == null) {
                // Date plus hour and minute, with seconds hidden; the same date and range rules
                // apply as in the other two modes.
                TimePickerBuilder tempTimeBuilder = new TimePickerBuilder(getContext(), (date12, v) -> {//choose the date
                    isChooseTime = true;
                    mWebView.executeJs(timeCallBackFunctionName + "(" + date12.getTime() + ")");
                }).setType(new boolean[]{true, true, true, true, true, false})
                        .setCancelText("取消")
                        .setSubmitText("确定")
                        .setTitleBgColor(0xFFF8F8F8)
                        .setBgColor(0xFFFFFFFF)
                        .setSubmitColor(0xFF40A1FA)
                        .setTextColorCenter(0xFF272727)
                        .setCancelColor(0xFF9C9CAB)
                        .setLabel("年", "月", "日", "时", "分", "")
                        .isCenterLabel(false)
                        .isDialog(true)
                        .setDividerColor(0xFF444444)
                        .setBackgroundId(0xFFFFFF);


                if (!TextUtils.isEmpty(date)) {
                    try {
                        long timeStamp = Long.parseLong(date);
                        Date mDate = new Date(timeStamp);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mDate);
                        tempTimeBuilder.setDate(calendar);
                    } catch (Exception e) {
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(new Date());
                    tempTimeBuilder.setDate(calendar);
                }

                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    try {
                        long start_timestamp = Long.parseLong(start);
                        long end_timestamp = Long.parseLong(end);

                        Date mstart = new Date(start_timestamp);
                        Date mend = new Date(end_timestamp);

                        Calendar mstart_Calendar = Calendar.getInstance();
                        mstart_Calendar.setTime(mstart);
                        Calendar mend_Calendar = Calendar.getInstance();
                        mend_Calendar.setTime(mend);
                        tempTimeBuilder.setRangDate(mstart_Calendar, mend_Calendar);

                    } catch (Exception e) {
                    }
                }

                pvDateTime = tempTimeBuilder.build();
            }
            tmpPickerView = pvDateTime;
        }

        //创建dialog
        if (tmpPickerView != null) {
            // Every builder above sets isDialog(true), so the picker lives in a Dialog. Its
            // content is stretched to full width at the bottom and the window slides up from the
            // bottom; with no dialog nothing is shown.
            Dialog mDialog = tmpPickerView.getDialog();
            if (mDialog != null) {

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                tmpPickerView.getDialogContainerLayout().setLayoutParams(params);

                Window dialogWindow = mDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                    dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                }
                mDialog.show();
            }
        }
        // Always true, so a date-picker URL never loads as a page, even when its mode shows
        // nothing.
        return true;
    }

    /**
     * Loading waits for the enter animation. The start URL is first offered to the interceptors as
     * a first load; only when none claims it does the page load mUrl, otherwise the article URL,
     * otherwise the red-package redirect URL.
     */
    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        if (!isInterceptionJump()) {
            if (!TextUtils.isEmpty(mUrl)) {
                mWebView.jumpToUrl(mUrl);

                // The first-VPN-connect flag is cleared at once, and a second load of mUrl is
                // queued 200 ms later through refreshHandler.
                if (XiaopSharedPreferencesHelper.isFirstConnectVPN()) {
                    XiaopSharedPreferencesHelper.setFirstConnectVPN(false);
                    refreshHandler.sendEmptyMessageDelayed(0, 200);
                }
            } else if (serviceNoArticleInfoBean != null) {
                if (TextUtils.isEmpty(serviceNoArticleInfoBean.getRurl())) {
                    // Without rurl the address is built from the base URL: pubid 12 and code 34
                    // give the base URL followed by /moa/sylla/mapi/article?pubid=12&code=34. mUrl
                    // keeps the result for sharing and reloads.
                    StringBuffer tmpUrl = new StringBuffer();
                    tmpUrl.append(Configs.getBaseUrl());
                    tmpUrl.append("/moa/sylla/mapi/article?pubid=");
                    tmpUrl.append(serviceNoArticleInfoBean.getPubid());
                    tmpUrl.append("&code=");
                    tmpUrl.append(serviceNoArticleInfoBean.getCode());
                    mWebView.jumpToUrl(tmpUrl.toString());
                    mUrl = tmpUrl.toString();
                } else {
                    mWebView.jumpToUrl(serviceNoArticleInfoBean.getRurl());
                    mUrl = serviceNoArticleInfoBean.getRurl();
                }
            } else if (redpCreateBean != null) {
                mWebView.jumpToUrl(redpCreateBean.getRedirectUrl());
            }

        }
    }

    /**
     * Reloads mUrl whatever message arrives; onEnterAnimationEnd sends it an empty message.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String message = (String) msg.obj;
            mWebView.jumpToUrl(mUrl);
        }
    };


    /**
     * Tries each interceptor's regex with find against mUrl in list order and returns the first
     * match's dealUrl result with isFirst true. Exceptions, including those from a null mUrl, skip
     * that entry; with no match it returns false and the URL loads normally.
     */
    private boolean isInterceptionJump() {
        for (int i = 0; i < mWebView.getInterceptor().size(); i++) {
            try {
                WebviewUrlInterceptors webviewUrlInterceptors = mWebView.getInterceptor().get(i);
                Pattern pattern = Pattern.compile(webviewUrlInterceptors.getRegexStr());
                Matcher matcher = pattern.matcher(mUrl);
                if (matcher.find()) {
                    return webviewUrlInterceptors.getCallBack().dealUrl(mUrl, true);
                }
            } catch (Exception ex) {

            }
        }

        return false;
    }


    @Override
    public void onSupportInvisible() {
        // Pauses content, forces portrait for whatever shows next, drops all four kinds of pending
        // handler work so no toolbar update or file check fires while hidden, and stops the nearby
        // scan timeout task.
        super.onSupportInvisible();
        mWebView.onContentPause();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        handler.removeMessages(MSG_HTTP_URL_CHECK);
        handler.removeMessages(MSG_LOCK_SHOW);
        handler.removeMessages(MSG_NAVIGATION_COLOR_CHANGE);
        handler.removeMessages(MSG_UPDATE_UI_CONFIG);

        if (xiaopNearBy != null) {
            xiaopNearBy.stopScanOverTimeTask();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWebView.onContentDestory();

        // A swipe seen during this view's life ends with one more close event, state 3, when the
        // view is torn down.
        if (isSwipe) {
            EventBus.getDefault().post(new CloseRedpackageDialogEvent(3));
        }

    }

    @Override
    public void onDestroy() {
        BDLocationHelper.stopLocation();
        super.onDestroy();
    }


    @Override
    public boolean onBackPressedSupport() {
        // With more than one history entry, back steps the web view unless the current URL equals
        // the first URL ignoring case; then, as with one or no entries, the screen exits. Count 3
        // on a later page steps back; count 3 on the first URL exits.
        int count = mWebView.returnHistoryCount();
        try {
            if (count > 1) {
                if (mWebView.getCurrentUrl().equalsIgnoreCase(mWebView.getFirstUrl())) {
                    if (webType == WEB_TYPE_REDPACKAGE) {
                        popTo(OpenRedpackageFragment.class, true);
                    } else if (_mActivity instanceof WebViewActivity) {
                        _mActivity.finish();
                    } else {
                        pop();
                    }
                } else {
                    mWebView.gotoBack();
                }
            } else {
                if (webType == WEB_TYPE_REDPACKAGE) {
                    popTo(OpenRedpackageFragment.class, true);
                } else if (_mActivity instanceof WebViewActivity) {
                    _mActivity.finish();
                } else {
                    pop();
                }
            }
        } catch (Exception ex) {
        }
        // Always true, so the host never handles back itself, even when an exception was swallowed
        // and nothing happened.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 10001 shows loading before the base class handles
        // it; every result still reaches super.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            showLoading();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // Results from child pages opened by startWebview first run the page's onUnload script,
        // then on RESULT_OK turn callBackData into a callback call. Request 984859 forwards
        // callback and param, and 9998 shows loading; every branch still calls super.
        if (requestCode == XiaopAPIUI.XIAOPAPIUI_REQUESTCODE) {
            super.onFragmentResult(requestCode, resultCode, data);
            mWebView.executeJs(xiaopAPIUI.onUnload());
            if (resultCode == RESULT_OK) {
                String callBackData = (String) data.get("callBackData");
                if (xiaopAPIUI != null) {
                    String callBackFunc = xiaopAPIUI.dealCallBack(callBackData);
                    mWebView.executeJs(callBackFunc);
                }
            }
        } else if (requestCode == 984859 && resultCode == RESULT_OK) {
            super.onFragmentResult(requestCode, resultCode, data);
            String callBackFun = (String) data.get("callback");
            String param = (String) data.get("param");
            // The callback runs only when a name came back and the bridge has a listener.
            if (!TextUtils.isEmpty(callBackFun) && xiaopAPI.getListener() != null) {
                xiaopAPI.getListener().webviewCallBack(callBackFun, param);
            }
        } else if (requestCode == 9998 && resultCode == RESULT_OK) {
            showLoading();
            super.onFragmentResult(requestCode, resultCode, data);
        } else {
            super.onFragmentResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The lock item toggles by its checked state between portrait and full sensor and saves
        // the choice, which onSupportVisible, showLock and updateUiConfig all read back.
        switch (item.getItemId()) {
            case R.id.menu_lock:
                if (!item.isChecked()) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    item.setChecked(true);
                    item.setIcon(getWebViewLockIcon(true));
                    XiaopSharedPreferencesHelper.saveWebviewIsLock(true);
                } else {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    item.setChecked(false);
                    item.setIcon(getWebViewLockIcon(false));
                    XiaopSharedPreferencesHelper.saveWebviewIsLock(false);
                }
                break;
            case R.id.menu_more:
                showMorePage();
                break;
        }
        return true;
    }

    /**
     * White icons are used only when the page set a background color and isAboveHalf() holds; the
     * more icon, close icon and title color below use the same test so the toolbar stays
     * consistent.
     */
    @DrawableRes
    private int getWebViewLockIcon(boolean isLock) {
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()
                && webUiConfig.isAboveHalf()
                ) {
            return isLock ? R.drawable.webview_lock_white : R.drawable.webview_unlock_white;
        } else {
            return isLock ? R.drawable.webview_lock : R.drawable.webview_unlock;
        }
    }

    @DrawableRes
    private int getWebViewMoreIcon() {
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()
                && webUiConfig.isAboveHalf()
                ) {
            return R.drawable.more_ellipsis_white;
        } else {
            return R.drawable.more_ellipsis;
        }
    }

    @Override
    @ColorInt
    protected int getStatusBarColor() {
        // Status bar and toolbar background only need a page color; the white icons and text also
        // need isAboveHalf().
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()
                ) {
            return webUiConfig.getColor();
        } else {
            return super.getStatusBarColor();
        }
    }

    @Override
    @DrawableRes
    public int getInitNavigationIcon() {
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()
                && webUiConfig.isAboveHalf()
                ) {
            return R.drawable.window_close_white;
        } else {
            return super.getInitNavigationIcon();
        }
    }

    @Override
    @ColorInt
    public int getInitTextColor() {
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()
                && webUiConfig.isAboveHalf()
                ) {
            return Color.WHITE;
        } else {
            return super.getInitTextColor();
        }
    }

    @Override
    @ColorInt
    public int getInitBgColor() {
        if (webUiConfig != null
                && webUiConfig.hasBackgroundColor()) {
            return webUiConfig.getColor();
        } else {
            return super.getInitBgColor();
        }
    }


    /**
     * Current share sheet; hideMorePage dismisses it and resets it to null, so it is safe to call
     * repeatedly.
     */
    private Dialog morePageDialog = null;

    /**********************************更多页toolbar点击事件**************************************************/
    private BaseFragment shareParentFrgament;

    /**
     * reGetMetaInfo only updates htmlBean after the page answers and MSG_LOCK_SHOW runs 800 ms
     * later, so the item actions read htmlBean when tapped, not when the sheet is built.
     */
    private void showShareAction(final BaseFragment parentFragment, ShareItemBean shareItemBean) {
        reGetMetaInfo();
        hideMorePage();

        GridFunctionDialog.Builder builder = new GridFunctionDialog.Builder(getContext()).setTitle("分享到");

        // A null ShareItemBean shows all three share targets; otherwise each target appears only
        // when getItems() contains its key: xiaop, happy or browser.
        if (shareItemBean == null || shareItemBean.getItems().contains("xiaop")) {
            builder.addFunctionItem(0, "小P", R.drawable.share_xiaop, item -> {
                hideMorePage();

                // The picker reports back to onChooseFinished here; it is started from the parent
                // fragment when one was given, so it stacks above that parent.
                ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), false, true, true);
                fragment.setOnContactChooseFinished(WebViewFragment.this);
                if (parentFragment == null) {
                    startFragment(fragment);
                } else {
                    parentFragment.startFragment(fragment);
                }
            });
        }

        if (shareItemBean == null || shareItemBean.getItems().contains("happy")) {
            builder.addFunctionItem(0, "万嗨", R.drawable.share_happy, item -> {
                hideMorePage();

                // Image, title and URL come from htmlBean as gathered for the current page.
                HappyPublishFragment happyPublishFragment = HappyPublishFragment.newInstance(
                        false,
                        htmlBean.getImg(),
                        htmlBean.getTitle(),
                        htmlBean.getUrl());
                if (parentFragment == null) {
                    startFragment(happyPublishFragment);
                } else {
                    parentFragment.startFragment(happyPublishFragment);
                }
            });
        }

        if (shareItemBean == null || shareItemBean.getItems().contains("browser")) {
            builder.addFunctionItem(0, "浏览器", R.drawable.open_browser, item -> {
                hideMorePage();

                // The meta share link is preferred over the current URL; a blank result shows a
                // message instead of opening anything.
                String shareTmpUrl = null;
                if (!TextUtils.isEmpty(htmlBean.getUrl()))
                    shareTmpUrl = htmlBean.getUrl();
                else
                    shareTmpUrl = mWebView.getCurrentUrl();

                String openUrl = (shareTmpUrl == null ? "" : shareTmpUrl.trim());
                if (TextUtils.isEmpty(openUrl)) {
                    showMessage("空的网页地址");
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                    // The intent is started only when some app can handle ACTION_VIEW for that
                    // URL; otherwise a message is shown.
                    if (i.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(i);
                    } else {
                        showMessage("浏览器App未找到");
                    }
                }

            });
        }


        if (serviceNoArticleInfoBean != null) {
            builder.addFunctionItem(1, "查看服务号", R.drawable.inspect_pubno, item -> {
                hideMorePage();
                // The topic is looked up by the same appendKHead sid form used for service links;
                // if none comes back, a toast replaces navigation.
                Topic topic = Topic.getSingleTopicBySid(XiaopUtils.appendKHead(serviceNoArticleInfoBean.getPubid()));
                if (topic == null) {
                    ToastUtils.toast("进入服务号失败");
                } else {
                    BaseFragment serviceNoInfoFragment = ServiceNoInfoFragment.newInstance(topic);
                    startFragment(serviceNoInfoFragment);
                }
            });
        }

        builder.addFunctionItem(1, "复制链接", R.drawable.copy_link, item -> {
            hideMorePage();
            // Copies the meta share link when present, otherwise the web view's current URL.
            AndroidUtils.copyClipBoard(!TextUtils.isEmpty(htmlBean.getUrl()) ? htmlBean.getUrl() : mWebView.getCurrentUrl());
            showMessage("复制成功");
        });

        builder.addFunctionItem(1, "刷新", R.drawable.page_refresh, item -> {
            hideMorePage();
            mWebView.refresh();
        });

        // Offered only when htmlBean has both a URL and a title; the check repeats on tap because
        // onPageFinished may have replaced htmlBean since the sheet opened.
        if (htmlBean != null && !TextUtils.isEmpty(htmlBean.getUrl()) && !TextUtils.isEmpty(htmlBean.getTitle())) {
            builder.addFunctionItem(1, "收藏", R.drawable.share_favor, item -> {
                if (htmlBean == null || TextUtils.isEmpty(htmlBean.getUrl()) || TextUtils.isEmpty(htmlBean.getTitle())) {
                    showMessage("参数错误，请重试");
                } else {
                    hideMorePage();
                    BaseFavorContent baseFavorContent = new BaseFavorContent();
                    baseFavorContent.m = htmlBean.encode();

                    // The encoded htmlBean is wrapped in BaseFavorContent, sent as JSON with the
                    // numeric arguments as given, and the result is shown as a toast on the main
                    // thread.
                    XiaopServiceWrapper.getDefault()
                            .favorSave(6, 9, "", GlobalVars.uid(), new Gson().toJson(baseFavorContent))
                            .compose(XiaopServiceWrapper.transform())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((FavorBean favorBean) -> {
                                ToastUtils.toast("收藏成功");
                            }, e -> {
                                ToastUtils.toast("收藏失败");
                                SogouPlus.onException(e);
                            });
                }
            });
        }

        morePageDialog = builder.create();
        morePageDialog.show();
    }

    /**
     * The toolbar path clears any parent, so a finished contact share pops back to this fragment,
     * and hides the keyboard before the sheet opens.
     */
    public void showMorePage() {
        shareParentFrgament = null;
        hideSoftInput();
        showShareAction(null, null);
    }

    /**
     * Used when a parent fragment hosts this web view; the parent is remembered so a finished
     * share pops back to that parent's class and its start calls go through it.
     */
    public void showMorePage(BaseFragment fragment, ShareItemBean shareItemBean) {
        shareParentFrgament = fragment;
        showShareAction(fragment, shareItemBean);
    }

    private void hideMorePage() {
        if (morePageDialog != null) {
            morePageDialog.dismiss();
        }

        morePageDialog = null;
    }
    /**********************************更多页toolbar点击事件end**************************************************/


    @Override
    protected void handleMessage(Message message) {
        // Runs the delayed work queued by page callbacks: MSG_HTTP_URL_CHECK carries the URL to
        // classify, MSG_LOCK_SHOW the meta JSON, and MSG_UPDATE_UI_CONFIG its config type in arg1,
        // which is 0 when queued by onPageFinished.
        super.handleMessage(message);
        if (message.what == MSG_HTTP_URL_CHECK) {
            checkHttpType((String) message.obj);
        } else if (message.what == MSG_LOCK_SHOW) {
            showLock((String) message.obj);
        } else if (message.what == MSG_NAVIGATION_COLOR_CHANGE) {
            updateUiConfig(MSG_NAVIGATION_COLOR_CHANGE);
        } else if (message.what == MSG_UPDATE_UI_CONFIG) {
            updateUiConfig(message.arg1);
        }
    }

    /**
     * Does nothing without a toolbar or while not visible. The navigation case reapplies every
     * color getter from the current webUiConfig; any other subType applies rotation and menu
     * settings.
     */
    protected void updateUiConfig(int subType) {
        if (mToolbar == null || !isSupportVisible()) {
        } else if (subType == MSG_NAVIGATION_COLOR_CHANGE) {
            if (mToolbar == null) {
            } else {
                int tempId = getInitNavigationIcon();
                if (tempId != 0) mToolbar.setNavigationIcon(tempId);

                int color = getInitBgColor();
                mToolbar.setBackgroundColor(color);
                // A color of 0 is fully transparent in ARGB, so it is also pushed to the toolbar's
                // parent view to avoid a mismatched strip behind it.
                if (color == 0) {
                    ViewParent tempParent = mToolbar.getParent();
                    if (tempParent instanceof View) {
                        ((View) tempParent).setBackgroundColor(color);
                    }
                }

                color = getInitTextColor();
                for (TextView titleView : toolbarTitles) {
                    titleView.setTextColor(color);
                }

                MenuItem lockItem = mToolbar.getMenu().findItem(R.id.menu_lock);
                boolean isLock = XiaopSharedPreferencesHelper.getWebviewIsLock();
                if (lockItem != null) {
                    lockItem.setIcon(getWebViewLockIcon(isLock));
                }

                MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
                if (menuItem != null) {
                    menuItem.setIcon(getWebViewMoreIcon());
                }

                setImmersionBar();
            }
        } else {
            // This branch only applies while metaInfo is empty; once getMetaInfo has stored a
            // non-empty value, showLock takes over the lock item and the more button.
            if (TextUtils.isEmpty(metaInfo)) {
                boolean isLock = XiaopSharedPreferencesHelper.getWebviewIsLock();
                // A page that disabled rotation overrides the stored choice: stored unlocked plus
                // disableScreenRotation gives portrait, and the lock item shows checked but
                // disabled.
                isLock |= webUiConfig.disableScreenRotation;
                _mActivity.setRequestedOrientation(isLock ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                MenuItem lockItem = mToolbar.getMenu().findItem(R.id.menu_lock);
                if (lockItem != null) {
                    lockItem.setVisible(true);
                    lockItem.setIcon(isLock ? R.drawable.webview_lock : R.drawable.webview_unlock);
                    lockItem.setChecked(isLock);
                    lockItem.setEnabled(!webUiConfig.disableScreenRotation);
                }

                boolean isShowMoreBtn = !webUiConfig.disableShowMore;
                MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
                if (menuItem != null) {
                    menuItem.setVisible(isShowMoreBtn);
                }
            }
        }
    }

    /**
     * Runs 800 ms after the page reports meta JSON. It reapplies the stored rotation lock, shows
     * the lock item and fills htmlBean from the meta values; any exception, such as unparsable
     * JSON, is reported instead of thrown.
     */
    protected void showLock(String meta) {
        try {
            if (mToolbar == null || _mActivity == null) {
            } else {
                boolean isLock = XiaopSharedPreferencesHelper.getWebviewIsLock();
                getActivity().setRequestedOrientation(isLock ?
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

                MenuItem lockItem = mToolbar.getMenu().findItem(R.id.menu_lock);
                if (lockItem != null) {
                    lockItem.setVisible(true);
                    lockItem.setIcon(getWebViewLockIcon(isLock));
                    lockItem.setChecked(isLock);
                }
                // shareTitle falls back to the first toolbar title and shareLink to mUrl, so
                // htmlBean always gets a title and URL here.
                MetaInfoBean metaInfoBean = new Gson().fromJson(meta, MetaInfoBean.class);
                String temp = metaInfoBean.getShareTitle();
                htmlBean.setTitle(TextUtils.isEmpty(temp) ? toolbarTitles[0].getText().toString() : temp);
                temp = metaInfoBean.getShareLink();
                htmlBean.setUrl(TextUtils.isEmpty(temp) ? mUrl : temp);
                temp = metaInfoBean.getShareImg();
                if (!TextUtils.isEmpty(temp)) {
                    htmlBean.setImg(temp);
                }
                temp = metaInfoBean.getDescription();
                if (!TextUtils.isEmpty(temp)) {
                    htmlBean.setSummary(temp);
                }
                // When both description and shareDesc are set, shareDesc wins because it is
                // applied last.
                temp = metaInfoBean.getShareDesc();
                if (!TextUtils.isEmpty(temp)) {
                    htmlBean.setSummary(temp);
                }

                boolean isShowMoreBtn = true;
                // xiaop-app=true in any case hides the more button; any other value, or none,
                // shows it.
                temp = metaInfoBean.getXiaopapp();
                if (!TextUtils.isEmpty(temp) && temp.equalsIgnoreCase("true")) {
                    isShowMoreBtn = false;
                }

                MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
                if (menuItem != null) {
                    menuItem.setIcon(getWebViewMoreIcon());
                    menuItem.setVisible(isShowMoreBtn);
                }

                // When no summary was given, the page is asked for one: the script joins the
                // visible text of body children, skipping script and style, collapses whitespace
                // and cuts it to 500 characters for local_obj.getDes.
                if (TextUtils.isEmpty(htmlBean.getSummary())) {
                    mWebView.executeJs("local_obj.getDes((function(){" +
                            "var sb = '', maxLength = 500;" +
                            " var nodes = document.body.children;" +
                            " for(var i=0; i<nodes.length; i++) {" +
                            " var el = nodes[i];" +
                            " if (el.nodeName == 'SCRIPT' || el.nodeName == 'STYLE') continue;" +
                            " sb+=el.innerText.replace(/\\s+/g, ' ');" +
                            " if (sb.length >= maxLength) break;" +
                            " }" +
                            " sb = sb.substr(0, maxLength);" +
                            "return sb;" +
                            "})())");
                }

                // When no image was given, the script takes the first img whose src ends in jpg or
                // jpeg in any case, else the first background-image url of .wxyq-list-item-image
                // elements, and passes it to local_obj.getImage, or an empty string.
                if (TextUtils.isEmpty(htmlBean.getImg())) {
                    mWebView.executeJs("local_obj.getImage((function(){\n" +
                            "\n" +
                            "    var imgList = document.getElementsByTagName(\"IMG\");\n" +
                            "    var result=\"\";\n" +
                            "    for(var i=0; i<imgList.length; i++){\n" +
                            "        var src = imgList[i].src;\n" +
                            "        console.log(src);\n" +
                            "        var reg=new RegExp(\"jpg$\",\"i\");\n" +
                            "        if(reg.test(src))\n" +
                            "        {\n" +
                            "            result=src;\n" +
                            "            break;\n" +
                            "        }\n" +
                            "        var reg2=new RegExp(\"jpeg$\",\"i\");\n" +
                            "        if(reg2.test(src))\n" +
                            "        {\n" +
                            "            result=src;\n" +
                            "            break;\n" +
                            "        }\n" +
                            "    }\n" +
                            "    if(result==\"\"){\n" +
                            "        var elements = document.querySelectorAll('.wxyq-list-item-image');\n" +
                            "        for(var i2=0; i2<elements.length; i2++){\n" +
                            "            var img = elements[i2];\n" +
                            "            if(img.style.backgroundImage)\n" +
                            "            {\n" +
                            "                var group = img.style.backgroundImage.match(/url\\(([^\\)].+)\\)/i);\n" +
                            "                console.log(group);\n" +
                            "                if(group[1]) {\n" +
                            "                    result = group[1];\n" +
                            "                    break;\n" +
                            "                }\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "    return result;\n" +
                            "})())");
                }
            }
        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    /**
     * Called from page scripts injected by this class; each method writes into the fields the
     * share sheet and toolbar read.
     */
    final class InJavaScriptLocalObj extends AbsJavascriptAPI {
        @JavascriptInterface
        public void getMetaInfo(final String html) {
            // Empty reports are ignored. Earlier pending MSG_LOCK_SHOW messages are removed, so
            // several reports within 800 ms collapse into one showLock call with the latest JSON.
            if (html != null && html.length() > 0) {
                metaInfo = html;
                handler.removeMessages(MSG_LOCK_SHOW);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_LOCK_SHOW, html), 800);
            }
        }

        @JavascriptInterface
        public void getDes(final String des) {
            // Writes straight into the current htmlBean, so a summary that arrives after the next
            // onPageFinished lands on the new page's bean.
            htmlBean.setSummary(des);
        }

        @JavascriptInterface
        public void getImage(final String imgUrl) {
            // Quotes wrapping the value are stripped and it is trimmed, so "a.jpg" with quotes
            // becomes a.jpg.
            String s = imgUrl.replace("\"", "").replace("'", "").trim();
            htmlBean.setImg(s);
        }

        @JavascriptInterface
        public void showSource(String html) {
            System.out.println("====>html=" + html);
        }
    }

    @Override
    public void onLongClick(final String url) {
        // Each long-press makes a new dialog and registers it under the image URL, replacing any
        // earlier one, so a late QR result finds the dialog now on screen.
        dialog = new ActionDialog(getActivity());
        Log.e("qrcodeurl", url);
        if (currentShowDialogHash.containsKey(url)) {
            currentShowDialogHash.remove(url);
        }
        currentShowDialogHash.put(url, dialog);
        // Known QR images get both actions at once; otherwise only save is shown and checkQRCode
        // starts loading the image, which may add the QR action while the dialog is open.
        if (hasQrCode.containsKey(url)) {
            dialog.setActions(new String[]{"保存图片", "识别图中二维码"});
        } else {
            checkQRCode(url);
            dialog.setActions(new String[]{"保存图片"});
        }
        dialog.setCancelVisible(true);
        dialog.setEventListener(new ActionDialog.OnEventListener() {
            @Override
            public void onActionItemClick(ActionDialog dialog, ActionDialog.ActionItem item, int position) {
                // Position 0 is always save; any other position can only appear once QR text is
                // stored for the URL. Saving fails with a message if the bitmap has not loaded
                // yet.
                if (position == 0) {
                    try {
                        Bitmap bitmap = loadedBitmap.get(url);
                        if (null == bitmap) {
                            throw new IllegalArgumentException("bitmap null");
                        }
                        XiaopUtils.saveBitmapToGallary(getActivity(), bitmap);
                        showMessage("保存成功");
                    } catch (Exception ex) {
                        showMessage("保存失败");
                    }
                } else {
                    QRCodeHelper.checkQrContent(hasQrCode.get(url));
                    dialog.dismiss();
                }

            }

            @Override
            public void onCancelItemClick(ActionDialog dialog) {

            }
        });
        // Dismissing any dialog clears every tracked entry, so a decode that finishes afterwards
        // no longer adds an action.
        dialog.setOnDismissListener(dialogInterface -> {
            currentShowDialogHash.clear();
        });
        dialog.show();
    }

    private void checkQRCode(final String downloadUrl) {
        // Glide delivers the bitmap, which is kept for saving; a scaled copy is then searched for
        // a QR code on the IO scheduler and the result is handled on the main thread.
        Glide.with(this).asBitmap().load(downloadUrl).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                if (null == bmp) {
                    showMessage("图片加载失败！");
                    return;
                } else {
                    loadedBitmap.put(downloadUrl, bmp);
                    Observable.<Bitmap>fromEmitter(emitter -> {
                        try {
                            // 缩小一点，提高性能
                            Matrix matrix = new Matrix();
                            matrix.postScale(0.8F, 0.8F);
                            // Scaling by 0.8 shrinks a 1000 x 500 image to 800 x 400 before
                            // decoding.
                            SoftReference<Bitmap> resizeBmp = new SoftReference<>(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));
                            Bitmap tpBitmap = resizeBmp.get();
                            emitter.onNext(tpBitmap);
                            emitter.onCompleted();
                        } catch (Exception ex) {
                            emitter.onError(ex);
                        }
                    }, Emitter.BackpressureMode.BUFFER)
                            .subscribeOn(Schedulers.io())
                            .flatMap(bitmap -> XiaopUtils.readQrcodeFromBitmap(bitmap))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                // Only the first non-empty result per URL is stored, and the
                                // action is added only to the dialog still registered for that
                                // URL.
                                if (!TextUtils.isEmpty(result) && !hasQrCode.containsKey(downloadUrl)) {
                                    hasQrCode.put(downloadUrl, result);
                                    if (currentShowDialogHash.containsKey(downloadUrl)) {
                                        ActionDialog tmpDialog = currentShowDialogHash.get(downloadUrl);
                                        if (tmpDialog != null) {
                                            tmpDialog.addAction("识别图中二维码", null);
                                        }
                                    }
                                }
                            }, e -> SogouPlus.onException(e));
                }
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                ToastUtils.toast("图片加载失败！");
            }
        });
    }

    /**
     * URL of the page most recently started, or empty when the callback gave null; onPageFinished
     * compares with it to decide whether a pending file check still belongs to this page.
     */
    private volatile String currentUrl = "";

    @Override
    public void onPageStarted(final String url) {
        Log.d(TAG, "onPageStarted hasCheckTask=" + handler.hasMessages(MSG_HTTP_URL_CHECK) + ",url=" + url);
        // The more button stays hidden until meta data arrives, and any pending file check for an
        // earlier page is cancelled.
        currentUrl = url == null ? "" : url;

        try {
            MenuItem menuItem = mToolbar.getMenu().findItem(R.id.menu_more);
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            progressbar.setVisibility(View.VISIBLE);
            handler.removeMessages(MSG_HTTP_URL_CHECK);
            // URLs that WebViewUtils.isIncludeDownloadUrl accepts get a file check queued 5000 ms
            // out; onProgressChanged and onPageFinished may pull it in to 1000 or 500 ms.
            if (WebViewUtils.isIncludeDownloadUrl(url)) {
                Log.d(TAG, "onPageStarted sendCheckTask");
                handler.sendMessageDelayed(Message.obtain(handler, MSG_HTTP_URL_CHECK, url), 5000);
            }
        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    @Override
    public void onReceiveTitle(final String title) {
        Log.d(TAG, "onReceiveTitle title=" + title + ",hasCheckTask=" + handler.hasMessages(MSG_HTTP_URL_CHECK) + ",url=" + currentUrl);

        try {
            if (TextUtils.isEmpty(mTitle)) {
                setTitle(0, title, true);
            }

        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    @Override
    public void onProgressChanged(final int newProgress) {
        final boolean hasCheckTask = handler.hasMessages(MSG_HTTP_URL_CHECK);
        Log.d(TAG, "onProgressChanged newProgress=" + newProgress + ",hasCheckTask=" + hasCheckTask + ",url=" + currentUrl);

        try {
            // setProgress with an animate flag exists only from API 24 (N), so older versions use
            // the plain form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                if (progressbar != null) {
                    progressbar.setProgress(newProgress);
                }
            } else {
                if (progressbar != null) {
                    progressbar.setProgress(newProgress, true);
                }
            }

            // At 100 percent a pending check is moved to 1000 ms out for currentUrl; without a
            // pending check nothing is scheduled.
            if (newProgress == 100 && hasCheckTask) {
                handler.removeMessages(MSG_HTTP_URL_CHECK);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_HTTP_URL_CHECK, currentUrl), 1000);
            }
        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    @Override
    public void onPageFinished(final String url) {
        final boolean hasCheckTask = handler.hasMessages(MSG_HTTP_URL_CHECK);
        Log.d(TAG, "onPageFinished hasCheckTask=" + hasCheckTask + ",url=" + url);

        try {
            // With a pending check, it is moved to 500 ms only if this finish is for currentUrl; a
            // finish for another URL drops it.
            if (hasCheckTask) {
                handler.removeMessages(MSG_HTTP_URL_CHECK);
                if (currentUrl.equals(url)) {
                    handler.sendMessageDelayed(Message.obtain(handler, MSG_HTTP_URL_CHECK, currentUrl), 500);
                }
            } else {
                // Without a pending check the page counts as a normal page: webUiConfig is reset
                // and a UI config update is queued 800 ms out with arg1 0.
                webUiConfig.reset();
                handler.removeMessages(MSG_UPDATE_UI_CONFIG);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_UI_CONFIG, 800);
            }
            // A fresh htmlBean drops share data from the previous page; the meta script below
            // refills it through getMetaInfo and showLock.
            htmlBean = new HtmlBean();
            // mUrl follows the current page, so later reloads and the share fallback use where the
            // user is now.
            mUrl = mWebView.getCurrentUrl();
            progressbar.setVisibility(View.GONE);
            // The script copies the contents of the shareTitle, shareDesc, description, shareImg,
            // xiaop-app (stored as xiaopapp) and shareLink meta tags into one JSON object, with
            // the last tag of a name winning, and sets window.xiaopDomain to the base URL.
            mWebView.executeJs(
                    "local_obj.getMetaInfo((function(){\n" +
                            "        var metaList = document.getElementsByTagName(\"META\");\n" +
                            "        var result={};\n" +
                            "        window.xiaopDomain='" + Configs.getBaseUrl() + "';\n" +
                            "        for(var i=0; i<metaList.length; i++){\n" +
                            "        if(metaList[i].name == \"shareTitle\"){\n" +
                            "        result.shareTitle=metaList[i].content;\n" +
                            "        }\n" +
                            "        if(metaList[i].name == \"shareDesc\"){\n" +
                            "        result.shareDesc=metaList[i].content;\n" +
                            "        }\n" +
                            "        if(metaList[i].name == \"description\"){\n" +
                            "        result.description=metaList[i].content;\n" +
                            "        }\n" +
                            "        if(metaList[i].name == \"shareImg\"){\n" +
                            "        result.shareImg=metaList[i].content;\n" +
                            "        }\n" +
                            "        if(metaList[i].name == \"xiaop-app\"){\n" +
                            "        result.xiaopapp=metaList[i].content;\n" +
                            "        }\n" +
                            "        if(metaList[i].name == \"shareLink\"){\n" +
                            "        result.shareLink=metaList[i].content;\n" +
                            "        }\n" +
                            "        }\n" +
                            "        return JSON.stringify(result);\n" +
                            "        })())"
            );
            // Resets window.xiaopinfo, then calls window.registerXiaopAPIFinish if the page
            // defined it, telling the page the bridge objects are in place.
            mWebView.executeJs("window.xiaopinfo={};" + "if (typeof(window.registerXiaopAPIFinish)=='function') { " +
                    "window.registerXiaopAPIFinish(); };");
        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    @Override
    public void onSSLError() {
        Log.d(TAG, "onSSLError url=" + currentUrl);
    }

    @Override
    public void onReceivedError() {
        Log.d(TAG, "onReceivedError url=" + currentUrl);
    }

    @Override
    public void onReceivedHttpError() {
        Log.d(TAG, "onReceivedHttpError url=" + currentUrl);
    }

    @Override
    public void onGeolocationPermissionShowPrompt() {
        Log.d(TAG, "onGeolocationPermissionShowPrompt url=" + currentUrl);
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        Log.d(TAG, "onDownloadStart hasCheckTask=" + handler.hasMessages(MSG_HTTP_URL_CHECK) + ",url=" + url);
        try {
            // URLs on either the exclude or include list are only logged; include-list URLs
            // already got a delayed check from onPageStarted. Any other download cancels a pending
            // check and is checked at once.
            if (WebViewUtils.isExcludeDownloadUrl(url) || WebViewUtils.isIncludeDownloadUrl(url)) {
                Log.e(TAG, "onDownloadStart url=" + url + ",currentUrl=" + currentUrl);
            } else {
                handler.removeMessages(MSG_HTTP_URL_CHECK);
                checkHttpType(url);
            }
        } catch (Exception ex) {
            SogouPlus.onException(ex);
        }
    }

    /**
     * Reports the start of the check, gets the file type on the IO scheduler using the
     * host-specific agent, and acts on the main thread: images open in the media viewer, PDF,
     * office and APK files open, other types do nothing.
     */
    private void checkHttpType(String url) {
        Log.e(TAG, "checkHttpType url=" + url);
        UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("web_file_download")
                .addAttr("status", "startCheck")
                .addAttr("type", "0")
                .addAttr("url", url));

        // userAgentFor keeps the token off requests to hosts that are not company pages, matching
        // what the page itself sent.
        HttpFileTypeChecker.checkFileType(url, userAgentFor(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(HttpFileTypeDesc -> {
                    try {
                        Log.d(TAG, "checkHttpType fileTypeDesc=" + HttpFileTypeDesc);
                        UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("web_file_download")
                                .addAttr("status", "checkSuccess")
                                .addAttr("type", "1")
                                .addAttr("url", String.valueOf(HttpFileTypeDesc)));
                        // Report type codes run 0 for start, 1 for success and 2 for failure, with
                        // 3 used by the download callback.
                        if (HttpFileTypeChecker.isImage(HttpFileTypeDesc)) {
                            List<MediaOperateParams> paramsList = new ArrayList<>();
                            paramsList.add(new MediaCustomOperateParams(url));
                            MediaUtils.enterMediaViewPage(paramsList, 0, getClass().getName());
                        } else {
                            boolean isPdf = HttpFileTypeChecker.isPdf(HttpFileTypeDesc);
                            boolean isOffice = HttpFileTypeChecker.isOffice(HttpFileTypeDesc);
                            boolean isApk = HttpFileTypeChecker.isApk(HttpFileTypeDesc);
                            // The save path comes from URL, file name and suffix; a file already
                            // there opens locally, anything else goes through
                            // FileOpenUtils.openFile, which downloads and reports back through
                            // callback.
                            if (isPdf || isOffice || isApk) {
                                String suffix = HttpFileTypeDesc.getSuffix();
                                String savePath = FilePathUtils.getFileDownloadPath(url, HttpFileTypeDesc.fileName, suffix);
                                FileOperateParams fileParams = new FileOperateParams(url, HttpFileTypeDesc.fileName, HttpFileTypeDesc.fileSize, savePath, suffix);

                                if (FileUtils.isFileExist(savePath, true)) {
                                    int count = mWebView.returnHistoryCount();
                                    // The page is popped after opening only for a non-APK file
                                    // when the web view has no history; a PDF with count 0 passes
                                    // a pop action, with count 2 it passes null.
                                    FileOpenUtils.openLocalFile(WebViewFragment.this, fileParams, isApk || count >= 1 ? null : (() -> pop()));
                                } else {
                                    FileOpenUtils.openFile(WebViewFragment.this, fileParams);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        SogouPlus.onException(ex);
                    }
                }, e -> {
                    SogouPlus.onException(e);
                    Log.d(TAG, "checkHttpType exception");
                    UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("web_file_download")
                            .addAttr("status", "checkFailed")
                            .addAttr("type", "2")
                            .addAttr("exception", String.valueOf(e)));
                });
    }

    @Override
    public void onChooseFinished(List<ContactData> contactDatas, BaseFragment fragment) {
        List<com.evrovan.xiaop_android.business.model.dao.entity.Message> sendMessages = new ArrayList<>();
        com.evrovan.xiaop_android.business.model.dao.entity.Message message = new com.evrovan.xiaop_android.business.model.dao.entity.Message();
        message.setTp(11);
        // The page is sent as one message of type 11 whose body is htmlBean as JSON in Base64, so
        // fields filled by showLock are included.
        message.setM(Base64.encodeToString(new Gson().toJson(htmlBean).getBytes(), Base64.DEFAULT));
        sendMessages.add(message);

        new MessageSendDialog
                .Builder(getActivity())
                .setSendType(1)
                .setSendContent(contactDatas, sendMessages)
                .setStartAction(() -> showLoading())
                .setError(e -> {
                    hideLoading();
                    ToastUtils.toast("分享失败");
                    SogouPlus.onException(e);
                })
                .setComplete(() -> {
                    hideLoading();
                    ToastUtils.toast("分享成功");
                    EventBus.getDefault().post(new NewTopicReceivedEvent());
                    // After a successful send, the picker stack is popped back to the parent's
                    // class when sharing started from a parent, otherwise to this class, and the
                    // parent is then cleared.
                    if (shareParentFrgament != null) {
                        fragment.popTo(shareParentFrgament.getClass(), false);
                    } else {
                        fragment.popTo(getClass(), false);
                    }
                    shareParentFrgament = null;
                })
                .create()
                .show();
    }

    @Override
    public void startWebview(String url, String title) {
        Log.e("startwebview", url);
        // The child page reports back through webviewCallBack, and its data arrives in
        // onFragmentResult under XIAOPAPIUI_REQUESTCODE.
        startFragmentForResult(newInstance(url, title), XiaopAPIUI.XIAOPAPIUI_REQUESTCODE);
    }

    @Override
    public void webviewCallBack(String data) {
        // Child side of startWebview: returns data to the parent under callBackData with RESULT_OK
        // and closes.
        Bundle bundle = new Bundle();
        bundle.putString("callBackData", data);
        setFragmentResult(RESULT_OK, bundle);
        pop();
    }

    private WebUiConfig webUiConfig;

    @Override
    public void onUiConfigChange(int uiConfigType, String uiConfigData) {
        // Only applied while visible. noreset defaults to true, so reset flags default to false;
        // disable defaults to false.
        if (isSupportVisible()) {
            try {
                JSONObject obj = new JSONObject(uiConfigData);
                boolean noreset = obj.optBoolean("noreset", true);
                boolean disable = obj.optBoolean("disable", false);
                switch (uiConfigType) {
                    case 1:
                        // Types 1 to 3 set the rotation, bounce and more-button flags, and all
                        // three record their reset choice in disableScreenRotationReset; type 4
                        // stores the background string. Other types change nothing but still queue
                        // an update.
                        webUiConfig.disableScreenRotation = disable;
                        webUiConfig.disableScreenRotationReset = !noreset;
                        break;
                    case 2:
                        webUiConfig.disableWebViewBounces = disable;
                        webUiConfig.disableScreenRotationReset = !noreset;
                        break;
                    case 3:
                        webUiConfig.disableShowMore = disable;
                        webUiConfig.disableScreenRotationReset = !noreset;
                        break;
                    case 4:
                        webUiConfig.background = obj.optString("background");
                        webUiConfig.backGroundReset = !noreset;
                        break;
                }

                Log.d(TAG, "onUiConfigChange,webUiConfig=" + webUiConfig);
                handler.removeMessages(MSG_UPDATE_UI_CONFIG);
                // The type goes in arg1, so handleMessage passes it to updateUiConfig; a newer
                // change within 200 ms replaces the pending one.
                handler.sendMessageDelayed(handler.obtainMessage(MSG_UPDATE_UI_CONFIG, uiConfigType, 0), 200);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onNavigationInfoChange() {
        // Debounced: several changes within 200 ms give one restyle, and none is queued while
        // hidden.
        if (isSupportVisible()) {
            handler.removeMessages(MSG_NAVIGATION_COLOR_CHANGE);
            handler.sendEmptyMessageDelayed(MSG_NAVIGATION_COLOR_CHANGE, 200);
        }
    }

    /*************************************imageCallBackFunctionName********************************************/
    private String imageCallBackFunctionName = "";
    /**
     * Set by the image-picker interceptors before a pick; uploadImg reads both this flag and the
     * callback name when images come back.
     */
    private boolean isImageMultipleCallBack = false;

    /****************************************imageCallBackFunctionName****************************************/

    @Override
    public void webviewCallBack(String callBackFunc, String data) {
        // data is spliced in as raw JavaScript, so it must already be a valid expression; cb with
        // {"a":1} runs cb({"a":1}).
        mWebView.executeJs(callBackFunc + "(" + data + ")");
    }

    @Override
    protected void onImagePickedFromCamera(String image) {
        // A camera shot goes through the same upload path as a one-image gallery pick.
        List<String> imgPaths = new ArrayList<>();
        imgPaths.add(image);
        uploadImg(imgPaths);
    }

    private void uploadImg(List<String> imgPaths) {
        int size = imgPaths.size();
        Log.d(TAG, "uploadImg imgSize=" + size + ",isImageMultipleCallBack=" + isImageMultipleCallBack
                + ",imCallback=" + imageCallBackFunctionName);

        // Multiple mode emits one call per readable image: for a.png among 3 picks it runs
        // cb("a.png","image/png","<base64>","3"). The last value counts all picks, including
        // missing files, which emit nothing.
        if (isImageMultipleCallBack) {
            Observable.from(imgPaths)
                    .flatMap(imagePath -> {
                        Log.d(TAG, "uploadImg imagePath=" + imagePath);
                        if (!FileUtils.isFileExist(imagePath, true)) {
                            return Observable.just("");
                        } else {
                            try {
                                String[] splitArray = imagePath.split("/");
                                String imageName = splitArray[splitArray.length - 1];

                                Pair<String, String> result = encodeBase64File(imagePath);
                                // The name is the text after the last slash of the path, and the
                                // mime type and Base64 come from encodeBase64File.
                                return Observable.just("(\"" + imageName + "\",\"" + result.first + "\",\"" + result.second
                                        + "\",\"" + size + "\")");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return Observable.just("");
                            }
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        boolean isSuccess = !TextUtils.isEmpty(value);
                        Log.d(TAG, "uploadImg isSuccess=" + isSuccess);
                        if (isSuccess) {
                            mWebView.executeJs(imageCallBackFunctionName + value);
                        }
                    }, e -> SogouPlus.onException(e), () -> hideLoading());
        } else {
            // Single mode joins every readable image into one argument list,
            // cb("a.jpg","image/jpg","<base64>","b.png","image/png","<base64>"), with no count;
            // encoding runs on IO and loading is hidden on completion.
            Observable.just(1)
                    .flatMap(i -> {
                        StringBuilder builder = new StringBuilder();
                        builder.append("(");
                        for (String imagePath : imgPaths) {
                            Log.d(TAG, "uploadImg imagePath=" + imagePath);
                            if (FileUtils.isFileExist(imagePath, true)) {
                                try {
                                    String[] splitArray = imagePath.split("/");
                                    String imageName = splitArray[splitArray.length - 1];

                                    Pair<String, String> result = encodeBase64File(imagePath);
                                    builder.append("\"" + imageName + "\",\"" + result.first + "\",\"" + result.second + "\",");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A length of 1 means only the opening parenthesis was written, so no
                        // image could be read and no call is made; otherwise the trailing comma is
                        // replaced by ).
                        int len = builder.length();
                        if (len == 1) {
                            return Observable.just("");
                        } else {
                            builder.deleteCharAt(len - 1).append(")");
                            return Observable.just(builder.toString());
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> {
                        boolean isSuccess = !TextUtils.isEmpty(value);
                        Log.d(TAG, "uploadImg isSuccess=" + isSuccess);
                        if (isSuccess) {
                            mWebView.executeJs(imageCallBackFunctionName + value);
                        }
                    }, e -> SogouPlus.onException(e), () -> hideLoading());
        }
    }

    public Pair<String, String> encodeBase64File(String path) throws Exception {
        // Reads the whole file into one array sized from file.length(), so memory use grows with
        // the image size.
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        // image/jpg when ImageUtils.isJPG recognises the bytes, image/png for anything else;
        // NO_WRAP keeps line breaks out of the Base64, so it fits inside one JavaScript string
        // literal.
        String mimeType = ImageUtils.isJPG(buffer) ? "image/jpg" : "image/png";
        return Pair.create(mimeType, new String(android.util.Base64.encode(buffer, android.util.Base64.NO_WRAP)));
    }

    @Override
    protected void onVideoPickedFromCamera(Bundle data) {
        // Videos are not sent to the page; the loading indicator is just hidden.
        hideLoading();
    }

    @Override
    protected void onImagesPickedFromGallery(List<String> images) {
        uploadImg(images);
    }

    @Override
    protected void onVideoPickedFromGallery(Bundle data) {
        hideLoading();
    }

    public void reGetMetaInfo() {
        // Same meta script as onPageFinished, so local_obj.getMetaInfo queues showLock again; when
        // a meta name is added, both scripts must change together.
        mWebView.executeJs(
                "local_obj.getMetaInfo((function(){\n" +
                        "        var metaList = document.getElementsByTagName(\"META\");\n" +
                        "        var result={};\n" +
                        "        window.xiaopDomain='" + Configs.getBaseUrl() + "';\n" +
                        "        for(var i=0; i<metaList.length; i++){\n" +
                        "        if(metaList[i].name == \"shareTitle\"){\n" +
                        "        result.shareTitle=metaList[i].content;\n" +
                        "        }\n" +
                        "        if(metaList[i].name == \"shareDesc\"){\n" +
                        "        result.shareDesc=metaList[i].content;\n" +
                        "        }\n" +
                        "        if(metaList[i].name == \"description\"){\n" +
                        "        result.description=metaList[i].content;\n" +
                        "        }\n" +
                        "        if(metaList[i].name == \"shareImg\"){\n" +
                        "        result.shareImg=metaList[i].content;\n" +
                        "        }\n" +
                        "        if(metaList[i].name == \"xiaop-app\"){\n" +
                        "        result.xiaopapp=metaList[i].content;\n" +
                        "        }\n" +
                        "        if(metaList[i].name == \"shareLink\"){\n" +
                        "        result.shareLink=metaList[i].content;\n" +
                        "        }\n" +
                        "        }\n" +
                        "        return JSON.stringify(result);\n" +
                        "        })())"
        );
    }

    @Override
    public void jsCallBack(String callBackFunc, String data) {
        // Unlike the two-argument webviewCallBack, the script runs through a post to the handler,
        // so callers on other threads can use it.
        handler.post(() -> {
            mWebView.executeJs(callBackFunc + "(" + data + ")");
        });
    }

    @Override
    public void callback(FileOperateParams fileParams, boolean isSuccess) {
        int count = mWebView.returnHistoryCount();
        UbaReport.getInstance().addUserBehavior(new CustomEventBehavior("web_file_download")
                .addAttr("type", "3")
                .addAttr("isSuccess", String.valueOf(isSuccess))
                .addAttr("webReturnCount", String.valueOf(count)));
        // A successful PDF or office download closes this page when the web view has at most one
        // history entry; APKs and failures leave it open.
        if (isSuccess && (fileParams.isPdf() || fileParams.isOffice()) && count <= 1) {
            pop();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        // Debug mode follows the app's FLAG_DEBUGGABLE bit, whatever the event carries.
        mWebView.setDebug((_mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResultBack(WXPayEvent event) {
        // Events for other prepay ids, or with no payment started here, are ignored. A match loads
        // the callback URL plus succ.html? for ERR_OK or fail.html? otherwise, then
        // orderId=7&successTime=<now in ms> for order 7.
        if (wxPayInfoBean != null && wxPayInfoBean.getPrepayid().equals(event.getId())) {
            StringBuffer sb = new StringBuffer();
            sb.append(wxPayInfoBean.getCallbackUrl());
            switch (event.getResult()) {
                case BaseResp.ErrCode.ERR_OK:
                    sb.append("succ.html?");
                    break;
                default:
                    sb.append("fail.html?");
                    break;
            }
            sb.append("orderId=");
            sb.append(wxPayInfoBean.getOrderId());
            sb.append("&successTime=");
            sb.append(System.currentTimeMillis());
            mWebView.jumpToUrl(sb.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnStatusChanged(VPNStatusChangedEvent event) {
        // Only a connect reloads the page; a disconnect leaves it as it is.
        if (event.isConnected()) {
            mWebView.refresh();
        }
    }


    //===============================================（小P扫一扫 开始）===========================================================//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bluetoothDataCallBack(BlueDataCallBackEvent event) {

        BluetoothDataCallBackResult bluetoothDataCallBackResult = new BluetoothDataCallBackResult();
        // Hex data is lowercased and wrapped with the state into JSON, which goes to the callback
        // name carried by the event.
        bluetoothDataCallBackResult.setData(event.getHexData().toLowerCase());
        bluetoothDataCallBackResult.setState(event.getState());


        Gson gson = new Gson();
        String json = gson.toJson(bluetoothDataCallBackResult);

        String callBackFunc = event.getCallBackFunc() + "(" + json + ")";
        mWebView.executeJs(callBackFunc);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQrScanResult(ScanResultEvent event) {
        // Only scans with request code 9998 are answered. The JSON carries cancel set to true, or
        // content and format name, and goes to the callback stored in xiaopScan.
        if (event.getRequestCode() == 9998) {
            ScanResultBean scanResultBean = new ScanResultBean();
            if (event.isCancel()) {
                scanResultBean.setCancel(true);
            } else {
                scanResultBean.setCancel(false);
                scanResultBean.setContent(event.getNoEmptyContentsByTrim());
                scanResultBean.setType(event.getFormatName());
            }

            Gson gson = new Gson();
            String json = gson.toJson(scanResultBean);

            String callBackFunc = xiaopScan.getCallBackFunc() + "(" + json + ")";
            mWebView.executeJs(callBackFunc);
        }
    }


    //===============================================（小P扫一扫 结束）===========================================================//


    //===============================================（小P附近蓝牙 开始）===========================================================//

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBlueDeviceScanResult(GetBlueDeviceEvent getBlueDeviceEvent) {
        Gson gson = new Gson();
        // The scan result is sent as JSON to the callback name carried by the event.
        String json = gson.toJson(getBlueDeviceEvent.getBlueDeviceScanResult());

        String callBackFunc = getBlueDeviceEvent.getCallBackFunc() + "(" + json + ")";
        mWebView.executeJs(callBackFunc);
    }

    //===============================================（小P附近蓝牙 结束）===========================================================//


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelayRun(DelayRunEvent event) {
        // The base class's handleDelayRunEvent receives each event with 200 as the delay argument;
        // the journal route queues its pop through addDelayRun.
        handleDelayRunEvent(event, 200);
    }


    /*********************************时间选择***************************************************/

    private String timeCallBackFunctionName = "";

}
