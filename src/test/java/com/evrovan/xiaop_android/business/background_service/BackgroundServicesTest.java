package com.evrovan.xiaop_android.business.background_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.event.VPNControlEvent;
import com.evrovan.xiaop_android.business.event.VPNStatusChangedEvent;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.global.GlobalVars;
import com.evrovan.xiaop_android.global.ModuleConfigUtils;
import com.evrovan.xiaop_android.mqtt.MQTTHelperV2;
import com.evrovan.xiaop_android.testing.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.openconnect.api.GrantPermissionsActivity;

/**
 * Jobs 8 and 12: back in the foreground, the keep-alive service refreshes the module counts and
 * the module catalogue (with its red dots) and the message service connects to the broker with the
 * addresses the server hands out; the VPN switch asks the engine to connect and reports the state.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    private final List<VPNStatusChangedEvent> vpnStates = new ArrayList<>();

    @Subscribe
    public void onVpn(VPNStatusChangedEvent event) {
        vpnStates.add(event);
    }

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
    public void theVpnSwitchAsksTheEngineAndReportsItsState() {
        AppTesting.startMain("zhangwei");
        Robolectric.buildService(XiaopKeepLiveService.class).create().startCommand(0, 1);
        EventBus.getDefault().register(this);
        try {
            EventBus.getDefault().post(new VPNControlEvent(1));
            AppTesting.await("request reported", () -> !StandIn.server().store.findAll("vpnReports", "uid", "zhangwei").isEmpty());
            Intent grant = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(grant);
            assertEquals(GrantPermissionsActivity.class.getName(), grant.getComponent().getClassName());
            Robolectric.buildActivity(GrantPermissionsActivity.class, grant).setup();
            AppTesting.await("disconnected state", () -> !vpnStates.isEmpty() && vpnStates.get(vpnStates.size() - 1).status == 0);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
