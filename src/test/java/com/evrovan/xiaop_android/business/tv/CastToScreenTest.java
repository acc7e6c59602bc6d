package com.evrovan.xiaop_android.business.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrebex.maxhub.screensharesdk.ScreenShare;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.HappyFeedTest;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.business.ndisk.CloudDiskFragment;
import com.evrovan.xiaop_android.business.transferscreen.TransferScreenHelper;
import com.evrovan.xiaop_android.business.transferscreen.controller.TransferScreenStateFragment;
import com.evrovan.xiaop_android.business.tv.receiver.DisconnectReceiver;
import com.evrovan.xiaop_android.business.tv.service.TVKeepLiveService;
import com.evrovan.xiaop_android.ui_component.ScreenVideoPlayFragment;
import com.google.gson.JsonObject;
import com.zhihu.matisse.Gallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowScanResult;

import java.io.File;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import standin.screen.MeetingRoomScreen;
import standin.server.StandInServer;

/**
 * Casting to a meeting-room screen. The rooms come from the server, only those whose Wi-Fi is
 * in range are listed, and a tap connects by the room's air code to the screen (stand-in on
 * loopback); a photo picked from the gallery is shown on it, a video picked opens its player page
 * (read off the main thread), and mirroring to it, once the capture is allowed, is stopped from its
 * notification. Ongoing projections are listed from the server and stopped from the state page.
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
        StandInServer server = AppTesting.server();
        Gallery.add("floor-plan.png", 800, 600, 0xFF4CAF50);
        Gallery.allowPermissions();
        MainActivity activity = AppTesting.startMain("zhangwei");
        screen = new MeetingRoomScreen("MAXHUB-A301");
        server.store.find("projectRooms", "SSID", "MAXHUB-A301").addProperty("PIN", screen.airCode());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A301's screen is in range, A501's is not
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("MAXHUB-A301", "02:00:00:00:03:01", "[ESS]", -40, 2412)));

        MessageTabFragment messages = AppTesting.tab(activity, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        HappyFeedTest.menu(AppTesting.view(messages, R.id.toolbar), R.id.message_id_funs);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(menu, activity.getString(R.string.xiaop_tv))));
        ScanMeetingRoomFragment scan = AppTesting.top(activity, ScanMeetingRoomFragment.class);
        RecyclerView rooms = AppTesting.view(scan, R.id.ssidList);
        AppTesting.await("room list from the server", () -> {
            app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            return rooms.getAdapter().getItemCount() > 0;
        });
        AppTesting.idle();
        assertEquals("only the room in range", 1, rooms.getAdapter().getItemCount());
        View row = AppTesting.findText(rooms, "A301");
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        AppTesting.tap(row.findViewById(R.id.container));

        RemoteTVFragment tv = AppTesting.top(activity, RemoteTVFragment.class);
        assertTrue(screen.isConnected());

        // a photo from the gallery is shown on the screen
        AppTesting.tap(AppTesting.view(tv, R.id.card2));
        Gallery.pick(activity, 1);
        // the app casts the picked photo's compressed copy
        AppTesting.await("the photo on the screen", () -> screen.log().stream().anyMatch(entry -> entry.startsWith("photo:show:")));

        // a video opens the player page; the pick gives the main thread back before the video is read (its io work waits here)
        File clip = Gallery.add("walkthrough.mp4", 320, 180, 0xFF3F51B5);
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 0, Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888));
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            AppTesting.tap(AppTesting.view(tv, R.id.card2));
            Gallery.pick(activity, 1);
            assertFalse("video read on the main thread", activity.getTopFragment() instanceof ScreenVideoPlayFragment);
            io.triggerActions();
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
        AppTesting.top(activity, ScreenVideoPlayFragment.class).pop();
        AppTesting.top(activity, RemoteTVFragment.class);

        // mirroring, once the capture is allowed, keeps a notification whose button stops it
        AppTesting.tap(AppTesting.view(tv, R.id.card1));
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        AppTesting.await("mirroring", () -> TransferScreenHelper.getInstance().isMirrorScreen());
        // the screen-share SDK reports success from its own thread, the notification's service just after
        AppTesting.await("the casting notification's service", () -> {
            Intent started;
            while ((started = shadowOf((Application) app).getNextStartedService()) != null) {
                if (TVKeepLiveService.class.getName().equals(started.getComponent().getClassName())) {
                    return true;
                }
            }
            return false;
        });
        app.sendBroadcast(new Intent(DisconnectReceiver.ACTION_TV_DISCONNECT));
        AppTesting.await("mirror stopped", () -> !TransferScreenHelper.getInstance().isMirrorScreen());
    }

    @Test
    public void ongoingProjectionIsStoppedFromTheStatePage() {
        StandInServer server = AppTesting.server();
        MainActivity activity = AppTesting.startMain("lina");
        AppTesting.connectMqtt(false);
        JsonObject projection = new JsonObject();
        projection.addProperty("code", "p-lina-1");
        projection.addProperty("uid", "lina");
        projection.addProperty("file", "季度汇报.pptx");
        projection.addProperty("room", "A501");
        projection.addProperty("start", System.currentTimeMillis());
        server.store.add("projections", projection);

        // as when the app comes back to the foreground
        TransferScreenHelper.getInstance().updateScreenInfos();
        AppTesting.await("projection known", () -> !TransferScreenHelper.getInstance().isEmpty());
        CloudDiskFragment disk = AppTesting.openMyModule(activity, "ndisk", CloudDiskFragment.class);
        HappyFeedTest.menu(AppTesting.view(disk, R.id.toolbar), R.id.transferScreenState);
        TransferScreenStateFragment state = AppTesting.top(activity, TransferScreenStateFragment.class);
        AppTesting.tap(AppTesting.view(state, R.id.disconnectBtn));
        AppTesting.await("projection stopped", () -> server.store.findAll("projections", "uid", "lina").isEmpty());
        // the server tells the app (tp 716), which reads its projections again: none is left
        AppTesting.await("known as stopped", () -> TransferScreenHelper.getInstance().isEmpty());
    }
}
