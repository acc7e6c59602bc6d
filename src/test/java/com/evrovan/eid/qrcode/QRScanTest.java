package com.evrovan.eid.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Looper;

import com.evrovan.eid.qrcode.activity.QRActivity;
import com.evrovan.eid.qrcode.model.BarcodeResult;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scanning a QR code through QRCodeManager and the scan page (an album picture picked from
 * its toolbar). The camera is a device, so the decoders get an album image and a preview frame made
 * here.
 */
@RunWith(RobolectricTestRunner.class)
// legacy graphics: its bitmaps hold real pixels, and it runs on Arm hosts too (the native
// graphics runtime has no Linux Arm build)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class QRScanTest {

    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
    }

    @Test
    public void albumImagePickedOnScanPageReachesTheListener() throws Exception {
        BitMatrix matrix = qr("XIAOP-LOGIN-42");
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<BarcodeResult> results = new CopyOnWriteArrayList<>();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QRCodeManager.getInstance().startScan(caller, (activity, result) -> results.add(result));
        Intent scan = shadowOf(caller).getNextStartedActivity();
        assertEquals(QRActivity.class.getName(), scan.getComponent().getClassName());

        QRActivity page = Robolectric.buildActivity(QRActivity.class, scan).setup().get();
        // the toolbar's album entry picks one picture, which comes back as a content uri
        AppTesting.tap(page.findViewById(cn.bertsir.zbar.R.id.menuAlbum));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(pick);
        ArrayList<Uri> selection = new ArrayList<>();
        selection.add(FileProvider.getUriForFile(caller, "com.evrovan.xiaop_android.provider", file));
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, selection));

        long end = System.currentTimeMillis() + 10_000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        assertEquals("XIAOP-LOGIN-42", results.get(0).content);
    }

    @Test
    public void previewFrameIsDecodedWhenTheDecodersTakeTurns() throws Exception {
        BitMatrix matrix = qr("frame-7");
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        byte[] yuv = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                yuv[y * w + x] = (byte) (matrix.get(x, y) ? 0 : 255);
            }
        }
        QRCodeManager.getInstance().getQRCodeConfig().codeType = QRCodeConstants.CODE_TYPE_AUTO;
        QRActivity page = Robolectric.buildActivity(QRActivity.class).setup().get();
        com.evrovan.eid.qrcode.ui.widget.QRCodeView view = findQRCodeView(page);
        // auto mode starts with ZBar (a vendor native decoder, a stand-in here that finds nothing),
        // then hands the next frame to ZXing
        assertNull(view.processData(yuv, w, h, false));
        BarcodeResult result = view.processData(yuv, w, h, false);
        assertNotNull(result);
        assertEquals("frame-7", result.content);
        assertEquals(QRCodeConstants.CODE_TYPE_ZXING, result.codeType);
    }

    @Test
    public void flashAndZoomDriveTheOpenCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH, true);
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        QRActivity page = Robolectric.buildActivity(QRActivity.class).setup().get();
        com.evrovan.eid.qrcode.ui.widget.QRCodeView view = findQRCodeView(page);
        com.evrovan.eid.qrcode.camera.CameraManager camera = view.getCameraPreview().cameraManager;
        // the device's camera: zoom up to 4 steps
        android.hardware.Camera.Parameters device = camera.getParameters();
        device.set("zoom-supported", "true");
        device.set("max-zoom", 4);
        camera.setParameters(device);

        assertTrue(view.enableFlash(true));
        assertTrue(view.isFlashOn());
        assertTrue(view.enableFlash(false));
        assertFalse(view.isFlashOn());

        assertTrue(camera.handleZoom(true));
        assertEquals(1, camera.getParameters().getZoom());
        assertTrue(camera.switchMaxOrNormalZoom()); // double tap: to normal
        assertEquals(0, camera.getParameters().getZoom());
        assertTrue(camera.switchMaxOrNormalZoom()); // and back to the maximum
        assertEquals(4, camera.getParameters().getZoom());
    }

    @Test
    public void scanLineShowsAgainWhenThePageComesBack() {
        org.robolectric.android.controller.ActivityController<QRActivity> page = Robolectric.buildActivity(QRActivity.class).setup();
        android.view.View line = page.get().findViewById(cn.bertsir.zbar.R.id.lineView);
        page.pause().stop().restart().start().resume(); // back from the album picker
        assertEquals(android.view.View.VISIBLE, line.getVisibility());
    }

    private static com.evrovan.eid.qrcode.ui.widget.QRCodeView findQRCodeView(Activity activity) {
        android.view.ViewGroup root = activity.findViewById(cn.bertsir.zbar.R.id.rootLayout);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof com.evrovan.eid.qrcode.ui.widget.QRCodeView) {
                return (com.evrovan.eid.qrcode.ui.widget.QRCodeView) root.getChildAt(i);
            }
        }
        throw new AssertionError("no QRCodeView on the scan page");
    }
}
