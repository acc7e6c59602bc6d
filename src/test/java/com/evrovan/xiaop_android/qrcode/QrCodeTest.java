package com.evrovan.xiaop_android.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.evrovan.eid.qrcode.QRCodeManager;
import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.main.controllers.MainFragment;
import com.evrovan.xiaop_android.business.model.dao.entity.Topic;
import com.evrovan.xiaop_android.chat.ChatConstants;
import com.evrovan.xiaop_android.chat.activity.ChatActivity;
import com.evrovan.xiaop_android.business.message.controller.MessageTabFragment;
import com.evrovan.xiaop_android.qrcode.activity.CustomQRActivity;
import com.evrovan.xiaop_android.qrcode.fragment.QRFragment;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.utilities.qrcode.QRCodeEncoder;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

/**
 * A QR code is read from an album image on the app's scan page (扫一扫 in the message tab's
 * "+" menu) and acted on: a code that is not one of the company's opens as a web page in the app;
 * the company's codes are acted on as the server answers them.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void aLinkReadFromAnAlbumImageOnTheScanPageOpensAsAPage() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        String link = StandIn.server().baseUrl() + "/pub/share/events/index.html?code=abc";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        QRCodeEncoder.syncEncodeQRCode(link, 400).compress(Bitmap.CompressFormat.PNG, 100, png);
        scanFromAlbum(main, png.toByteArray());
        WebViewFragment web = AppTesting.top(main, WebViewFragment.class);
        assertEquals(link, web.getArguments().getString("url"));
    }

    /**
     * Codes the server hands out carry a company host, which the app sends to the server: a
     * colleague's code is taken in the app (the scan page closes onto the main screen, as its
     * action is left to the app), a group's opens its chat.
     */
    @Test
    public void aColleaguesAndAGroupsCodeReachTheirActions() throws Exception {
        MainActivity main = AppTesting.startMain("zhangwei");
        CustomQRActivity scan = scanFromAlbum(main, code("lina", 1));
        AppTesting.await("scan page closed on the server's answer", scan::isFinishing);
        AppTesting.idle();
        assertTrue(String.valueOf(main.getTopFragment()), main.getTopFragment() instanceof MainFragment);

        // the scan page opens at most once a second: of the app's clock (QRCodeHelper.startScan) and
        // of QRCodeManager's timer, which lets it start again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppTesting.await("scan allowed again", () -> ReflectionHelpers.<Boolean>getField(QRCodeManager.getInstance(), "isStartAble"));
        scanFromAlbum(main, code("t-20001", 2));
        Topic chat = (Topic) AppTesting.started(ChatActivity.class).getSerializableExtra(ChatConstants.KEY_TOPIC);
        assertEquals("t-20001", chat.getSid());
    }

    /** The code image the server hands out for a user (type 1), a group (type 2) or a desktop login (type 4). */
    public static byte[] code(String id, int type) throws Exception {
        try (InputStream in = new URL(StandIn.server().baseUrl() + "/moa/sylla/mapi/qrcode?size=400&type=" + type + "&id=" + id).openStream()) {
            return in.readAllBytes();
        }
    }

    /** 扫一扫 in the message tab's "+" menu, and on the scan page the album's image picked: the scan page. */
    public static CustomQRActivity scanFromAlbum(MainActivity main, byte[] png) throws Exception {
        // the picture the user picks, offered through the app's file provider
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "qr-" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(png);
        }
        Uri picked = FileProvider.getUriForFile(app, "com.evrovan.xiaop_android.provider", file);

        // the user has allowed the camera and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MessageTabFragment messages = AppTesting.tab(main, MainFragment.TAB_MESSAGE, MessageTabFragment.class);
        AppTesting.tapMenu(messages, R.id.message_id_funs);
        AppTesting.tap(AppTesting.clickable(AppTesting.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "扫一扫")));
        CustomQRActivity scan = AppTesting.launch(CustomQRActivity.class);
        QRFragment[] page = new QRFragment[1];
        AppTesting.await("scan page", () -> {
            for (Fragment f : scan.getSupportFragmentManager().getFragments()) {
                if (f instanceof QRFragment && f.getView() != null) {
                    page[0] = (QRFragment) f;
                }
            }
            return page[0] != null;
        });

        AppTesting.tapMenu(page[0], R.id.menuAlbum);
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        ArrayList<Uri> selection = new ArrayList<>();
        selection.add(picked);
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, selection));
        return scan;
    }
}
