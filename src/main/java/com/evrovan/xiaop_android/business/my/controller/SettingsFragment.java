/*
 * Settings screen: it shows the version and a new-version badge, shows or hides module rows
 * according to module configuration, and stores the emoji-search preference. It also opens
 * sub-screens for notifications, cache, about, feedback, help, sharing, authorization, speed test
 * and debug options. An update check tries the locally held version info first and makes a network
 * request only when that check returns false. Two event-bus subscribers keep the module rows and
 * the badge current. Logout is confirmed in a dialog that posts a LogoutEvent.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.login.event.LogoutEvent;
import com.evrovan.xiaop_android.business.model.dao.entity.KeyValuePair;
import com.evrovan.xiaop_android.business.netcheck.controllers.NetCheckMainFragment;
import com.evrovan.xiaop_android.business.upgrade.Upgrader;
import com.evrovan.xiaop_android.business.upgrade.event.HasNewVersionEvent;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.global.event.ModuleInfoListChangeEvent;
import com.evrovan.xiaop_android.set.fragment.NewMsgNoteSetFragment;
import com.evrovan.xiaop_android.uba.UbaReport;
import com.evrovan.xiaop_android.uba.model.ModuleEnterBehavior;
import com.evrovan.xiaop_android.ui_component.dialog.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;

@Init(id = R.layout.fragment_settings,
        titleResId = R.string.settings,
        eventBusType = Init.EventType.WHOLE)
public class SettingsFragment extends ToolbarFragment {

    @BindView(R.id.hasNewImg)
    ImageView hasNewImg;
    @BindView(R.id.emojiSearchSwitch)
    SwitchCompat emojiSearchSwitch;
    @BindView(R.id.versionTxt)
    TextView versionTxt;
    @BindView(R.id.speedTestLayout)
    RelativeLayout speedTestLayout;
    @BindView(R.id.speedTestTxt)
    TextView speedTestTxt;
    @BindView(R.id.developModeLayout)
    RelativeLayout developModeLayout;
    @BindView(R.id.developModeTxt)
    TextView developModeTxt;
    @BindView(R.id.updateCheckLayout)
    RelativeLayout updateCheckLayout;
    @BindView(R.id.emojiSearchLayout)
    RelativeLayout emojiSearchLayout;


    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The badge starts from the global flag; later changes arrive through hasNewVersion.
        hasNewImg.setVisibility(GlobalVars.hasNewVersion ? View.VISIBLE : View.GONE);
        versionTxt.setText("4.3.4 (2020040242)");
        initFunctionView();
    }

    private void initFunctionView() {
        // Also called from onModuleInfoListChange, which can fire when no view is bound. Finding
        // these two fields non-null is taken to mean the whole view is bound.
        if (developModeLayout == null || speedTestLayout == null) return;
        // The emoji-search row appears when either the smarthot or the smarttype module is open.
        emojiSearchLayout.setVisibility(ModuleConfigUtils.isModuleOpen("smarthot") || ModuleConfigUtils.isModuleOpen("smarttype") ? View.VISIBLE : View.GONE);
        emojiSearchSwitch.setChecked(KeyValuePair.getPreferBoolean("inputEmojiSearch", true));
        // The click writes the opposite of the stored preference, which defaults to true. This
        // matches the switch's new checked state as long as the switch was set from that
        // preference.
        emojiSearchSwitch.setOnClickListener(v -> {
            KeyValuePair.setPreferValue("inputEmojiSearch", !KeyValuePair.getPreferBoolean("inputEmojiSearch", true));
        });
        speedTestLayout.setVisibility(ModuleConfigUtils.isModuleOpen("speedtest") ? View.VISIBLE : View.GONE);
        speedTestTxt.setText(ModuleConfigUtils.getModuleDefaultName("speedtest"));
        // The developer row appears if the xpdebug module is open or the build is in debug mode.
        // Each row's label is its module's default name.
        developModeLayout.setVisibility(ModuleConfigUtils.isModuleOpen("xpdebug") || XiaopVersions.isDebugMode() ? View.VISIBLE : View.GONE);
        developModeTxt.setText(ModuleConfigUtils.getModuleDefaultName("xpdebug"));
    }

    @OnClick(R.id.updateCheckLayout)
    public void onUpdateCheckLayoutClick() {
        // If the check against local version info returns true, the handler stops without any
        // network request.
        boolean canUpgrade = Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo2(getActivity());
        if (canUpgrade) {
            return;
        }
        showLoading();
        // Emitted items are ignored; only completion matters. On completion the local check runs
        // again, and if it still returns false the user is told they have the latest version. An
        // error only hides the loading indicator and shows no message.
        Upgrader.getInstance().asyncRequestNewVersionInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                }, e -> hideLoading(), () -> {
                    hideLoading();
                    boolean canUpgrade2 = Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo2(getActivity());
                    if (!canUpgrade2) {
                        showMessage("已是最新版本");
                    }
                });
    }

    @OnClick(R.id.newMsgNoteLayout)
    public void onNewMsgNoteLayoutClick() {
        startFragment(NewMsgNoteSetFragment.newInstance());
    }

    @OnClick(R.id.clearCacheLayout)
    public void onClearCacheLayoutClick() {
        startFragment(ClearCacheFragment.newInstance());
    }

    @OnClick(R.id.aboutLayout)
    public void onAboutLayoutClick() {
        startFragment(AboutFragment.newInstance());
    }

    @OnClick(R.id.feedbackLayout)
    public void onFeedbackLayoutClick() {
        startFragment(FeedbackFragment.newInstance());
    }

    @OnClick(R.id.helpLayout)
    public void onHelpLayoutClick() {
        startFragment(WebViewFragment.newInstance("https://docs.example/help/"));
    }

    @OnClick(R.id.shareAppLayout)
    public void onShareAppLayoutClick() {
        startFragment(ShareXiaopFragment.newInstance());
    }

    @OnClick(R.id.auth_layout)
    public void onAuthLayoutClick() {
        startFragment(AuthManagerFragment.newInstance());
    }

    @OnClick(R.id.speedTestLayout)
    public void onSpeedTestLayoutClick() {
        // The row's label, the module's default name, is passed to the speed-test screen, and
        // entering it is then recorded as a module-enter behavior.
        startFragment(NetCheckMainFragment.newInstance(speedTestTxt.getText().toString()));
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(12));
    }

    @OnClick(R.id.developModeLayout)
    public void onDevelopModeLayoutClick() {
        startFragment(DebugOptionsFragment.newInstance());
        UbaReport.getInstance().addUserBehavior(new ModuleEnterBehavior(17));
    }

    @OnClick(R.id.logoutBtn)
    public void onLogoutBtnClick() {
        // Logout happens only after confirmation. The confirm listener posts a LogoutEvent with
        // source forceLogOut on the default event bus; this screen does no further logout work
        // itself.
        android.app.Dialog confirmDialog = new ConfirmDialog.Builder(getContext())
                .description(getString(R.string.logout_confirm_desc))
                .confirmText(getString(R.string.logout))
                .confirmListener(v -> EventBus.getDefault().post(new LogoutEvent().setSource("forceLogOut")))
                .create();
        confirmDialog.show();
    }

    /**
     * Delivered on the main thread so initFunctionView can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModuleInfoListChange(ModuleInfoListChangeEvent event) {
        initFunctionView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void hasNewVersion(HasNewVersionEvent event) {
        // Events can arrive after the view is unbound, when the bound field is null.
        if (hasNewImg != null) {
            hasNewImg.setVisibility(event.isHasNewVersion() ? View.VISIBLE : View.GONE);
        }
    }

}
