/*
 * Shows a screen for a desktop client session. In mode 0 it asks the user to confirm or cancel a
 * login identified by a code. In mode 1 it shows the current user's desktop login with mute,
 * file-transfer and logout actions. onCreate reads the mode and its data from the arguments,
 * onViewCreated picks initLogin or initState, and both end in updateNotifyState, which chooses
 * Windows or Mac text and icons and applies the global notify setting. Service calls run on an IO
 * thread, their results are handled on the main thread, and event-bus subscriptions redraw the
 * notify state and run delayed actions.
 */
package com.evrovan.xiaop_android.business.auth.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.event.DelayRunEvent;
import com.evrovan.xiaop_android.business.message.MessageUtils;
import com.evrovan.xiaop_android.business.model.XiaopServiceWrapper;
import com.evrovan.xiaop_android.business.model.dao.entity.User;
import com.evrovan.xiaop_android.chat.ChatUtils;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.notify.NotifySwitchUtils;
import com.evrovan.xiaop_android.notify.event.NotifySwitchChangeEvent;
import com.evrovan.xiaop_android.topic.TopicUtils;
import com.evrovan.xiaop_android.utilities.UserConfigs;

import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
        id = R.layout.fragment_desktop
        , eventBusType = Init.EventType.WHOLE
)
public class DesktopFragment extends BaseFragment {

    //    关闭按钮
    @BindView(R.id.closeBtn)
    public TextView closeBtn;

    //    通知状态icon
    @BindView(R.id.noteIcon)
    public ImageView noteIcon;

    //    通知状态txt
    @BindView(R.id.noteTxt)
    public TextView noteTxt;

    //    登录状态layout
    @BindView(R.id.loginLayout)
    public LinearLayout loginLayout;

    //    登录按钮
    @BindView(R.id.loginBtn)
    public TextView loginBtn;

    //    取消登录按钮
    @BindView(R.id.cancelBtn)
    public TextView cancelBtn;

    //    能登状态layout
    @BindView(R.id.stateLayout)
    public LinearLayout stateLayout;

    //    登录静音icon
    @BindView(R.id.muteIcon)
    ImageView muteIcon;

    //    登录静音txt
    @BindView(R.id.muteTxt)
    public TextView muteTxt;

    //    传文件icon
    @BindView(R.id.fileTransferIcon)
    ImageView fileTransferIcon;

    //    传文件txt
    @BindView(R.id.fileTransferTxt)
    public TextView fileTransferTxt;

    //    退出按钮
    @BindView(R.id.logoutBtn)
    public TextView logoutBtn;

    //    登录code
    private String code = "";

    //    目标手机appid
    private int appid = 0;

    //    目标手机平台
    private int mtp = 0;

    //    当前界面类型,0 登录,1,登录状态
    private int mActionType = 0;

    /**
     * Opens the status view (mode 1); onCreate then loads the user from the current uid.
     */
    public static DesktopFragment newInstance() {
        DesktopFragment fragment = new DesktopFragment();
        Bundle args = new Bundle();
        args.putInt("actionType", 1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Opens the confirmation view (mode 0); code is later sent to confirmLogin or cancelLogin, and
     * an mtp of 3 selects the Mac texts while any other value selects Windows.
     */
    public static DesktopFragment newInstance(String code, int appid, int mtp) {

        DesktopFragment fragment = new DesktopFragment();
        Bundle args = new Bundle();
        args.putInt("actionType", 0);
        args.putString("code", code);
        args.putInt("appid", appid);
        args.putInt("mtp", mtp);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set only in mode 1; it stays null when no user matches the uid, which initState and
     * updateNotifyState both treat as status -1.
     */
    private User mUser;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing actionType falls back to 0, the confirmation mode.
        mActionType = mArguments.getInt("actionType", 0);
        if (mActionType == 0) {
            code = mArguments.getString("code");
            // Missing appid or mtp become -1; an mtp of -1 is not 3, so it is shown as Windows.
            appid = mArguments.getInt("appid", -1);
            mtp = mArguments.getInt("mtp", -1);
        } else {
            mUser = User.getSingleUserByUid(GlobalVars.uid());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mActionType == 0) {
            initLogin();
        } else if (mActionType == 1) {
            initState();
        } else {
            // Reached only when the arguments hold a mode other than 0 or 1; the fragment reports
            // this and pops itself.
            showMessage("参数错误");
            pop();
        }
    }

    private void initLogin() {
        // Both layouts are visible in login mode; the file-transfer entry is removed, and the
        // logout button is made INVISIBLE so it keeps its space in the layout.
        loginLayout.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
        fileTransferIcon.setVisibility(View.GONE);
        fileTransferTxt.setVisibility(View.GONE);
        logoutBtn.setVisibility(View.INVISIBLE);
        updateNotifyState();
    }

    private void initState() {
        // Only status 1 (Windows) or 3 (Mac) is accepted; for example, status 2 or a null user
        // (-1) shows the error text with that number and goes back.
        int status = mUser == null ? -1 : mUser.getStatus();
        if (status == 1 || status == 3) {
            loginLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            fileTransferIcon.setVisibility(View.VISIBLE);
            fileTransferTxt.setVisibility(View.VISIBLE);
            logoutBtn.setVisibility(View.VISIBLE);
            updateNotifyState();
        } else {
            showMessage("错误用户登录信息(" + status + ")");
            _mActivity.onBackPressed();
        }
    }


    /**
     * 更新通知实时状态
     */
    private void updateNotifyState() {
        // Every branch below reassigns isWin, so the initial true value is never read.
        boolean isWin = true;
        boolean globalNotify = UserConfigs.isGlobalNotify();
        if (mActionType == 0) {
            // In login mode the platform comes from mtp: 3 means Mac, and any other value,
            // including -1, means Windows.
            isWin = (mtp != 3);
            if (isWin) {
                noteIcon.setImageResource(R.drawable.desktop_login_win_normal);
                noteTxt.setText("Windows 客户端登录确认");
            } else {
                noteIcon.setImageResource(R.drawable.desktop_login_mac_normal);
                noteTxt.setText("MAC 客户端登录确认");
            }
        } else {
            int status = mUser == null ? -1 : mUser.getStatus();
            // In status mode, status 1 means Windows; initState lets only 1 or 3 through, so
            // status 3 lands on the Mac texts.
            isWin = (status == 1);
            if (isWin) {
                noteTxt.setText("Windows 小P已登录");
                logoutBtn.setText("退出 Windows 小P");
            } else {
                noteTxt.setText("Mac 小P已登录");
                logoutBtn.setText("退出 Mac 小P");
            }
        }

        // The note icon set in the branch above is overwritten here, so the final icon depends on
        // platform plus globalNotify: when globalNotify is true, the mute variants are used for
        // both the note icon and the mute icon.
        if (isWin) {
            if (globalNotify) {
                noteIcon.setImageResource(R.drawable.desktop_login_win_mute);
                muteIcon.setImageResource(R.drawable.desktop_mute_mute);
            } else {
                noteIcon.setImageResource(R.drawable.desktop_login_win_normal);
                muteIcon.setImageResource(R.drawable.desktop_mute_normal);
            }
        } else {
            if (globalNotify) {
                noteIcon.setImageResource(R.drawable.desktop_login_mac_mute);
                muteIcon.setImageResource(R.drawable.desktop_mute_mute);
            } else {
                noteIcon.setImageResource(R.drawable.desktop_login_mac_normal);
                muteIcon.setImageResource(R.drawable.desktop_mute_normal);
            }
        }

    }

    @OnClick(R.id.closeBtn)
    public void closeBtnClicked() {
        _mActivity.onBackPressed();
    }

    @OnClick(R.id.cancelBtn)
    public void cancleBtnClicked() {
        // Without a code there is nothing to cancel, so the fragment reports this and leaves.
        if (TextUtils.isEmpty(code)) {
            showMessage("取消登陆失败-code值为空");
            _mActivity.onBackPressed();
        } else {
            // The screen closes whether the cancel call succeeds or fails; a failure is only
            // passed to the exception reporter.
            XiaopServiceWrapper.getDefault()
                    .cancelLogin(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBean -> {
                                _mActivity.onBackPressed();
                            }, e -> {
                                _mActivity.onBackPressed();
                                SogouPlus.onException(e);
                            });
        }
    }

    @OnClick(R.id.loginBtn)
    public void loginBtnClicked() {
        if (TextUtils.isEmpty(code)) {
            showMessage("登陆失败-code值为空");
            _mActivity.onBackPressed();
        } else {
            // The result is observed on the main thread so that showMessage and navigation run on
            // the UI thread.
            XiaopServiceWrapper.getDefault()
                    .confirmLogin(code)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseBean -> {
                                // A null body shows a generic failure and a nonzero status shows
                                // the server's statusText; only status 0 reaches onLoginSuccess,
                                // so the screen stays open on every failure.
                                if (baseBean == null) {
                                    showMessage("授权失败");
                                } else {
                                    if (baseBean.status != 0) {
                                        showMessage(baseBean.statusText);
                                    } else {
                                        onLoginSuccess();
                                    }
                                }

                            }, e -> {
                                showMessage(e.getMessage());
                                SogouPlus.onException(e);
                            });
        }
    }

    private void onLoginSuccess() {
        // Goes back first and only then reads the global notify setting.
        _mActivity.onBackPressed();
        boolean globalNotify = UserConfigs.isGlobalNotify();
        if (globalNotify) {
        }
    }

    @OnClick({R.id.muteTxt, R.id.muteIcon})
    public void onMuteBtnClick() {
        // Only flips the global switch; the view is redrawn in onNotifySwitchChange when a
        // NotifySwitchChangeEvent arrives.
        boolean globalNotify = UserConfigs.isGlobalNotify();
        NotifySwitchUtils.setNotifySwitch(!globalNotify);
    }

    @OnClick({R.id.fileTransferTxt, R.id.fileTransferIcon})
    public void onFileTransferBtnClick() {
        // Looks up the topic for the user's own computer session id; when topic is null, including
        // on error, nothing happens, and isMember and e are not read.
        TopicUtils.checkTopic(MessageUtils.getMyComputerSid(), "我的电脑", (topic, isMember, e) -> {
            if (topic != null) {
                // A fresh UUID links the chat launch to a delayed action: the chat is started with
                // this uuid, and popToRoot is registered under the same uuid for the DelayRunEvent
                // handling below.
                String uuid = UUID.randomUUID().toString();
                new ChatUtils.Launcher(_mActivity, topic).setFileTransfer(true).setDelayRunUUID(uuid).fire();
                addDelayRun(uuid, () -> {
                    popToRoot();
                });
            }
        });

    }

    @OnClick(R.id.logoutBtn)
    public void onLogoutBtnClick() {
        // The logout request runs on an IO thread, and its result is handled on the main thread.
        XiaopServiceWrapper.getDefault()
                .forcePCLogout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseBean -> {
                            if (baseBean == null) {
                                showMessage("强制PC登出错误");
                            } else {
                                if (baseBean.status != 0) {
                                    showMessage(baseBean.statusText);
                                }
                            }
                            // The fragment pops on any delivered result, even a null body or a
                            // nonzero status; only an error keeps the screen open.
                            pop();
                        }, e -> {
                            showMessage("强制PC登出失败");
                            SogouPlus.onException(e);
                        });
    }

    /**
     * Runs on the main thread because updateNotifyState touches views; this keeps both icons in
     * step with the switch flipped by onMuteBtnClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySwitchChange(NotifySwitchChangeEvent event) {
        updateNotifyState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelayRun(DelayRunEvent event) {
        // Passes each delayed-run event, such as the one tied to the file-transfer uuid, to
        // handleDelayRunEvent with the value 200.
        handleDelayRunEvent(event, 200);
    }

}
