package com.evrovan.xiaop_android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.speech.core.MagicVoiceEngine;
import com.evrovan.xiaop_android.business.happy.HappyUtils;
import com.evrovan.xiaop_android.mv.i.MagicVoiceEngineCallbackAdapter;

import com.evrovan.xiaop_android.mv.event.MagicVoiceTokenChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.voice.VoiceServiceStandIn;

/**
 * Job 6: magic voice — with voice posts on, the tones come from the server and the voice service's
 * token is fetched from the voice service stand-in (the speech SDK's token service); with nothing
 * recorded a change of tone is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MagicVoiceTest {
    private VoiceServiceStandIn service;

    @After
    public void stop() {
        if (service != null) {
            service.stop();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void tonesAndTheVoiceServiceTokenComeWithVoicePostsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppTesting.startMain("zhangwei");
        service = new VoiceServiceStandIn(getClass().getResourceAsStream("/standin/voice/cert.pem"),
                getClass().getResourceAsStream("/standin/voice/key.pem"));
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.evrovan.speech.common-appID", "xiaop");
        meta.putString("com.evrovan.speech.common-appKey", "key");
        MagicVoiceEngine.getInstance().setMVServiceIp("127.0.0.1").setMVServicePort(service.port())
                .setAuthorityServiceIp("localhost").setAuthorityServicePort(service.port());

        HappyUtils.happyConfig.moa_happy_soundmix = 15;
        EventBus.getDefault().register(this);
        MagicVoiceUtils.init();
        AppTesting.await("tones and token", () -> MagicVoiceUtils.mvItemList.size() == 2 && token != null);
        assertEquals("input_xiaoxin", MagicVoiceUtils.mvItemList.get(0).tone);

        assertTrue(MagicVoiceUtils.isHappySoundOn());
    }

    private volatile String token;

    @Subscribe
    public void onToken(MagicVoiceTokenChangeEvent event) {
        token = event.token;
    }

    @Test
    public void changeWithoutARecordingIsRefused() {
        AppTesting.startMain("zhangwei");
        MagicVoiceUtils.sourceFilePath = null;
        Object[] error = new Object[1];
        MagicVoiceUtils.changeMagicVoice(null, false, new MagicVoiceEngineCallbackAdapter() {
            @Override
            public void onError(int errCode, String msg) {
                error[0] = msg;
            }
        });
        assertEquals("没有录音", error[0]);
    }
}
