package com.evrovan.xiaop_android.business.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.Work2Testing;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.controller.TransferScreenStateFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;

import standin.screen.MeetingRoomScreen;
import standin.server.StandInServer;

/**
 * Job 4: casting to a meeting-room screen. The rooms come from the server, only those whose Wi-Fi is
 * in range are listed, and a tap connects by the room's air code to the screen (stand-in on
 * loopback). Ongoing projections are listed from the server and stopped from the state page.
 */
@RunWith(RobolectricTestRunner.class)
public class CastToScreenTest {
    private MeetingRoomScreen screen;

    @After
    public void tearDown() throws Exception {
        ScreenShare.getInstance().disconnect();
        if (screen != null) {
            screen.close();
        }
    }

    @Test
    public void roomInRangeConnectsByItsAirCode() throws Exception {
        StandInServer server = WorkScreens.server();
        MainActivity activity = Work2Testing.startMain("zhangwei");
        screen = new MeetingRoomScreen("MAXHUB-A301");
        server.store.find("projectRooms", "SSID", "MAXHUB-A301").addProperty("PIN", screen.airCode());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A301's screen is in range, A501's is not
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("MAXHUB-A301", "02:00:00:00:03:01", "[ESS]", -40, 2412)));

        MessageTabFragment messages = WorkScreens.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        ((Toolbar) WorkScreens.view(messages, R.id.toolbar)).getMenu().performIdentifierAction(R.id.message_id_funs, 0);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View item = WorkScreens.findText(menu, activity.getString(R.string.xiaop_tv));
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        ScanMeetingRoomFragment scan = WorkScreens.top(activity, ScanMeetingRoomFragment.class);
        RecyclerView rooms = WorkScreens.view(scan, R.id.ssidList);
        Work2Testing.await("room list from the server", () -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return rooms.getAdapter().getItemCount() > 0;
        });
        WorkScreens.idle();
        assertEquals("only the room in range", 1, rooms.getAdapter().getItemCount());
        View row = WorkScreens.findText(rooms, "A301");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.container).performClick();

        WorkScreens.top(activity, RemoteTVFragment.class);
        assertTrue(screen.isConnected());
    }

    @Test
    public void ongoingProjectionIsStoppedFromTheStatePage() {
        StandInServer server = WorkScreens.server();
        MainActivity activity = Work2Testing.startMain("lina");
        JsonObject projection = new JsonObject();
        projection.addProperty("code", "p-lina-1");
        projection.addProperty("uid", "lina");
        projection.addProperty("file", "季度汇报.pptx");
        projection.addProperty("room", "A501");
        projection.addProperty("start", System.currentTimeMillis());
        server.store.add("projections", projection);

        // as when the app comes back to the foreground
        TransferScreenHelper.getInstance().updateScreenInfos();
        Work2Testing.await("projection known", () -> !TransferScreenHelper.getInstance().isEmpty());
        WorkScreens.openMyModule(activity, "ndisk");
        CloudDiskFragment disk = WorkScreens.top(activity, CloudDiskFragment.class);
        ((Toolbar) WorkScreens.view(disk, R.id.toolbar)).getMenu().performIdentifierAction(R.id.transferScreenState, 0);
        TransferScreenStateFragment state = WorkScreens.top(activity, TransferScreenStateFragment.class);
        WorkScreens.view(state, R.id.disconnectBtn).performClick();
        Work2Testing.await("projection stopped", () -> server.store.findAll("projections", "uid", "lina").isEmpty());
    }
}
