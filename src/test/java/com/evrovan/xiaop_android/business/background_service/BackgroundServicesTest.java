package com.evrovan.xiaop_android.business.background_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.XiaopApp;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.my.fragment.MyTabNewFragment;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.testing.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import app.openconnect.api.GrantPermissionsActivity;

/**
 * Back in the foreground, the keep-alive service refreshes the module counts and
 * the module catalogue (with its red dots) and the message service connects to the broker with the
 * addresses the server hands out; the VPN switch on the me tab connects through the engine and
 * disconnects, reporting each state.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    @Test
    public void inTheForegroundCountsModulesAndTheBrokerAreBroughtUpToDate() {
        com.evrovan.xiaop_android.business.main.controllers.MainActivity main = AppTesting.startMain("zhangwei");
        GlobalVars.unReadInfo.setWorkCount(0);
        Robolectric.buildService(XiaopKeepLiveService.class).create().startCommand(0, 1);
        EventBus.getDefault().postSticky(new BackgroundEvent(false));
        AppTesting.await("counts from the server", () -> GlobalVars.unReadInfo.getWorkCount() == 2);
        AppTesting.await("modules from the server", () -> ModuleConfigUtils.getModuleInfo("calendar") != null);
        assertFalse(ModuleConfigUtils.isModuleOpen("xpdebug"));
        // a new module on the "me" tab: a red dot on the tab until it is opened
        android.view.View myDot = AppTesting.mainFragment(main).getView().findViewById(com.evrovan.xiaop_android.R.id.mainBadgeMy);
        AppTesting.await("red dot on the me tab", () -> myDot.getVisibility() == android.view.View.VISIBLE);

        Robolectric.buildService(MessageService.class, new Intent().putExtra("offline", false)).create().startCommand(0, 2);
        AppTesting.await("connected to the broker", () -> MQTTHelperV2.getInstance().isConnected());
        assertFalse(GlobalVars.isMqttAddressEmpty());
    }

    @Test
    public void theVpnSwitchOnTheMeTabConnectsAndDisconnects() {
        MainActivity main = AppTesting.startMain("zhangwei");
        Robolectric.buildService(XiaopKeepLiveService.class).create().startCommand(0, 1);
        MyTabNewFragment me = AppTesting.tab(main, MainFragment.TAB_MY, MyTabNewFragment.class);
        View[] row = new View[1];
        AppTesting.await("VPN row", () -> (row[0] = AppTesting.moduleRow(me, "vpn")) != null);
        SwitchCompat vpn = row[0].findViewById(R.id.moduleSwitch);
        AppTesting.tap(vpn);
        // the engine's permission screen starts the connection with the user's account
        Robolectric.buildActivity(GrantPermissionsActivity.class, AppTesting.started(GrantPermissionsActivity.class)).setup();
        AppTesting.await("connected and reported", () -> reported(2));
        AppTesting.await("shown on", () -> vpn.isChecked() && vpn.isEnabled());

        AppTesting.tap(vpn);
        AppTesting.await("disconnected and reported", () -> reported(3));
        AppTesting.await("shown off", () -> !vpn.isChecked() && vpn.isEnabled());
    }

    @Test
    public void theRestartAlarmStartsTheMessageService() {
        AppTesting.logIn("zhangwei");
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        XiaopApp.getInstance().restartService();
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            Intent saved = alarm.operation == null ? null : Shadows.shadowOf(alarm.operation).getSavedIntent();
            if (saved != null && saved.getComponent() != null && MessageService.class.getName().equals(saved.getComponent().getClassName())) {
                Shadows.shadowOf(alarms).fireAlarm(alarm);
            }
        }
        Intent started = app.getNextStartedService();
        assertEquals(MessageService.class.getName(), started == null ? null : started.getComponent().getClassName());
    }

    private static boolean reported(int status) {
        return StandIn.server().store.findAll("vpnReports", "uid", "zhangwei").stream().anyMatch(r -> r.get("status").getAsInt() == status);
    }
}
