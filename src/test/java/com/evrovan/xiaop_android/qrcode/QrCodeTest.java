package com.evrovan.xiaop_android.qrcode;

import static org.junit.Assert.assertEquals;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.webview.WebViewFragment;
import com.evrovan.xiaop_android.testing.StandIn;
import com.evrovan.xiaop_android.utilities.XiaopUtils;
import com.evrovan.xiaop_android.utilities.qrcode.QRCodeEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 9: a QR code is read from an image and acted on: a code that is not one of the company's
 * opens as a web page in the app.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeTest {

    @Test
    public void aScannedLinkOpensAsAPage() {
        MainActivity main = AppTesting.startMain("zhangwei");
        String link = StandIn.server().baseUrl() + "/pub/share/events/index.html?code=abc";
        String read = XiaopUtils.readQrcodeFromBitmap(QRCodeEncoder.syncEncodeQRCode(link, 400)).toBlocking().single();
        assertEquals(link, read);

        QRCodeHelper.checkQrContent(main, read);
        WebViewFragment page = AppTesting.top(main, WebViewFragment.class);
        assertEquals(link, page.getArguments().getString("url"));
    }
}
