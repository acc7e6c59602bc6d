package com.evrovan.xiaop_android.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.evrovan.xiaop_android.testing.AppTesting;
import com.evrovan.speech.core.MagicVoiceEngine;
import com.evrovan.speech.core.MagicVoiceEngineTest;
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


import android.support.v7.widget.RecyclerView;

import com.evrovan.xiaop_android.R;
import com.evrovan.xiaop_android.business.happy.adapter.HappyPublishImageAdapter;
import com.evrovan.xiaop_android.business.happy.fragment.HappyMainFragment;
import com.evrovan.xiaop_android.business.happy.fragment.HappyPublishFragment;
import com.evrovan.xiaop_android.business.main.controllers.MainActivity;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import standin.voice.VoiceServiceStandIn;

/**
 * Magic voice — with voice posts on, the tones come from the server and the voice service's
 * token is fetched from the voice service stand-in (the speech SDK's token service); in the feed's
 * publish page, the sound tile opens the magic-voice dialog, where a take is recorded and changed
 * (MP3 from the service), another tone changes it again and 确认 puts it on the post; with nothing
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
        ShadowAudioRecord.clearSource();
    }

    /** The voice service stand-in, the app's id and key for it, and voice posts on. */
    private void voiceServiceUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = new VoiceServiceStandIn(getClass().getResourceAsStream("/standin/voice/cert.pem"),
                getClass().getResourceAsStream("/standin/voice/key.pem"));
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        meta.putString("com.evrovan.speech.common-appID", "xiaop");
        meta.putString("com.evrovan.speech.common-appKey", "key");
        MagicVoiceEngineTest.trustStandIn(getClass().getResourceAsStream("/standin/voice/cert.pem"));
        MagicVoiceEngine.getInstance().setMVServiceIp("127.0.0.1").setMVServicePort(service.port())
                .setAuthorityServiceIp("localhost").setAuthorityServicePort(service.port());

        HappyUtils.happyConfig.moa_happy_soundmix = 15;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MagicVoiceUtils.init();
        AppTesting.await("tones and token", () -> MagicVoiceUtils.mvItemList.size() == 2 && token != null);
    }

    private volatile String token;

    @Test
    public void recordedAndChangedThroughTheDialogOfANewPost() throws Exception {
        AppTesting.soundsPlay();
        MainActivity main = AppTesting.startMain("lina");
        voiceServiceUp();
        // the microphone hears a 440 Hz tone
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int t;

            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++, t++) {
                    audioData[offsetInShorts + i] = (short) (8000 * Math.sin(t * 2 * Math.PI * 440 / 16000));
                }
                return sizeInShorts;
            }
        });
        HappyMainFragment feed = AppTesting.openModule(main, "happy", HappyMainFragment.class);
        AppTesting.tap(feed.getView().findViewById(R.id.menu_happy_publish));
        HappyPublishFragment publish = AppTesting.top(main, HappyPublishFragment.class);
        RecyclerView tiles = AppTesting.view(publish, R.id.recy_imgs);
        AppTesting.await("sound tile", () -> tiles.getChildCount() == 2);
        AppTesting.tap(tiles.getChildAt(1));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        AppTesting.tap(dialog.findViewById(R.id.recordBtn));
        // the take stops at the 15 s limit and comes back changed by the first tone
        AppTesting.await("changed voice", 60_000, () -> dialog.findViewById(R.id.buttonLineLayout).isShown());
        String first = MagicVoiceUtils.magicVoicePath;
        assertTrue(first, first.endsWith("_input_xiaoxin.mp3"));

        RecyclerView voices = dialog.findViewById(R.id.magicRecyclerView);
        AppTesting.tap(voices.getChildAt(0).findViewById(R.id.gridItem1).findViewById(R.id.gridItemBodyLayout));
        AppTesting.await("changed by the second tone", 60_000, () -> MagicVoiceUtils.magicVoicePath.endsWith("_input_zhengping_dashu.mp3")
                && new java.io.File(MagicVoiceUtils.magicVoicePath).length() > 1000);

        AppTesting.tap(dialog.findViewById(R.id.userVoiceBtn));
        assertEquals("input_zhengping_dashu", ((HappyPublishImageAdapter) tiles.getAdapter()).soundItem.tone);
        // sent: the feed shows the post's voice
        ((android.widget.EditText) AppTesting.view(publish, R.id.text_content)).setText("听听我的声音");
        AppTesting.tap(AppTesting.view(publish, R.id.menu_send_item));
        RecyclerView posts = AppTesting.view(feed, R.id.recy_happy);
        AppTesting.await("the voice in the feed", () -> {
            for (int i = 0; i < posts.getChildCount(); i++) {
                android.view.View voice = posts.getChildAt(i).findViewById(R.id.soundBodyLayout);
                if (voice != null && voice.isShown()) {
                    return true;
                }
            }
            return false;
        });
    }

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
