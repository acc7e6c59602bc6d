/*
 * Debug menu fragment. Most rows open another fragment through startFragment; the remaining rows
 * each do one action: one toggles a stored preference, one posts a patch-install event, one clears
 * the Tinker patch, one asks for device-admin rights and one checks battery optimisation. The
 * dataAttack row opens a ConversationSelectFragment with this fragment registered as its listener.
 * When that chooser reports contacts, onChooseFinished builds 1000 test messages and forwards them
 * from the io scheduler. The count field is updated on the main thread as results arrive, and the
 * chooser is popped back once the send completes.
 */
package com.evrovan.xiaop_android.business.my.controller;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.evrovan.eid.ui.utils.ToastUtils;
import com.evrovan.plus.SogouPlus;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.base.BaseFragment;
import com.evrovan.xiaop_android.base.Init;
import com.evrovan.xiaop_android.base.ToolbarFragment;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.contacts.select.ContactData;
import com.evrovan.xiaop_android.business.contacts.select.ContactSelectFragment;
import com.evrovan.xiaop_android.business.message.MessageFwdUtils;
import com.evrovan.xiaop_android.business.message.controller.ConversationSelectFragment;
import com.evrovan.xiaop_android.business.message.loader.ConversationLoader;
import com.evrovan.xiaop_android.business.model.dao.entity.Message;
import com.evrovan.xiaop_android.business.my.controller.receiver.MyDeviceAdminReceiver;
import com.evrovan.xiaop_android.business.upgrade.event.InstallPatchEvent;
import com.evrovan.xiaop_android.set.fragment.TestFragment;
import com.evrovan.xiaop_android.utilities.XiaopSharedPreferencesHelper;
import com.evrovan.xiaop_android.voip.fragment.FfsServerConfigFragment;
import com.tencent.tinker.lib.tinker.Tinker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obvelia.sipua.SettingsNew;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Init(
    id = R.layout.fragment_debugoptions,
    titleResId = R.string.debugoptionstitle
)
public class DebugOptionsFragment extends ToolbarFragment implements ContactSelectFragment.ContactChooseFinishedListener {
    /**
     * Filled by DebugOptionsFragment_ViewBinding and read in onViewCreated.
     */
    @BindView(R.id.reportHttpSwitch)
    SwitchCompat reportHttpSwitch;
    @BindView(R.id.enterTestLayout)
    RelativeLayout enterTestLayout;

    private static final int REQUEST_CODE_ACTIVE_COMPONENT = 1;
    /**
     * Results received for the current forwarding run. It is reset before each run, and because of
     * observeOn it is only changed on the main thread.
     */
    private int count;

    public static DebugOptionsFragment newInstance() {
        return new DebugOptionsFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The switch starts from the stored flag, which defaults to false.
        reportHttpSwitch.setChecked(XiaopSharedPreferencesHelper.getReportHttpNotOK(false));
        // The listener writes the negation of the stored value. SwitchCompat flips its own checked
        // state on click, so the view and the preference change together.
        reportHttpSwitch.setOnClickListener(v -> {
            XiaopSharedPreferencesHelper.saveReportHttpNotOK(!XiaopSharedPreferencesHelper.getReportHttpNotOK(false));
        });
    }

    @Override
    public void onChooseFinished(List<ContactData> contacts, BaseFragment fragment) {
        // A null list and an empty list are treated the same: the method returns before building
        // messages or showing the loader.
        int onlineSize = (contacts == null ? 0 : contacts.size());
        if (onlineSize == 0) {
            return;
        }
        List<Message> messageList = new ArrayList<>();
        // Each text is the same prefix with i+1 appended, so the texts end in 1 through 1000 in
        // order.
        for (int i = 0; i < 1000; i++) {
            Message message = new Message(1, "测试数据" + (i+1));
            messageList.add(message);
        }
        // Resetting before subscribing stops a previous run's total from shifting the progress
        // toasts.
        count = 0;
        showLoading();
        MessageFwdUtils.loopFwdMsg(1, contacts, messageList)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(isSuccess -> {
                count++;
                // After the increment count is at least 1, so this toasts at 100, 200, 300 and so
                // on, counting every item loopFwdMsg emits.
                if (count > 0 && count % 100 == 0) {
                    ToastUtils.toast("已发送" + count + "条消息");
                }
            }, e -> {
                hideLoading();
                SogouPlus.onException(e);
                ToastUtils.toast("发送失败");
            }, () -> {
                hideLoading();
                ToastUtils.toast("发送完成");
                // popTo is called on the chooser fragment passed in, with this fragment's class as
                // the destination.
                fragment.popTo(getClass(), false);
            });
    }


    @OnClick(R.id.debugUrlLayout)
    public void onDebugUrlLayoutClick() {
        startFragment(DebugUrlFragment.newInstance(false));
    }

    @OnClick(R.id.webViewTypeLayout)
    public void onWebViewTypeLayoutClick() {
        startFragment(WebViewTypeFragment.newInstance());
    }

    @OnClick(R.id.dataRestoreBackupLayout)
    public void onDataRestoreBackupLayoutClick() {
        startFragment(DataRestoreBackupFragment.newInstance());
    }

    @OnClick(R.id.dataAttackLayout)
    public void onDataAttackLayoutClick() {
        ConversationSelectFragment fragment = ConversationSelectFragment.newInstance(new ConversationLoader(), true, true, true);
        fragment.setOnContactChooseFinished(this);
        startFragment(fragment);
    }

    @OnClick(R.id.enterTestLayout)
    public void onEnterTestLayoutClick() {
        startFragment(TestFragment.newInstance());
    }

    @OnClick(R.id.installSubPkgLayout)
    public void onInstallSubPkgLayoutClick() {
        // The event carries the full path of patch_signed_7zip.apk at the root of external
        // storage; whichever EventBus subscriber handles InstallPatchEvent does the install.
        EventBus.getDefault().post(new InstallPatchEvent(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "patch_signed_7zip.apk"));
    }

    @OnClick(R.id.uninstallSubPkgLayout)
    public void onUninstallSubPkgLayoutClick() {
        // Uses the application context from XiaopApp, so the call does not depend on this fragment
        // still being attached.
        Tinker.with(XiaopApp.getInstance().getApplication().getApplicationContext()).cleanPatch();
    }

    @OnClick(R.id.newVoipConfigLayout)
    public void onNewVoipConfigLayoutClick() {
        startFragment(FfsServerConfigFragment.newInstance());
    }

    @OnClick(R.id.logSwitch)
    public void onLogSwitchClick() {
    }

    @OnClick(R.id.mdmManagerSwitch)
    public void onMdmManagerSwitchClick() {
        // Builds the system request to make MyDeviceAdminReceiver a device admin and shows the
        // given explanation text. It is started with request code 0.
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(getContext(), MyDeviceAdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "------ 其他描述 ------");
        startActivityForResult(intent, 0);
    }

    @OnClick(R.id.batterySwitch)
    public void onBatterySwitchClick() {
        // If the app is not exempt from battery optimisation, a warning toast is shown and
        // SettingsNew.ignoreBattery is called; otherwise only a confirmation toast is shown.
        if (!SettingsNew.isIgnoringBatteryOptimizations(getContext())) {
            ToastUtils.toast("开启了电池优化，非常危险，快关闭");
            SettingsNew.ignoreBattery(getContext());
        } else {
            ToastUtils.toast("关闭了电池优化，乖！！");
        }
    }

}
