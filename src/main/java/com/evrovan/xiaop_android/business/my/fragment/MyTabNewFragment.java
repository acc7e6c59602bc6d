/*
 * Runs the "My" tab. It shows the current user's name, mail id and avatar, then builds one row per
 * module from ModuleConfigUtils.getOpenMyModules. The rows for the "vpn", "seckey", "work" and
 * "settings" app ids store views in fields, and the EventBus handlers update them: the VPN switch
 * state, the dynamic code's text and color, the unread work count and the new-version flag. A tap
 * on any other row opens a native or web module. Each rebuild first nulls those fields, so each
 * handler checks them before use. When the tab becomes visible it schedules a VPN refresh through
 * the handler and reloads the user from the server.
 */
package com.evrovan.xiaop_android.business.my.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.util.basic.Objects;
import com.evrovan.util.basic.Strings;
import com.evrovan.util.ui.ViewUtils;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.event.VPNControlEvent;
import com.evrovan.xiaop_android.business.event.VPNStatusChangedEvent;
import com.evrovan.xiaop_android.business.main.event.AllUnReadInfoChangeEvent;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.business.my.controller.MyInfoFragment;
import com.evrovan.xiaop_android.business.my.event.CleanNewFlagEvent;
import com.evrovan.xiaop_android.business.upgrade.event.HasNewVersionEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.editor.EditUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.bean.ModuleInfoBean;
import com.evrovan.xiaop_android.global.bean.ModuleRedInfoBean;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.utilities.NetUtils;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.vpn.event.DynamicCodeChangeEvent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_my_new, eventBusType = Init.EventType.VISIBLE)
public class MyTabNewFragment extends BaseFragment{

    private static final String TAG = "MyTabFragment";

    /**
     * This message id makes handleMessage call updateVPNState. It is sent with a delay from
     * onSupportVisible and removed when the tab hides or when a VPN status event arrives.
     */
    private static final int MSG_REFRESH_VPN_STATE = 3;

    //数据对象
    private User mUser = null;

    //区域
    @BindView(R.id.myInfoTopLine)
    View myInfoTopLine;
    @BindView(R.id.myInfoLayout)
    RelativeLayout myInfoLayout;
    @BindView(R.id.myInfoAvatar)
    SimpleDraweeView myInfoAvatar;
    @BindView(R.id.myInfoNameTxt)
    TextView myInfoNameTxt;
    @BindView(R.id.myInfoEmailTxt)
    TextView myInfoEmailTxt;
    @BindView(R.id.myInfoNewflag)
    ImageView myInfoNewflag;

    //所有模块项
    @BindView(R.id.moduleItemLayout)
    LinearLayout moduleItemLayout;
    /**
     * Holds the module list last rendered; updateAllModuleItem compares it with a fresh list to
     * skip rebuilding when nothing changed.
     */
    List<ModuleInfoBean> myModules;
    //"我的工作"
    public TextView myWorkNumTxt;
    public ImageView myWorkNewFlag;
    //vpn
    public TextView vpnTxt;
    public SwitchCompat vpnSwitch;
    /**
     * The pending 10-second timer that gives the VPN switch back. startVpnBtnSubscription cancels
     * the previous one first, so at most one runs.
     */
    private Subscription vpnBtnSubscription;
    //动态安全码
    public TextView dynamicCodeValue;
    //设置区域
    public ImageView settingNewFlag;


    public static MyTabNewFragment newInstance() {
        return new MyTabNewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isSupportSwipBack = false;
        // Read from local storage before any view exists; onSupportVisible later replaces it with
        // the server's copy.
        mUser = User.getSingleUserByUid(GlobalVars.uid());
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUserInfoView();
        initMyInfoNewFlag();
        EditUtils.updateDailyState(false);
        // Forced, because the fragment may keep myModules from an earlier view, and an equal list
        // would otherwise leave this new layout without rows.
        updateAllModuleItem(true);
    }

    private void initUserInfoView() {
        if (mUser != null) {
            myInfoNameTxt.setText(mUser.getRealName());
            myInfoEmailTxt.setText(mUser.getUid() + "@mail.example");
            // The avatar URL is built by XiaopUtils.getImgPath from the stored path.
            String headUrl = XiaopUtils.getImgPath(mUser.getRealPath());
            DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                    .setUri(headUrl)
                    .setAutoPlayAnimations(true)
                    .build();
            myInfoAvatar.setController(mDraweeController);
        }
    }

    private void initMyInfoNewFlag() {
        if (XiaopSharedPreferencesHelper.getAnonymous()) {
            //匿名化状态下，不显示'我的资料-头像框-'的图标
            myInfoNewflag.setVisibility(View.GONE);
        } else {
            //非匿名化状态下，同样不显示'我的资料-头像框-'的图标
            myInfoNewflag.setVisibility(View.GONE);
        }
    }

    //”我的“分类
    private void updateAllModuleItem(boolean isForce) {
        // Rows are added to moduleItemLayout, so nothing can be built before that view is bound.
        if (moduleItemLayout == null) {
            return;
        }
        List<ModuleInfoBean> myModules = ModuleConfigUtils.getOpenMyModules();
        // Without force, the rows are rebuilt only when Objects.equals finds the fresh list
        // different from the cached one.
        if (isForce || !Objects.equals(myModules, this.myModules)) {
            //清除旧的模块视图引用
            this.myWorkNumTxt = null;
            this.myWorkNewFlag = null;
            this.vpnTxt = null;
            this.vpnSwitch = null;
            this.dynamicCodeValue = null;
            this.settingNewFlag = null;

            this.myModules = myModules;
            this.moduleItemLayout.removeAllViews();

            // A null list yields no rows. Null entries are skipped and never become preModuleInfo,
            // so the group spacing is compared against the last real module.
            int size = myModules == null ? 0 : myModules.size();
            ModuleInfoBean preModuleInfo = null;
            for (int i = 0; i < size; i++) {
                ModuleInfoBean moduleInfo = myModules.get(i);
                if (moduleInfo == null) {
                    continue;
                }
                addModuleItemView(moduleInfo, preModuleInfo);
                preModuleInfo = moduleInfo;
            }
            //补齐最后height=1px的分割线
            View view = new View(getContext());
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            ll.topMargin = ViewUtils.dpToPxInt(15);
            moduleItemLayout.addView(view, ll);
            view.setBackgroundResource(R.color.interest_detail_group_line);
            view.setVisibility(View.INVISIBLE);
            //初始子模块的状态
            this.initNewVersionView(GlobalVars.hasNewVersion);
            this.initMyWorkView();
            // The new row's text is empty, so the handler's textLength check shows the full code
            // at once instead of waiting for the next event.
            onDynamicCodeChange(new DynamicCodeChangeEvent());
            this.updateVPNState();
        }
    }

    //添加模块
    private void addModuleItemView(final ModuleInfoBean nowModuleInfo, ModuleInfoBean preModuleInfo) {
        // The appId picks the layout: a switch row for "vpn", a text row for "seckey", and a
        // normal clickable row for everything else.
        if (Strings.equals("vpn", nowModuleInfo.appId)) {
            View view = getLayoutInflater().inflate(R.layout.item_module_config_switch, null);
            initViewCommon(view, nowModuleInfo, preModuleInfo);
            vpnTxt = (TextView) view.findViewById(R.id.moduleTxt);
            vpnSwitch = (SwitchCompat) view.findViewById(R.id.moduleSwitch);
            // CompoundButton has already toggled by the time onClick runs, so isChecked holds the
            // requested state: checked posts VPNControlEvent(1), unchecked posts
            // VPNControlEvent(0). The switch stays disabled until a VPNStatusChangedEvent or the
            // 10-second timer enables it again.
            vpnSwitch.setOnClickListener(v -> {
                vpnSwitch.setEnabled(false);
                startVpnBtnSubscription();
                if (vpnSwitch.isChecked()) {
                    vpnTxt.setText(R.string.vpn_connecting);
                    EventBus.getDefault().post(new VPNControlEvent(1));
                } else {
                    EventBus.getDefault().post(new VPNControlEvent(0));
                }
                UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(24));
            });
        } else if (Strings.equals("seckey", nowModuleInfo.appId)) {
            View view = getLayoutInflater().inflate(R.layout.item_module_config_text, null);
            initViewCommon(view, nowModuleInfo, preModuleInfo);
            this.dynamicCodeValue = (TextView) view.findViewById(R.id.moduleValueTxt);
        } else {
            View view = getLayoutInflater().inflate(R.layout.item_module_config_normal, null);
            initViewCommon(view, nowModuleInfo, preModuleInfo);

            // The red label shows only when a red-info entry exists and reports isRedLabelAble. On
            // the "work" and "settings" rows, initMyWorkView and initNewVersionView control the
            // flag instead.
            final ModuleRedInfoBean redInfoBean = ModuleConfigUtils.getRedInfoByAppID(nowModuleInfo.appId);
            final boolean isRedLabelAble = redInfoBean != null && redInfoBean.isRedLabelAble();
            final ImageView newFlagView = (ImageView) view.findViewById(R.id.moduleUpdateFlag);
            if (Strings.equals("work", nowModuleInfo.appId)) {
                myWorkNumTxt = (TextView) view.findViewById(R.id.moduleRightTxt);
                myWorkNewFlag = newFlagView;
            } else if (Strings.equals("settings", nowModuleInfo.appId) ) {
                settingNewFlag = newFlagView;
            } else {
                newFlagView.setVisibility(isRedLabelAble ? View.VISIBLE : View.GONE);
            }
            // A tap on a red-labelled row counts in clickTimes, saves the red-info list and hides
            // the flag on this view. Whether the flag returns after a rebuild depends on what
            // isRedLabelAble then reports.
            view.setOnClickListener(v -> {
                    onModuleItemClick(nowModuleInfo);
                    if (isRedLabelAble) {
                        redInfoBean.clickTimes++;
                        ModuleConfigUtils.saveModuleRedInfoList();
                        newFlagView.setVisibility(View.GONE);
                    }
            });
        }
    }

    //共用
    private void initViewCommon(View view, ModuleInfoBean nowModuleInfo, ModuleInfoBean preModuleInfo){
        view.setBackgroundResource(R.drawable.common_white_gray_selector);
        view.setTag(nowModuleInfo);
        SimpleDraweeView moduleIcon = (SimpleDraweeView) view.findViewById(R.id.moduleIcon);
        // A result of 0 means no default icon, so the placeholder set in the layout stays.
        int placeHolderImg = ModuleConfigUtils.getModuleDefaultIcon(nowModuleInfo.appId);
        if (placeHolderImg != 0) {
            moduleIcon.getHierarchy().setPlaceholderImage(placeHolderImg);
        }
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setUri(nowModuleInfo.path)
                .setAutoPlayAnimations(true)
                .build();
        moduleIcon.setController(mDraweeController);
        TextView moduleTxt = (TextView) view.findViewById(R.id.moduleTxt);
        // When the module's name is null or empty, the default name for its appId is used.
        moduleTxt.setText(TextUtils.isEmpty(nowModuleInfo.name) ? ModuleConfigUtils.getModuleDefaultName(nowModuleInfo.appId) : nowModuleInfo.name);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPxInt(46));
        // The gap marks a group change. For example, a previous groupId of 1 and a current one of
        // 2 give a 15dp top margin; the same group, or the first row, gives 0.
        ll.topMargin = preModuleInfo == null || preModuleInfo.groupId == nowModuleInfo.groupId ? 0 : ViewUtils.dpToPxInt(15);
        moduleItemLayout.addView(view, ll);
    }

    private void onModuleItemClick(ModuleInfoBean moduleInfo) {
        // Native modules go to onModuleClick. H5 modules are offered to onWebModuleClick first. If
        // it declines, the action URL opens in a WebViewFragment and a behavior named "xiaop_etc_"
        // plus the appId is reported; an empty action shows a toast instead.
        if (moduleInfo.isNative()) {
            boolean isSuccess = ModuleConfigUtils.onModuleClick(this, moduleInfo.appId);
            if (!isSuccess) {
                ToastUtils.toast("此功能暂未开通");
            }
        } else if (moduleInfo.isH5()) {
            boolean isSuccess = ModuleConfigUtils.onWebModuleClick(this, moduleInfo.appId, moduleInfo.action);
            if (!isSuccess) {
                if (TextUtils.isEmpty(moduleInfo.action)) {
                    ToastUtils.toast("目的web地址为空");
                } else {
                    UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior("xiaop_etc_".concat(moduleInfo.appId), moduleInfo.appId));
                    startFragment(WebViewFragment.newInstance(moduleInfo.action));
                }
            }
        } else {
            ToastUtils.toast("非法的模块启动类型=" + moduleInfo.atp);
        }
    }

    private void initNewVersionView(boolean hasNewVersion) {
        if (settingNewFlag != null) {
            settingNewFlag.setVisibility(hasNewVersion ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 初始化我的工作
     */
    private void initMyWorkView() {
        // Both views exist only when a "work" row was built. A count of 3, for example, shows the
        // text "3"; zero or less hides the number.
        if (myWorkNewFlag != null && myWorkNumTxt != null) {
            int count = GlobalVars.unReadInfo.getWorkCount();
            if (count > 0) {
                myWorkNewFlag.setVisibility(View.VISIBLE);
                myWorkNumTxt.setVisibility(View.VISIBLE);
                myWorkNumTxt.setText(String.valueOf(count));
            } else {
                myWorkNumTxt.setVisibility(View.GONE);
                myWorkNewFlag.setVisibility(View.GONE);
            }
            myWorkNewFlag.setVisibility(View.GONE);
        }
    }

    private void updateVPNState() {
        if (vpnSwitch != null) {
            // When the stored state is -1, the switch follows the live connection reported by
            // NetUtils. Otherwise the stored state decides; any value other than the two listed
            // cases leaves the switch checked but disabled and starts the timer, so it can recover
            // after 10 seconds.
            boolean isVpnConnect = NetUtils.isVpnConnect(false);
            int globalVpnState = GlobalVars.mVPNConnectionState;
            Log.d(TAG, "updateVPNState isVpnConnect=" + isVpnConnect + ",globalVpnState=" + globalVpnState);
            if (globalVpnState == -1) {
                //主动页面没有更新过
                vpnSwitch.setChecked(isVpnConnect);
                vpnSwitch.setEnabled(true);
            } else {
                switch (globalVpnState) {
                    case 5:
                        //已经连接了
                        vpnSwitch.setChecked(true);
                        vpnSwitch.setEnabled(true);
                        break;
                    case 6:
                        //已经断开的状态
                        vpnSwitch.setChecked(false);
                        vpnSwitch.setEnabled(true);
                        break;
                    default:
                        //正在连接的状态
                        vpnTxt.setText(R.string.vpn_connecting);
                        vpnSwitch.setChecked(true);
                        vpnSwitch.setEnabled(false);
                        startVpnBtnSubscription();
                        break;
                }
            }
        }
    }

    //正在连接10秒后，可以按钮可以重新按
    private void startVpnBtnSubscription() {
        // The previous timer is cancelled first, so repeated taps or refreshes restart the 10
        // seconds instead of stacking timers.
        stopVpnBtnSubscription();
        vpnBtnSubscription = Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ticks -> {
                    // This fires only if no status event re-enabled the switch within the 10
                    // seconds. The attempt is then treated as failed: the switch is unchecked and
                    // enabled, the label is reset and the first-connect preference is cleared.
                    if (vpnSwitch != null && vpnTxt != null && !vpnSwitch.isEnabled()) {
                        vpnTxt.setText(R.string.vpn);
                        XiaopSharedPreferencesHelper.setFirstConnectVPN(false);
                        vpnSwitch.setChecked(false);
                        vpnSwitch.setEnabled(true);
                    }
                }, e -> SogouPlus.onException(e));
    }

    private void stopVpnBtnSubscription() {
        if (vpnBtnSubscription != null) {
            vpnBtnSubscription.unsubscribe();
        }
        // The field is nulled even when no timer was running, so a null field always means no
        // pending timer.
        vpnBtnSubscription = null;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        EditUtils.updateDailyState(false);
        // Removing the message before sending keeps at most one refresh pending when visibility
        // flips quickly. The 500 ms delay postpones the read of the VPN state.
        handler.removeMessages(MSG_REFRESH_VPN_STATE);
        handler.sendEmptyMessageDelayed(MSG_REFRESH_VPN_STATE, 500);
        //检查未读消息
        XiaopKeepLiveService.checkAllUnReadCount();
        //获取用户信息
        String uid = GlobalVars.uid();
        if (!TextUtils.isEmpty(uid)) {
            XiaopServiceWrapper
                    .getDefault()
                    .getUserInfo(uid, true, false)
                    .compose(XiaopServiceWrapper.transformWithoutError())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(user -> {
                // The stored record is read again so its _id can be copied onto the fetched user
                // before addOrUpdateUser. The fetched object then becomes both mUser and
                // GlobalVars.user, and the header is redrawn. Errors are only reported through
                // SogouPlus.
                if (user != null) {
                    mUser = User.getSingleUserByUid(uid);
                    if (mUser != null) {
                        user.set_id(mUser.get_id());
                    }
                    User.addOrUpdateUser(user);
                    mUser = user;
                    GlobalVars.user = user;
                    initUserInfoView();
                }
            }, e -> SogouPlus.onException(e));
        }
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Prevents a refresh that is still pending from running while the tab is hidden.
        handler.removeMessages(MSG_REFRESH_VPN_STATE);
    }

    @Override
    protected void handleMessage(final Message message) {
        super.handleMessage(message);
        if (message.what == MSG_REFRESH_VPN_STATE) {
            updateVPNState();
        }
    }

    @OnClick(R.id.myInfoLayout)
    public void onMyInfoLayoutClick() {
        startFragment(MyInfoFragment.newInstance());
    }

    //==================event===============================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        // Not forced, so the rows are rebuilt only when the open module list has changed.
        this.updateAllModuleItem(false);
    }

    /**
     * 接收版本更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasNewVersion(HasNewVersionEvent event) {
        initNewVersionView(event.isHasNewVersion());
    }

    /**
     * 取消newFlag事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanNewFlag(CleanNewFlagEvent event) {
        if (myInfoNewflag != null) {
            myInfoNewflag.setVisibility(View.GONE);
        }
    }

    /**
     * VPN状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void vpnStatusChanged(VPNStatusChangedEvent event) {
        if (vpnSwitch != null && vpnTxt != null) {
            Log.d(TAG, "vpnStatusChanged status=" + event.status);
            // The delayed refresh is dropped so it cannot overwrite the state this event sets.
            handler.removeMessages(MSG_REFRESH_VPN_STATE);
            if (event.isDisconnect()) {
                XiaopSharedPreferencesHelper.setFirstConnectVPN(false);
                stopVpnBtnSubscription();
                vpnTxt.setText(R.string.vpn);
                vpnSwitch.setChecked(false);
                vpnSwitch.setEnabled(true);
            } else if (event.isConnected()) {
                // A connection sets the first-connect preference to true; the disconnect branch
                // and the timeout set it to false.
                XiaopSharedPreferencesHelper.setFirstConnectVPN(true);
                // A time request is fired on each connect, with its result ignored and its
                // subscription not kept.
                XiaopServiceWrapper.getDefault().getTime()
                        .compose(XiaopServiceWrapper.transformWithoutError())
                        .subscribe();
                stopVpnBtnSubscription();
                vpnTxt.setText(R.string.vpn);
                vpnSwitch.setChecked(true);
                vpnSwitch.setEnabled(true);
            } else if (event.isConnecting()) {
                vpnTxt.setText(R.string.vpn_connecting);
                vpnSwitch.setChecked(true);
                vpnSwitch.setEnabled(false);
            }
        }
    }

    /**
     * 消息数改变
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAllUnReadInfoChange(AllUnReadInfoChangeEvent event) {
        initMyWorkView();
    }

    /**
     * 动态码改变
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDynamicCodeChange(DynamicCodeChangeEvent event) {
        if (dynamicCodeValue != null) {//动态码更新
            // The sticky event is removed only once a row is there to use it, so until a "seckey"
            // row exists it stays for replay when a subscriber registers.
            EventBus.getDefault().removeStickyEvent(event.getClass());
            CharSequence text = this.dynamicCodeValue.getText();
            int textLength = (text == null) ? 0 : text.length();
            int length = TextUtils.isEmpty(GlobalVars.gDynamicCode) ? 0 : GlobalVars.gDynamicCode.length();
            // The full code is written only when the view is empty or seconds is 0; otherwise only
            // the color changes. For example, "12345678" becomes "123456" by substring and then
            // "123 456" by insert(3, ' '). A code shorter than 6 leaves the text unchanged.
            if (textLength == 0 || (event.seconds == 0)) { //第一次或者整刻更新完整的Code
                if (length >= 6) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(GlobalVars.gDynamicCode.substring(0, 6)).insert(3, ' ');
                    this.dynamicCodeValue.setText(builder.toString());
                }
            }
            // The default color applies to every second except 55 through 59, which each choose
            // their own color. The color is set on every event.
            int textColor = Color.parseColor("#FFA5A5B2");
            if (event.seconds == 55) {
                textColor = Color.parseColor("#FFA37E7F");
            } else if (event.seconds == 56) {
                textColor = Color.parseColor("#FFB43B3D");
            } else if (event.seconds == 57) {
                textColor = Color.parseColor("#FFC71E20");
            } else if (event.seconds == 58) {
                textColor = Color.parseColor("#FFED373A");
            } else if (event.seconds == 59) {
                textColor = Color.parseColor("#FFFA5355");
            }
            this.dynamicCodeValue.setTextColor(textColor);
        }
    }
}
