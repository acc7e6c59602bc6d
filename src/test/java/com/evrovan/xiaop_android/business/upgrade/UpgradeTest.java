package com.evrovan.xiaop_android.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.config.XiaopVersions;
import com.evrovan.xiaop_android.tinker.event.PatchEvent;
import com.evrovan.xiaop_android.tinker.service.PatchResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The version check finds the server's newer version, keeps it and offers it in the
 * upgrade dialog (a suggested upgrade is offered again only after its pause); a silent one is a hot
 * patch, downloaded and handed to Tinker, whose outcome comes back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final java.util.List<PatchEvent> patches = new java.util.ArrayList<>();

    @Subscribe
    public void onPatch(PatchEvent event) {
        patches.add(event);
    }

    /** Runs the service the app (or Tinker) started, as the system would: it must be declared. */
    private static void runStarted(Class<? extends Service> type) {
        Intent[] found = new Intent[1];
        AppTesting.await(type.getSimpleName() + " started", () -> {
            Intent next;
            while ((next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " declared", RuntimeEnvironment.getApplication().getPackageManager().resolveService(found[0], 0));
        Robolectric.buildService(type, found[0]).create().startCommand(0, 1);
    }

    @Test
    public void aNewerVersionIsOfferedOnceUntilItsPauseIsOver() throws Exception {
        // the Upgrader singleton outlives a test in the same sandbox: forget an earlier test's dialog
        java.lang.reflect.Field shown = Upgrader.class.getDeclaredField("upgradeDialogBuilder");
        shown.setAccessible(true);
        shown.set(Upgrader.getInstance(), null);
        MainActivity activity = AppTesting.startMain("zhangwei");
        Upgrader.getInstance().asyncRequestNewVersionInfo().toBlocking().subscribe();
        VersionBean.Data data = XiaopVersions.getUpgradeVersionInfo();
        assertNotNull(data);
        assertEquals("4.3.5", data.version);
        assertTrue(data.isSuggestUpdate());

        assertTrue(Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(AppTesting.findText(dialog.getWindow().getDecorView(), "4.3.5"));
        AppTesting.tap(AppTesting.findText(dialog.getWindow().getDecorView(), "暂不升级"));
        assertFalse(dialog.isShowing());

        Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }

    @Test
    public void aSilentUpdateIsAPatchHandedToTinker() {
        com.google.gson.JsonObject newest = AppTesting.server().store.object("appVersion");
        newest.addProperty("utype", VersionBean.Data.UTYPE_SILENT);
        EventBus.getDefault().register(this);
        try {
            MainActivity activity = AppTesting.startMain("zhangwei");
            Robolectric.buildService(XiaopKeepLiveService.class).create();
            Upgrader.getInstance().asyncRequestNewVersionInfo().toBlocking().subscribe();
            Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity);
            runStarted(TinkerPatchService.class);
            runStarted(PatchResultService.class);
            AppTesting.await("patch outcome", () -> !patches.isEmpty());
            // the stand-in's package is no signed patch: Tinker refuses it
            assertFalse(patches.get(0).isSuccess());
        } finally {
            EventBus.getDefault().unregister(this);
            newest.addProperty("utype", VersionBean.Data.UTYPE_SUGGEST);
        }
    }
}
