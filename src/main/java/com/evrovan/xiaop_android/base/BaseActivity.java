/*
 * Provides common behaviour for every screen. Each activity is registered on EventBus from
 * onCreate to onDestroy, gets a transparent status bar on create and resume, and plays slide
 * animations when it starts activities or finishes. Results from scan, crop, Bluetooth-enable, web
 * file chooser, contact pick and video record requests are turned into EventBus events or answered
 * directly. Several subscribers act only when this activity equals
 * AppEnvVars.getCurrentActivity(), so broadcast events reach just the foreground screen although
 * every live instance is registered. A delayed-run UUID taken from the launch or new intent is
 * posted as a DelayRunEvent the next time the window gains focus.
 */
package com.evrovan.xiaop_android.base;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gyf.barlibrary.ImmersionBar;
import com.evrovan.eid.base.AppEnvVars;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.eid.utils.io.IOUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.ui.event.UrlClickEvent;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.event.DelayRunEvent;
import com.evrovan.xiaop_android.base.event.StartFragmentEvent;
import com.evrovan.xiaop_android.business.auth.ClientAuthUtils;
import com.evrovan.xiaop_android.business.auth.event.ClientAuthPopupEvent;
import com.evrovan.xiaop_android.business.auth.event.DesktopAuthPopupEvent;
import com.evrovan.xiaop_android.business.contacts.event.ContactSelectedEvent;
import com.evrovan.xiaop_android.business.event.ImageCropedEvent;
import com.evrovan.xiaop_android.business.event.KeyboardEvent;
import com.evrovan.xiaop_android.business.event.NewTopicReceivedEvent;
import com.evrovan.xiaop_android.business.happy.fragment.HappyDetailFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainUtils;
import com.evrovan.xiaop_android.business.message.controller.ConversationManagerFragment;
import com.evrovan.xiaop_android.business.message.event.TopicActiveExitEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.business.tv.event.RecordRequestResultEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.chat.fragment.ConversationFragment;
import com.evrovan.xiaop_android.log.Logger;
import com.evrovan.xiaop_android.qrcode.event.ScanResultEvent;
import com.evrovan.xiaop_android.shake.event.BluetoothEnableEvent;
import com.evrovan.xiaop_android.shake.event.OpenBluetoothReqEvent;
import com.evrovan.xiaop_android.ui_component.webview.OpenFileCallBack;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.webview.activity.WebViewActivity;
import com.yalantis.ucrop.UCrop;

import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity基类，建议所有Activity都继承该类
 */
public class BaseActivity extends SwipeBackActivity implements OpenFileCallBack {
    private static final String TAG = "BaseActivity";

    protected ViewGroup rootView;

    /**
     * Filled from the intent in onCreate and onNewIntent, then consumed once and cleared in
     * onWindowFocusChanged.
     */
    protected String delayRunUUID = null;

    /**
     * Subclasses may overwrite these before starting or finishing; a value of 0, as in
     * finishEnterAnim, means no animation for that side of the transition.
     */
    protected int startEnterAnim = R.anim.push_right_in;
    protected int startExitAnim = R.anim.push_right_out;
    protected int finishEnterAnim = 0;
    protected int finishExitAnim = R.anim.push_left_out;

    /**
     * Runs on the main looper and catches anything thrown by the subclass handleMessage, so one
     * bad message is logged instead of crashing the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                BaseActivity.this.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Held so the keyboard listener can be replaced in registerKeyboardListener and released in
     * onDestroy.
     */
    protected Unregistrar unregistrar;

    /**
     * 打印Intent内容
     * @param tag
     * @param intent
     */
    public static void printIntent(String tag, Intent intent){
        // An empty or null tag falls back to this class's TAG.
        if(TextUtils.isEmpty(tag)){
            tag = TAG;
        }
        if(intent == null){
            Log.e(tag, "printIntent intent null");
        } else {
            Log.d(tag, "printIntent start *******************************************************************");
            Log.d(tag, "printIntent component=" + intent.getComponent());
            Uri uri = intent.getData();
            // Flags are printed in hex, so FLAG_ACTIVITY_NEW_TASK alone shows as 0x10000000.
            Log.d(tag, "printIntent uri=" + uri + ",flag=0x" + Integer.toHexString(intent.getFlags()) + ",action=" + intent.getAction() + ",type=" + intent.getType());
            Bundle bundle = intent.getExtras();
            if(bundle == null){
                Log.d(tag, "printIntent no extras");
            } else {
                // Each extra is logged on its own line as key and value.
                for(String key : bundle.keySet()){
                    Log.d(tag, "printIntent key=" + key + ",value=" + bundle.get(key));
                }
            }
            Log.d(tag, "printIntent intentToUri=" + intent.toUri(0));
            Log.d(tag, "printIntent end *******************************************************************");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A ColorDrawable of 0 is fully transparent ARGB, so the window itself draws no
        // background.
        getWindow().getDecorView().setBackground(new ColorDrawable(0));
        // Registration here makes sticky subscribers below receive any pending sticky event at
        // once.
        EventBus.getDefault().register(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setImmersionBar();
        Intent intent = getIntent();
        // A null intent leaves no pending delayed run.
        delayRunUUID = (intent == null) ? null : intent.getStringExtra(BaseConstants.KEY_DELAY_RUN_UUID);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.i(TAG, "onAttachedToWindow activity=" + this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.i(TAG, "onDetachedFromWindow activity=" + this);
    }

    @SuppressWarnings("unchecked")
    protected void registerKeyboardListener(){
        // Any earlier listener is released first, so at most one keyboard listener is active per
        // activity.
        if(unregistrar != null){
            unregistrar.unregister();
        }
        unregistrar = KeyboardVisibilityEvent.registerEventListener(this, isOpen -> {
            // Updates the global keyboard flags with an uptime timestamp before broadcasting, so
            // subscribers see consistent state.
            AppEnvVars.isKeyBoardShow = isOpen;
            AppEnvVars.lastKeyBoardChangeMillis = SystemClock.uptimeMillis();
            EventBus.getDefault().post(new KeyboardEvent(isOpen));
        });
    }

    /**
     * 设置状态栏遮罩
     */
    protected void setImmersionBar(){
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .flymeOSStatusBarFontColor(R.color.black)
                .statusBarDarkFont(true);
        // The hook runs before init so a subclass's changes to the builder take effect.
        setImmersionBar(immersionBar);
        immersionBar.init();
        // Removes the action bar shadow so it blends with the transparent status bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
    }

    /**
     * 设置状态栏遮罩
     */
    @NonNull
    protected ImmersionBar setImmersionBar(@NonNull ImmersionBar immersionBar){
        // Default hook returns the builder unchanged; subclasses override to customise.
        return immersionBar;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with SogouPlus.onResume in onResume.
        SogouPlus.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces any pending UUID, or clears it if the extra is absent.
        delayRunUUID = (intent == null) ? null : intent.getStringExtra(BaseConstants.KEY_DELAY_RUN_UUID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume so the status bar style survives other screens changing it.
        setImmersionBar();
        SogouPlus.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.i(TAG, "onDetachedFromWindow hasFocus=" + hasFocus + ",this=" + this);
        // Fires only on gaining focus with a pending UUID, and clearing it makes each UUID run
        // once.
        if (hasFocus && !TextUtils.isEmpty(delayRunUUID)) {
            EventBus.getDefault().post(new DelayRunEvent(delayRunUUID));
            delayRunUUID = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the status bar state created in setImmersionBar.
        ImmersionBar.with(this).destroy();
        if(unregistrar != null){
            unregistrar.unregister();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each known request code maps to one branch; unknown codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        //相机扫描结果
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // The scan intent carries the caller's own request code so subscribers can match
                // the result; any non-OK result posts an event with code -1.
                int code = data.getIntExtra("requestCode", -1);
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                EventBus.getDefault().post(new ScanResultEvent(code, result.getContents(), result.getFormatName(), false));
            } else {
                EventBus.getDefault().post(new ScanResultEvent(-1, null, true));
            }
            //图片裁剪
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == RESULT_OK) {
                // The cropped image location is sent as a URI string; cancelled crops post
                // nothing.
                final Uri resultUri = UCrop.getOutput(data);
                EventBus.getDefault().post(new ImageCropedEvent(resultUri.toString()));
            }
        } else if ((requestCode == 1342 || requestCode == 1343 || requestCode == 1344) && resultCode == RESULT_OK) {
                // Bluetooth-enable results are forwarded only for these three codes and only on
                // success.
                EventBus.getDefault().post(new BluetoothEnableEvent(requestCode, resultCode, data));
        } else if(requestCode == 9654){
            // 网页选择文件
            if(mUMA == null && mUM != null){
                // Legacy single-file callback: answered with null when the user cancels or no data
                // comes back, then cleared so it is answered once.
                Uri result = (data == null || resultCode != RESULT_OK)?null:data.getData();
                mUM.onReceiveValue(result);
                mUM = null;
            } else if(mUMA != null && mUM == null){
                // Multi-file callback: if OK but no data intent returns, the stored mCM string
                // becomes the single URI; otherwise the data string is used, and any cancel yields
                // null.
                Uri[] results = null;
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        if (mCM != null) {
                            results = new Uri[]{Uri.parse(mCM)};
                        }
                    } else {
                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
                // Clearing after answering ensures each chooser callback receives exactly one
                // value.
                mUMA.onReceiveValue(results);
                mUMA = null;
            }
        } else if(requestCode == 436){
            // 选择联系人
            ContactSelectedEvent contactSelectedEvent = new ContactSelectedEvent();
            // The event is posted even on cancel, then carrying no URI or phone number.
            if(resultCode == RESULT_OK){
                Uri uri = data.getData();
                contactSelectedEvent.setContactUri(uri);
                Cursor cursor = null;
                try{
                    // The first row of the picked URI supplies id, lookup key and phone number,
                    // and the contact URI is replaced by its lookup URI.
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    if(cursor != null && cursor.moveToFirst()){
                        long mCurrentId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String mCurrentLookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                        String mCurrentPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        contactSelectedEvent.setPhoneNum(mCurrentPhone);
                        contactSelectedEvent.setContactUri(ContactsContract.Contacts.getLookupUri(mCurrentId, mCurrentLookupKey));
                    }
                }finally {
                    // Closed in finally so the cursor is released even if reading a column throws.
                    IOUtils.close(cursor);
                }
            }
            EventBus.getDefault().post(contactSelectedEvent);
        } else if(requestCode == 7428){
            // 录像结果
            EventBus.getDefault().post(new RecordRequestResultEvent(resultCode, data));
        }
    }

    /**
     * BaseActivity的handleMessage处理，其子类需要处理Handler消息，请重写该方法并只处理子类自己需要处理的消息
     * 如果子类也要处理UI相关Handler消息，请使用handler字段的Handler，避免多个Handler的处理顺序不固定问题
     * @param message 消息内容
     */
    protected void handleMessage(Message message) {
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Every activity start from here, with or without options, gets the configured enter and
        // exit animations.
        overridePendingTransition(startEnterAnim, startExitAnim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(startEnterAnim, startExitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is overridden after super.finish(), as Android requires for exit
        // animations.
        overridePendingTransition(finishEnterAnim, finishExitAnim);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Fragments started in this activity slide horizontally.
        return new DefaultHorizontalAnimator();
    }


    /**
     * Set together by onOpenFileChooser; onActivityResult answers only when exactly one of the two
     * callbacks is set.
     */
    private ValueCallback<Uri> mUM;
    private ValueCallback<Uri[]> mUMA;
    private String mCM;

    @Override
    public void onOpenFileChooser(ValueCallback<Uri> uploadMsg, ValueCallback<Uri[]> uploadMsgAfterLollipop,
                                  String cameraMessage) {
        mUM = uploadMsg;
        mUMA = uploadMsgAfterLollipop;
        mCM = cameraMessage;
    }

    public boolean isRootFitsSystemWindows(){
        // Default false; subclasses override to report their own setting.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartFragment(StartFragmentEvent fragmentEvent) {
        if(fragmentEvent.toFragment == null){
            return;
        }
        Activity current = AppEnvVars.getCurrentActivity();
        // If the event names an activity, only that activity handles it; otherwise only the
        // current foreground activity does.
        if(fragmentEvent.activity != null || equals(current)){
            if(fragmentEvent.activity == null || equals(fragmentEvent.activity)){
                Log.d(TAG, "onStartFragment event=" + fragmentEvent);
                // With pop, the new fragment replaces the top one; otherwise it is pushed using
                // the event's launch mode.
                if (fragmentEvent.isWithPop) {
                    startWithPop(fragmentEvent.toFragment);
                } else {
                    start(fragmentEvent.toFragment, fragmentEvent.launchMode);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUrlClickEvent(UrlClickEvent urlClickEvent) {
        Activity current = AppEnvVars.getCurrentActivity();
        // Only the foreground activity reacts, so one click opens one page.
        if(!equals(current)){
            return;
        }
        if(!TextUtils.isEmpty(urlClickEvent.url)){
            Pair<String, Map<String, String>> pair = XiaopUtils.parseXiaoPUrl(urlClickEvent.url);

            // Slashes are stripped from the parsed path, so "/happy/" becomes "happy"; a missing
            // path becomes an empty action.
            String action = TextUtils.isEmpty(pair.first) ? "" : pair.first.replaceAll("/", "");
            if (BaseConstants.ACTION_HAPPY.equals(action)) {
                String code = pair.second.get(BaseConstants.KEY_CODE);
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.toast("没有code的url(" + urlClickEvent.url + ")");
                } else {
                    HappyDetailFragment fragment = HappyDetailFragment.newInstance(code, -1);
                    start(fragment);
                }
            } else if(current instanceof ChatActivity){
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra(BaseConstants.KEY_URL, urlClickEvent.url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                start(WebViewFragment.newInstance(urlClickEvent.url));
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicActiveExit(TopicActiveExitEvent event) {
        Activity current = AppEnvVars.getCurrentActivity();
        if (!equals(current)) {
            return;
        }
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // A null fragment list counts as empty, in which case nothing happens.
        int count = fragments == null ? 0 : fragments.size();
        if (count != 0) {
            Topic topic = null;
            for (int i = 0; i < count; i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof ConversationFragment) {
                    topic = ((ConversationFragment) fragment).mTopic;
                } else if (fragment instanceof ConversationManagerFragment) {
                    topic = ((ConversationManagerFragment) fragment).mTopic;
                }
                // If any fragment shows the exited topic, the app returns to the main page and
                // stops scanning.
                if (event.isSameTopic(topic)) {
                    MainUtils.enterMainPage();
                    return;
                }
            }
            // Reached only when no fragment matched, so listeners are told to refresh for the
            // event's sid.
            EventBus.getDefault().post(new NewTopicReceivedEvent(event.sid));
        }
    }

    /**
     * Sticky, so an event posted earlier is delivered again on each new registration; removing it
     * once handled stops later activities from repeating the popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDesktopAuthPopup(DesktopAuthPopupEvent desktopAuthPopupEvent) {
        Activity current = AppEnvVars.getCurrentActivity();
        if ((desktopAuthPopupEvent.activity != null || equals(current))) {
            if (desktopAuthPopupEvent.activity == null || equals(desktopAuthPopupEvent.activity)) {
                // Uses the same activity-targeting rule as onStartFragment before consuming the
                // sticky event.
                EventBus.getDefault().removeStickyEvent(desktopAuthPopupEvent);
                ClientAuthUtils.enterDesktopAuthPage(desktopAuthPopupEvent.qrcodeActionObjectBean);
                Log.e(TAG, "onDesktopAuthPopup 弹出认证");

            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onClientAuthPopup(ClientAuthPopupEvent clientAuthPopupEvent) {
        Activity current = AppEnvVars.getCurrentActivity();
        // Only the foreground activity consumes and handles this sticky event.
        if (equals(current)) {
            EventBus.getDefault().removeStickyEvent(clientAuthPopupEvent);
            ClientAuthUtils.enterClientAuthPage(clientAuthPopupEvent.clientAuthInfo);
            Log.e(TAG, "onClientAuthPopup 弹出授权");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenBluetoothReq(OpenBluetoothReqEvent requestEvent) {
        Activity current = AppEnvVars.getCurrentActivity();
        if(equals(current)){
            // Asks the system to turn Bluetooth on.
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The event's request code comes back in onActivityResult; codes 1342, 1343 and 1344
            // with RESULT_OK are forwarded there.
            startActivityForResult(intent, requestEvent.requestCode);
        }
    }
}
