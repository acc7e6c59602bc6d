package com.evrovan.xiaop_android.business.ad;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.xiaop_android.business.SplashActivity;
import com.evrovan.xiaop_android.business.ad.controllers.AdActivity;
import com.evrovan.xiaop_android.business.background_service.XiaopKeepLiveService;
import com.evrovan.xiaop_android.business.event.BackgroundEvent;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;
import com.evrovan.xiaop_android.business.model.dao.entity.AdInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The server's running splash ad is fetched (with its image) when the app comes to the
 * foreground; the next start shows it, and it gives way to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Test
    public void theServersAdIsKeptAndShownAtTheNextStart() {
        AppTesting.startMain("zhangwei");
        Robolectric.buildService(XiaopKeepLiveService.class).create().startCommand(0, 1);
        EventBus.getDefault().postSticky(new BackgroundEvent(false));
        AppTesting.await("ad and its image kept", () -> AdInfo.getAdInfoByCode("splash") != null);

        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent ad = AppTesting.started(AdActivity.class);
        assertEquals("splash", ad.getStringExtra("code"));
        AdActivity page = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        // the user skips the ad
        android.view.View[] skip = new android.view.View[1];
        AppTesting.await("skip button", () -> (skip[0] = page.findViewById(R.id.jumpOverBtn)) != null);
        AppTesting.tap(skip[0]);
        AppTesting.started(MainActivity.class);
    }
}
