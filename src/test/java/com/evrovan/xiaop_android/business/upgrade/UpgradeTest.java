package com.evrovan.xiaop_android.business.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.evrovan.xiaop_android.business.ShellTesting;
import com.evrovan.xiaop_android.business.magicbox.WorkScreens;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.bean.VersionBean;
import com.evrovan.xiaop_android.config.XiaopVersions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 5: the version check finds the server's newer version, keeps it and offers it in the
 * upgrade dialog (a suggested upgrade is offered again only after its pause).
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void aNewerVersionIsOfferedOnceUntilItsPauseIsOver() throws Exception {
        // the Upgrader singleton outlives a test in the same sandbox: forget an earlier test's dialog
        java.lang.reflect.Field shown = Upgrader.class.getDeclaredField("upgradeDialogBuilder");
        shown.setAccessible(true);
        shown.set(Upgrader.getInstance(), null);
        MainActivity activity = ShellTesting.startMain("zhangwei");
        Upgrader.getInstance().asyncRequestNewVersionInfo().toBlocking().subscribe();
        VersionBean.Data data = XiaopVersions.getUpgradeVersionInfo();
        assertNotNull(data);
        assertEquals("4.3.5", data.version);
        assertTrue(data.isSuggestUpdate());

        assertTrue(Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(WorkScreens.findText(dialog.getWindow().getDecorView(), "4.3.5"));
        dialog.dismiss();

        Upgrader.getInstance().doUpgradeWithLocalNewVersionInfo(activity);
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
